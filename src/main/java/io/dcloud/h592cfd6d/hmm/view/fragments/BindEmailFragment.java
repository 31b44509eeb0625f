/*
 * Lets the user bind an email address in two steps: request a code for the typed address, then
 * submit the address together with that code. initView inflates the layout, finds the widgets and
 * calls switchLanguage; initData then wires the text watchers, the focus listener and the clicks,
 * so initView must run first. Both requests post to the server with the stored api-token header
 * and show the host activity's wait dialog, which each callback branch dismisses. Every step casts
 * mActivity to ChangeOtherActivity, so the fragment must be hosted there. A TimerHandler bound to
 * the send-code label is created on the first valid send and released in onDestroyView.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.handler.TimerHandler;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeOtherActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;

/**
 * 绑定邮箱
 */
public class BindEmailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Clear button for the email field, shown only while the field holds non-blank text.
     */
    private IconView                 iv_bind_clear_email_fr;
    private EditText                 et_bind_email_fr;
    private EditText                 et_bind_code_fr;
    private TextView                 tv_bind_email_send_code_fr;
    private TextView                 tv_bind_email_msg_fr;
    /**
     * showErroMsg calls stopRote on this button before every message it shows.
     */
    private SubmitButton             tv_bind_email_submit_fr;
    /**
     * Created on the first valid send and reused after that; set back to null in onDestroyView.
     */
    private TimerHandler             emailCodehandler;
    /**
     * Read from the "language_flag" preference in switchLanguage, defaulting to 0. Labels and
     * messages both use the default strings only for 2.
     */
    private int                      langCode;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_bind_email, null);
        iv_bind_clear_email_fr = (IconView) view.findViewById(R.id.iv_bind_clear_email_fr);
        et_bind_email_fr = (EditText) view.findViewById(R.id.et_bind_email_fr);
        et_bind_code_fr = (EditText) view.findViewById(R.id.et_bind_email_code_fr);
        tv_bind_email_send_code_fr = (TextView) view.findViewById(R.id.tv_bind_email_send_code_fr);
        tv_bind_email_msg_fr = (TextView) view.findViewById(R.id.tv_bind_email_msg_fr);
        tv_bind_email_submit_fr = (SubmitButton) view.findViewById(R.id.tv_bind_email_submit_fr);
        // Labels are applied during view creation, so hints, button texts and the activity title
        // exist before initData runs.
        switchLanguage();
        return view;
    }

    @Override
    protected void initData() {
        // One listener serves both fields and tells them apart by view id.
        et_bind_code_fr.setOnFocusChangeListener(myfocusListener);
        et_bind_email_fr.setOnFocusChangeListener(myfocusListener);

        et_bind_email_fr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Reads the whole field rather than the changed range, so pasting or deleting any
                // amount gives the same result; whitespace-only text counts as empty.
                if (et_bind_email_fr.getText().toString().trim().length() > 0) {
                    iv_bind_clear_email_fr.setVisibility(View.VISIBLE);
                    // The String overload also calls stopRote on the submit button, so typing
                    // clears the old error and that button's state together.
                    showErroMsg("");
                } else {
                    iv_bind_clear_email_fr.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        et_bind_code_fr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Only non-blank input clears the message; deleting down to empty leaves an
                // existing error shown.
                if (et_bind_code_fr.getText().toString().trim().length() > 0) {
                    showErroMsg("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


        iv_bind_clear_email_fr.setOnClickListener(this);
        tv_bind_email_send_code_fr.setOnClickListener(this);
        // Submit goes through SubmitButton's own listener rather than onClick, which is why
        // onClick has no case for it.
        tv_bind_email_submit_fr.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                finishBind();
            }
        });
    }

    @Override
    public void switchLanguage() {
        // Clears any message first, so an error in the old language doesn't stay on screen after a
        // switch.
        tv_bind_email_msg_fr.setText("");
        // Throws ClassCastException if the fragment is hosted by any other activity.
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        // Falls back to Constants.LANGUAGE_DUFAULT when the preference was never written; any
        // value other than Constants.LANGUAGE_CN picks the _en resources.
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_CN) {
            et_bind_code_fr.setHint(getString(R.string.forget_et_code_hint));
            et_bind_email_fr.setHint(getString(R.string.forget_et_email_hint));
            tv_bind_email_send_code_fr.setText(getString(R.string.forget_tv_send_code));
            tv_bind_email_submit_fr.setText(getString(R.string.change_et_submit));
            mActivity.setTitleText(getString(R.string.bind_email_title));
        } else {
            et_bind_code_fr.setHint(getString(R.string.forget_et_code_hint_en));
            et_bind_email_fr.setHint(getString(R.string.forget_et_email_hint_en));
            tv_bind_email_send_code_fr.setText(getString(R.string.forget_tv_send_code_en));
            tv_bind_email_submit_fr.setText(getString(R.string.change_et_submit_en));
            mActivity.setTitleText(getString(R.string.bind_email_title_en));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bind_clear_email_fr:
                // Emptying the field fires the email text watcher, which hides this clear button
                // with GONE.
                et_bind_email_fr.setText("");
                break;
            case R.id.tv_bind_email_send_code_fr:
                sendPhoneCode();
                break;
        }
    }


    /**
     * Both overloads call stopRote on the submit button before setting text, so every validation
     * or server error also resets that button.
     */
    private void showErroMsg(int res) {
        tv_bind_email_submit_fr.stopRote();
        tv_bind_email_msg_fr.setText( getString(res));
    }


    private void showErroMsg(String res) {
        tv_bind_email_submit_fr.stopRote();
        tv_bind_email_msg_fr.setText(res);
    }

    /**
     * 完成绑定邮箱流程
     */
    private void finishBind() {
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        String email = et_bind_email_fr.getText().toString().trim();
        String code = et_bind_code_fr.getText().toString().trim();
        // Email is checked before code, so with both fields empty only the email message shows.
        if (TextUtils.isEmpty(email)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_email_null_en : R.string.forget_label_email_null);
            return;
        } else if (TextUtils.isEmpty(code)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_code_null_en : R.string.forget_label_code_null);
            return;
        }
        // Shown only after the local checks pass; both callbacks below dismiss it.
        mActivity.showWaitProgressDialog();
        OkGo.<String>post(Constants.API_BIND_EMAIL_FINISH)
                .headers("api-token", SPUtils.getToken())
                .params("comm_email", email)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // SystemUtil.getStatus reads the result flag from the raw body; any false
                        // result is reported as a wrong code, whatever its cause.
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            ToastHelper.getInstance().displayToastShort(langCode!=Constants.LANGUAGE_CN?getString(R.string.change_label_success_en):getString(R.string.change_label_success), true);
                            // The host activity ends the flow once the bind is confirmed and the
                            // toast is shown.
                            mActivity.mFinish();

                        } else {
                            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.change_lable_code_wrong_en : R.string.change_lable_code_wrong);
                        }
                        // Dismissed for both outcomes, after the failure message has been set.
                        mActivity.dismissWaitProgressDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport or HTTP failures get the host's shared network message instead
                        // of a field error.
                        mActivity.netErrorMsg();
                        mActivity.dismissWaitProgressDialog();
                    }
                });

    }


    /**
     * 发送验证码并检测邮箱
     */
    private void sendPhoneCode() {
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        // Lowercased, so the address is sent in one case however it was typed.
        String email = et_bind_email_fr.getText().toString().trim().toLowerCase();
        // Accepts any non-empty text with exactly one '@'. For example, "a@b@c" has indexOf 1 and
        // lastIndexOf 3 and is rejected, while "A@B" becomes "a@b" and passes. Rejected input
        // reuses the empty-email message.
        if (TextUtils.isEmpty((email)) || !email.contains("@") || email.indexOf("@") != email.lastIndexOf("@")) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_email_null_en : R.string.forget_label_email_null);
            return;
        }
        // Built before the request so the success callback can start it; kept across sends so
        // repeated taps don't create several timers on the same label.
        if (emailCodehandler == null) {
            emailCodehandler = new TimerHandler(tv_bind_email_send_code_fr, 60);
        }
        mActivity.showWaitProgressDialog();
        OkGo.<String>post(Constants.API_BIND_EMAIL_SEND)
                .params("comm_email", email)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            // The dialog is dismissed before the timer starts; the failure branch
                            // dismisses it separately.
                            mActivity.dismissWaitProgressDialog();
                            if (emailCodehandler != null) {
                                // MSG_TICK goes to the timer only after the server has accepted
                                // the send.
                                emailCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
                            }
                        } else {
                            // SystemUtil.getCode pulls the server's code from the body; 82 and 499
                            // each get their own message, and every other code gets the generic
                            // send-fail text.
                            int code = SystemUtil.getCode(response.body());
                            if (code == 82) {
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.login_label_login_account_inenable_en : R.string.login_label_login_account_inenable);
                            } else if (code == 499) {
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.bind_email_is_taken_en : R.string.bind_email_is_taken);
                            } else {
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_lable_code_send_fail_en : R.string.forget_lable_code_send_fail);
                            }
                            mActivity.dismissWaitProgressDialog();
                            tv_bind_email_submit_fr.stopRote();
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mActivity.netErrorMsg();
                        mActivity.dismissWaitProgressDialog();
                        tv_bind_email_submit_fr.stopRote();
                        if (emailCodehandler != null) {
                            // Only transport failures send MSG_RESET; rejections handled in
                            // onSuccess leave the timer untouched.
                            emailCodehandler.sendEmptyMessage(TimerHandler.MSG_RESET);
                        }
                    }
                });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emailCodehandler != null) {
            // A null token removes every pending callback and message, so no queued tick runs
            // after the view is gone.
            emailCodehandler.removeCallbacksAndMessages(null);
        }
        // Lets the next send build a new handler bound to the recreated view's label.
        emailCodehandler = null;
    }

    private View.OnFocusChangeListener myfocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving either field clears the message; leaving the email field also hides its
            // clear button with INVISIBLE, which keeps its layout space, while the text watcher
            // uses GONE.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.et_bind_email_fr:
                        tv_bind_email_msg_fr.setText("");
                        iv_bind_clear_email_fr.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.et_bind_email_code_fr:
                        tv_bind_email_msg_fr.setText("");
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.et_bind_email_fr:
                        // On focus, the clear button comes back only if the field holds non-blank
                        // text.
                        if (et_bind_email_fr.getText().toString().trim().length() > 0) {
                            iv_bind_clear_email_fr.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.et_bind_email_code_fr:
                        break;
                }
            }
        }
    };

    @Override
    public void load() {

    }
}
