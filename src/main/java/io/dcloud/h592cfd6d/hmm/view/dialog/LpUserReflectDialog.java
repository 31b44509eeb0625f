package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ReflectShareData;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

/**
 * Full-screen editor for the learner's reflection on a learning-path page. The page hands over a
 * JSON object: title, question (the reflection prompt; intro is used when it is empty), content
 * (the saved reflection, line breaks as "<br/>"), and for sharing url, cover and synopsis. The
 * dialog itself sends nothing: commit, delete and share hand the work back to the host, which
 * calls the page's reflect_commit / reflect_delete functions or opens the share card.
 */
public abstract class LpUserReflectDialog extends CustomFitDialog implements View.OnClickListener {

    private String reflect;
    private String title = "";
    private String question = "";
    private String content = "";
    private String url = "";
    private String cover = "";
    private String synopsis = "";
    private int lang;
    private TextView tv_lp_reflect_cancel;
    private TextView tv_lp_reflect_title;
    private IconView iv_lp_reflect_delete;
    private TextView tv_lp_reflect_share;
    private TextView tv_lp_reflect_question;
    private EditText et_lp_reflect_content;
    private TextView tv_lp_reflect_save;
    private AlertMsgDialog alertMsgDialog;

    /**
     * reflect is the page's JSON; text that does not parse opens an empty editor.
     */
    public LpUserReflectDialog(Context context, String reflect) {
        super(context);
        this.reflect = reflect;
        parseReflect();
    }

    private void parseReflect() {
        if (TextUtils.isEmpty(reflect)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(reflect);
            title = jsonObject.optString("title", "");
            question = jsonObject.optString("question", "");
            if (TextUtils.isEmpty(question)) {
                question = jsonObject.optString("intro", "");
            }
            content = jsonObject.optString("content", "");
            url = jsonObject.optString("url", "");
            cover = jsonObject.optString("cover", "");
            synopsis = jsonObject.optString("synopsis", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lp_user_reflect, null);
        StatusBarUtil.setViewTopPadding((Activity) context, view, R.id.top_bar);
        tv_lp_reflect_cancel = view.findViewById(R.id.tv_lp_reflect_cancel);
        tv_lp_reflect_title = view.findViewById(R.id.tv_lp_reflect_title);
        iv_lp_reflect_delete = view.findViewById(R.id.iv_lp_reflect_delete);
        tv_lp_reflect_share = view.findViewById(R.id.tv_lp_reflect_share);
        tv_lp_reflect_question = view.findViewById(R.id.tv_lp_reflect_question);
        et_lp_reflect_content = view.findViewById(R.id.et_lp_reflect_content);
        tv_lp_reflect_save = view.findViewById(R.id.tv_lp_reflect_save);
        setContentView(view);

        switchLanguage();
        initData();
        initListener();
        SoftHideKeyBoardUtil.assistActivity(context, view);
        return view;
    }

    private void switchLanguage() {
        lang = SPUtils.getLang();
        boolean en = lang == Constants.LANGUAGE_EN;
        tv_lp_reflect_cancel.setText(getString(en ? R.string.share_dialog_cancel_en : R.string.share_dialog_cancel));
        tv_lp_reflect_save.setText(getString(en ? R.string.reflect_save_en : R.string.reflect_save));
        tv_lp_reflect_share.setText(getString(en ? R.string.lp_reflect_share_en : R.string.lp_reflect_share));
        et_lp_reflect_content.setHint(getString(en ? R.string.reflect_hint_en : R.string.reflect_hint));
    }

    private void initData() {
        tv_lp_reflect_title.setText(title);
        tv_lp_reflect_question.setText(question);
        tv_lp_reflect_question.setVisibility(TextUtils.isEmpty(question) ? View.GONE : View.VISIBLE);
        iv_lp_reflect_delete.setText(getString(R.string.icon_dele));

        // Delete and share only make sense for a reflection that was saved before.
        boolean saved = !TextUtils.isEmpty(content);
        iv_lp_reflect_delete.setVisibility(saved ? View.VISIBLE : View.GONE);
        tv_lp_reflect_share.setVisibility(saved ? View.VISIBLE : View.GONE);

        String text = getEditText(content);
        et_lp_reflect_content.setText(text);
        et_lp_reflect_content.setSelection(text.length());
        tv_lp_reflect_save.setEnabled(text.trim().length() > 0);

        et_lp_reflect_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_lp_reflect_content.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et_lp_reflect_content, 0);
                }
            }
        }, 300);
    }

    private void initListener() {
        tv_lp_reflect_cancel.setOnClickListener(this);
        iv_lp_reflect_delete.setOnClickListener(this);
        tv_lp_reflect_share.setOnClickListener(this);
        tv_lp_reflect_save.setOnClickListener(this);
        et_lp_reflect_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_lp_reflect_save.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stored text marks line breaks as "<br/>"; the editor shows them as "\n".
     */
    private String getEditText(String stored) {
        return TextUtils.isEmpty(stored) ? "" : stored.replace("<br/>", "\n");
    }

    /**
     * The trimmed editor text in the stored form. The host passes it to the page as a JavaScript
     * argument (Config.getJsMethod), from which line breaks are stripped, so breaks become "<br/>".
     */
    private String getCommitText() {
        return et_lp_reflect_content.getText().toString().trim()
                .replace("\r\n", "<br/>")
                .replace("\n", "<br/>");
    }

    @Override
    public void onClick(View v) {
        if (v == tv_lp_reflect_cancel) {
            myDismiss();
        } else if (v == tv_lp_reflect_save) {
            commit(getCommitText());
            dismiss();
        } else if (v == iv_lp_reflect_delete) {
            showDeleteDialog();
        } else if (v == tv_lp_reflect_share) {
            ReflectShareData shareData = new ReflectShareData();
            shareData.title = title;
            // The card shows the saved reflection, with "<br/>" as its line breaks.
            shareData.content = content;
            shareData.url = url;
            shareData.cover = cover;
            shareData.synopsis = TextUtils.isEmpty(synopsis) ? question : synopsis;
            share(shareData);
        }
    }

    @Override
    public void onBackPressed() {
        myDismiss();
    }

    /**
     * Closes at once when the text is empty or unchanged; otherwise asks whether to save first.
     */
    private void myDismiss() {
        String text = et_lp_reflect_content.getText().toString().trim();
        if (TextUtils.isEmpty(text) || text.equals(getEditText(content).trim())) {
            dismiss();
            return;
        }
        boolean en = lang == Constants.LANGUAGE_EN;
        alertMsgDialog = new AlertMsgDialog.Builder(context).setType(0)
                .setTitle(getString(en ? R.string.reflect_msg_title_en : R.string.reflect_msg_title))
                .setContent(getString(en ? R.string.mythink_error_not_save_en : R.string.mythink_error_not_save))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commit(getCommitText());
                        dismiss();
                    }
                }, getString(en ? R.string.reflect_save_en : R.string.reflect_save))
                .setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertMsgDialog.dismiss();
                        dismiss();
                    }
                }, getString(en ? R.string.changeinfo_left_en : R.string.changeinfo_left))
                .create();
        alertMsgDialog.show();
    }

    private void showDeleteDialog() {
        boolean en = lang == Constants.LANGUAGE_EN;
        new AlertMsgDialog.Builder(context).setType(0)
                .setTitle(getString(en ? R.string.reflect_msg_title_en : R.string.reflect_msg_title))
                .setContent(getString(en ? R.string.lp_reflect_delete_content_en : R.string.lp_reflect_delete_content))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delete();
                        dismiss();
                    }
                }, getString(en ? R.string.class_talk_delete_right_bt_en : R.string.class_talk_delete_right_bt))
                .create().show();
    }

    /**
     * Receives the reflection to save, trimmed and in the stored form described at getCommitText.
     */
    public abstract void commit(String text);

    /**
     * The learner confirmed deleting the saved reflection.
     */
    public abstract void delete();

    /**
     * The learner asked to share the saved reflection as a picture card.
     */
    public abstract void share(ReflectShareData shareData);
}
