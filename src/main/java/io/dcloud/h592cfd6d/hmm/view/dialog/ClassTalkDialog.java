package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ClassTalkBean;
import io.dcloud.h592cfd6d.hmm.bean.TalkBaseBean;
import io.dcloud.h592cfd6d.hmm.bean.TalkDetailBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TimeUtils;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;

import java.util.Date;

/**
 * Bottom input box that posts to API_DISPUSH. CLASS_TALK_DIALOG_MAIN starts a new discussion on
 * the content lastId; CLASS_TALK_DIALOG_SON replies to target, which may be a discussion or a
 * reply from either the course list (ClassTalkBean) or the detail page (TalkDetailBean). The form
 * sends id (the content id), pid (the discussion or reply answered, 0 for a new discussion),
 * at_user (the uid of its author, 0 for a new discussion), content and time. onDataChange runs
 * after a reply with code 1.
 */
public abstract class ClassTalkDialog extends Dialog {

    public enum ClassTalkDialogType {
        /**
         * A new top-level discussion.
         */
        CLASS_TALK_DIALOG_MAIN,
        /**
         * A reply to a discussion or to one of its replies.
         */
        CLASS_TALK_DIALOG_SON
    }

    private static final int MAX_LENGTH = 500;

    private Context context;
    private ClassTalkDialogType type;
    private String lastId;
    private Object target;
    private int lang;
    private TextView tv_class_talk_dialog_title;
    private EditText et_class_talk_dialog;
    private TextView tv_class_talk_dialog_count;
    private TextView tv_class_talk_dialog_send;

    /**
     * target is ignored for CLASS_TALK_DIALOG_MAIN.
     */
    public ClassTalkDialog(Context context, ClassTalkDialogType type, String lastId, Object target) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.type = type;
        this.lastId = lastId;
        this.target = target;
        init();
    }

    private void init() {
        lang = SPUtils.getLang();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_class_talk, null);
        tv_class_talk_dialog_title = view.findViewById(R.id.tv_class_talk_dialog_title);
        et_class_talk_dialog = view.findViewById(R.id.et_class_talk_dialog);
        tv_class_talk_dialog_count = view.findViewById(R.id.tv_class_talk_dialog_count);
        tv_class_talk_dialog_send = view.findViewById(R.id.tv_class_talk_dialog_send);

        boolean en = lang == Constants.LANGUAGE_EN;
        tv_class_talk_dialog_send.setText(getString(en ? R.string.class_talk_dialog_send_en : R.string.class_talk_dialog_send));
        if (type == ClassTalkDialogType.CLASS_TALK_DIALOG_SON) {
            tv_class_talk_dialog_title.setText(getString(en ? R.string.class_talk_dialog_title_reply_en : R.string.class_talk_dialog_title_reply));
            String name = getTargetName();
            et_class_talk_dialog.setHint(TextUtils.isEmpty(name) ? "" : "@" + name);
        } else {
            tv_class_talk_dialog_title.setText(getString(en ? R.string.class_talk_join_discuss_en : R.string.class_talk_join_discuss));
            et_class_talk_dialog.setHint(getString(en ? R.string.class_talk_dialog_hint_en : R.string.class_talk_dialog_hint));
        }

        tv_class_talk_dialog_send.setEnabled(false);
        showCount(0);
        et_class_talk_dialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace alone cannot be sent.
                tv_class_talk_dialog_send.setEnabled(s.toString().trim().length() > 0);
                showCount(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_class_talk_dialog_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTalk(et_class_talk_dialog.getText().toString().trim());
            }
        });

        Window window = ActionSheetDialog.setBottomContent(this, view);
        // The box rides on top of the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        et_class_talk_dialog.requestFocus();
        et_class_talk_dialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et_class_talk_dialog, 0);
                }
            }
        }, 200);
    }

    private void showCount(int length) {
        tv_class_talk_dialog_count.setText(length + "/" + MAX_LENGTH);
    }

    /**
     * Display name of the author answered: the nickname, or the real name when it is empty.
     */
    private String getTargetName() {
        if (target instanceof ClassTalkBean.ContentBean.ItemsBean) {
            ClassTalkBean.ContentBean.ItemsBean item = (ClassTalkBean.ContentBean.ItemsBean) target;
            return TextUtils.isEmpty(item.getNickname()) ? item.getRealname() : item.getNickname();
        } else if (target instanceof ClassTalkBean.ContentBean.ItemsBean.SonsBean) {
            ClassTalkBean.ContentBean.ItemsBean.SonsBean item = (ClassTalkBean.ContentBean.ItemsBean.SonsBean) target;
            return TextUtils.isEmpty(item.getNickname()) ? item.getPrealname() : item.getNickname();
        } else if (target instanceof TalkDetailBean) {
            TalkDetailBean item = (TalkDetailBean) target;
            return TextUtils.isEmpty(item.getUser_nickname()) ? item.getUser_realname() : item.getUser_nickname();
        } else if (target instanceof TalkDetailBean.SonsBean) {
            TalkDetailBean.SonsBean item = (TalkDetailBean.SonsBean) target;
            return TextUtils.isEmpty(item.getUser_nickname()) ? item.getUser_realname() : item.getUser_nickname();
        }
        return "";
    }

    /**
     * Id of the discussion or reply answered; 0 for a new discussion or an unknown target.
     */
    private int getTargetId() {
        if (type == ClassTalkDialogType.CLASS_TALK_DIALOG_MAIN) {
            return 0;
        }
        return target instanceof TalkBaseBean ? ((TalkBaseBean) target).getId() : 0;
    }

    /**
     * uid of the author answered, the same id the like request sends as at_user.
     */
    private int getTargetUid() {
        if (type == ClassTalkDialogType.CLASS_TALK_DIALOG_MAIN) {
            return 0;
        }
        return target instanceof TalkBaseBean ? ((TalkBaseBean) target).getUid() : 0;
    }

    private void sendTalk(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastHelper.getInstance().displayToastCenterShort(getString(lang == Constants.LANGUAGE_EN ? R.string.class_talk_dialog_empty_en : R.string.class_talk_dialog_empty));
            return;
        }
        // Disabled until the reply arrives, so a double tap cannot post twice.
        tv_class_talk_dialog_send.setEnabled(false);
        PostRequest<String> request = OkGo.<String>post(Constants.API_DISPUSH)
                .headers("api-token", SPUtils.getToken())
                .params("id", lastId == null ? "" : lastId)
                .params("pid", getTargetId())
                .params("at_user", getTargetUid())
                .params("content", content)
                .params("time", TimeUtils.dateFormat(new Date()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (SystemUtil.getStatus(response.body())) {
                    ToastHelper.getInstance().displayToastCenterShort(getString(lang == Constants.LANGUAGE_EN ? R.string.class_talk_dialog_success_en : R.string.class_talk_dialog_success));
                    dismiss();
                    onDataChange();
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                tv_class_talk_dialog_send.setEnabled(true);
                ToastHelper.getInstance().displayToastCenterShort(getString(lang == Constants.LANGUAGE_EN ? R.string.class_talk_dialog_fail_en : R.string.class_talk_dialog_fail));
            }
        });
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_class_talk_dialog.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Called after the server has stored the post, so the host can reload its list.
     */
    public abstract void onDataChange();
}
