/*
 * Wraps one profile field in a card holding an edit box, a live character counter and cancel and
 * save buttons. The constructor runs init, which caps the input at the type's length, fills in the
 * current value and sets labels in the stored language. Saving compares the trimmed text with the
 * trimmed original: equal text just closes the card, and other text goes to postChange. A subclass
 * supplies changeSuccess to react to the outcome.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;

/**
 * Edits one profile text (nickname, personal signature or introduction) and saves it with a POST
 * to the profile address, sending only the changed field under the name the profile itself uses
 * (nickname, personal_signature, resume). changeSuccess(true) follows a reply with code 1, and
 * changeSuccess(false) a failed save.
 */
public abstract class ChangeInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Each constant pairs the form field it changes with its character limit: 20 for the nickname,
     * 50 for the signature and 200 for the introduction.
     */
    public enum ChangeInfoType {
        CHANGE_NICK("nickname", 20),
        CHANGE_NATURE("personal_signature", 50),
        CHANGE_INTRO("resume", 200);

        /**
         * Form field of the profile that this type changes.
         */
        private final String field;
        /**
         * Feeds both the input's LengthFilter and the counter's denominator, so the counter never
         * shows a limit other than the one enforced.
         */
        private final int maxLength;

        ChangeInfoType(String field, int maxLength) {
            this.field = field;
            this.maxLength = maxLength;
        }
    }

    private Context context;
    private ChangeInfoType type;
    /**
     * Original value, never null after the constructor; onClick compares the edited text with it
     * to decide whether a request is needed.
     */
    private String info;
    /**
     * Set once by switchLanguage and read again in the network callbacks, so the toasts use the
     * language chosen when the dialog was built.
     */
    private int lang;
    private TextView tv_change_info_title;
    private EditText et_change_info;
    private TextView tv_change_info_count;
    private TextView tv_change_info_cancel;
    private TextView tv_change_info_save;

    /**
     * info is the current value, shown for editing; null is shown as empty.
     */
    public ChangeInfoDialog(Context context, ChangeInfoType type, String info) {
        super(context, R.style.VersionDetectionDialog);
        this.context = context;
        this.type = type;
        this.info = info == null ? "" : info;
        // init reads type and info, so both must be assigned before this call.
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_info, null);
        tv_change_info_title = view.findViewById(R.id.tv_change_info_title);
        et_change_info = view.findViewById(R.id.et_change_info);
        tv_change_info_count = view.findViewById(R.id.tv_change_info_count);
        tv_change_info_cancel = view.findViewById(R.id.tv_change_info_cancel);
        tv_change_info_save = view.findViewById(R.id.tv_change_info_save);

        // The limit counts characters; a nickname stops accepting input at its 20th.
        et_change_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.maxLength)});
        // The introduction is the only multi-line field.
        if (type == ChangeInfoType.CHANGE_INTRO) {
            et_change_info.setSingleLine(false);
            et_change_info.setMinLines(4);
        } else {
            et_change_info.setSingleLine(true);
        }
        // Added before setText, so the counter follows every change, including the prefill below.
        et_change_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showCount(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The length filter also cuts a stored value that is longer than the limit.
        et_change_info.setText(info);
        // Puts the cursor after the prefilled text so typing appends to it.
        et_change_info.setSelection(et_change_info.getText().length());
        // For example, a nickname "abc" shows 3/20 when the card opens.
        showCount(et_change_info.getText().length());

        switchLanguage();
        tv_change_info_cancel.setOnClickListener(this);
        tv_change_info_save.setOnClickListener(this);
        // Only the cancel button or the back key close the card; a tap outside does not.
        setCanceledOnTouchOutside(false);
        // The card keeps its 300dp width inside the floating window.
        setContentView(view, new ViewGroup.LayoutParams(DisplayUtils.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setWindowAnimations(R.style.detectionDialog_Animation);
    }

    private void switchLanguage() {
        lang = SPUtils.getLang();
        boolean en = lang == Constants.LANGUAGE_EN;
        switch (type) {
            case CHANGE_NICK:
                tv_change_info_title.setText(getString(en ? R.string.change_info_nick_title_en : R.string.change_info_nick_title));
                et_change_info.setHint(getString(en ? R.string.change_info_nick_hint_en : R.string.change_info_nick_hint));
                break;
            case CHANGE_NATURE:
                tv_change_info_title.setText(getString(en ? R.string.change_info_nature_title_en : R.string.change_info_nature_title));
                et_change_info.setHint(getString(en ? R.string.change_info_nature_hint_en : R.string.change_info_nature_hint));
                break;
            case CHANGE_INTRO:
                tv_change_info_title.setText(getString(en ? R.string.change_info_intro_title_en : R.string.change_info_intro_title));
                et_change_info.setHint(getString(en ? R.string.change_info_intro_hint_en : R.string.change_info_intro_hint));
                break;
        }
        tv_change_info_cancel.setText(getString(en ? R.string.changeinfo_left_en : R.string.changeinfo_left));
        tv_change_info_save.setText(getString(en ? R.string.changeinfo_right_en : R.string.changeinfo_right));
    }

    private void showCount(int length) {
        // Renders as length/limit, for example 12/50 for a signature.
        tv_change_info_count.setText(length + "/" + type.maxLength);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_change_info_cancel) {
            dismiss();
        } else if (v == tv_change_info_save) {
            // Both sides are trimmed, so an original of "Tom " and an edit of "Tom" count as
            // unchanged and close the card without a request.
            String text = et_change_info.getText().toString().trim();
            // Saving the unchanged value needs no request.
            if (TextUtils.equals(text, info.trim())) {
                dismiss();
                return;
            }
            // An edit that trims to empty is still sent, as an empty value.
            postChange(text);
        }
    }

    private void postChange(String text) {
        // Blocks repeated saves while the request runs; both callbacks enable the button again.
        tv_change_info_save.setEnabled(false);
        OkGo.<String>post(Constants.API_MYINFO)
                .headers("api-token", SPUtils.getToken())
                .params(type.field, text)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        tv_change_info_save.setEnabled(true);
                        // A reply whose body fails this status check is not a success and goes to
                        // the error path below.
                        if (SystemUtil.getStatus(response.body())) {
                            ToastHelper.getInstance().displayToastCenterShort(getString(lang == Constants.LANGUAGE_EN ? R.string.change_info_success_en : R.string.change_info_success));
                            // The card closes before changeSuccess(true), so the subclass runs
                            // with it already dismissed.
                            dismiss();
                            changeSuccess(true);
                        } else {
                            // Reuses this callback's onError, so the failure toast and
                            // changeSuccess(false) come from one place, and the card stays open
                            // for another try.
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        tv_change_info_save.setEnabled(true);
                        ToastHelper.getInstance().displayToastCenterShort(getString(lang == Constants.LANGUAGE_EN ? R.string.change_label_fail_en : R.string.change_label_fail));
                        changeSuccess(false);
                    }
                });
    }

    /**
     * Resolves the string against the context passed to the constructor.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * isChange is true once the server has stored the new value.
     */
    public abstract void changeSuccess(boolean isChange);
}
