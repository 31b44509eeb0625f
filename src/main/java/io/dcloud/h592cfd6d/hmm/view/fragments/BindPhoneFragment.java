/*
 * Lets the user bind or change a phone number: pick an area code, request a code for the typed
 * number, then submit the number with that code. newInstance stores a data string, whose only use
 * here is choosing between the first-bind and change titles. initView finds the widgets and
 * applies the language texts before initData wires the listeners. Every network step casts
 * mActivity to ChangeOtherActivity, shows its wait dialog and dismisses it in each callback
 * branch, sending the stored api-token header. A TimerHandler on the send-code label is made on
 * the first valid send and released in onDestroyView.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;
import io.dcloud.h592cfd6d.hmm.handler.TimerHandler;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeOtherActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChoosePhoneAreaDialog;

/**
 * 绑定手机号码
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_bind_phone_area_fr;
    private TextView     tv_bind_area_code_fr;
    private IconView     iv_bind_clear_phone_fr;
    private EditText     et_bind_phone_fr;
    private EditText     et_bind_code_fr;
    private TextView     tv_bind_send_code_fr;
    private TextView     tv_bind_msg_fr;
    private SubmitButton tv_bind_submit_fr;
    /**
     * Created lazily in sendPhoneCode and set back to null in onDestroyView.
     */
    private TimerHandler phoneCodehandler;
    private int          langCode;
    /**
     * Null or empty selects the first-bind title, and any other value selects the change title; it
     * is only set through newInstance.
     */
    private String       data;

    /**
     * Stores data on the field directly, not in the fragment arguments.
     */
    public static BindPhoneFragment newInstance(String data) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.data = data;
        return fragment;
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_bind_phone, null);
        ll_bind_phone_area_fr = (LinearLayout) view.findViewById(R.id.ll_bind_phone_area_fr);
        tv_bind_area_code_fr = (TextView) view.findViewById(R.id.tv_bind_area_code_fr);
        iv_bind_clear_phone_fr = (IconView) view.findViewById(R.id.iv_bind_clear_phone_fr);
        et_bind_phone_fr = (EditText) view.findViewById(R.id.et_bind_phone_fr);
        et_bind_code_fr = (EditText) view.findViewById(R.id.et_bind_code_fr);
        tv_bind_send_code_fr = (TextView) view.findViewById(R.id.tv_bind_send_code_fr);
        tv_bind_msg_fr = (TextView) view.findViewById(R.id.tv_bind_msg_fr);
        tv_bind_submit_fr = (SubmitButton) view.findViewById(R.id.tv_bind_submit_fr);
        // Applied during view creation, so hints, labels and the title exist before initData runs.
        switchLanguage();

        return view;
    }

    @Override
    public void switchLanguage() {
        tv_bind_msg_fr.setText("");
        // Throws ClassCastException unless the host is a ChangeOtherActivity.
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        // A missing preference gives Constants.LANGUAGE_DUFAULT; every value except
        // Constants.LANGUAGE_CN uses the _en resources.
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_CN) {
            et_bind_code_fr.setHint(getString(R.string.forget_et_code_hint));
            et_bind_phone_fr.setHint(getString(R.string.forget_et_phone_hint));
            tv_bind_send_code_fr.setText(getString(R.string.forget_tv_send_code));
            tv_bind_submit_fr.setText(getString(R.string.change_et_submit));
            // TextUtils.isEmpty treats null and "" alike, so a fragment built without newInstance
            // also gets the first-bind title.
            if(TextUtils.isEmpty(data)) {
               mActivity.setTitleText(getString(R.string.bind_phone_fr_one));
           }else {
               mActivity.setTitleText(getString(R.string.bind_phone_fr_change));
           }
        } else {
            et_bind_code_fr.setHint(getString(R.string.forget_et_code_hint_en));
            et_bind_phone_fr.setHint(getString(R.string.forget_et_phone_hint_en));
            tv_bind_send_code_fr.setText(getString(R.string.forget_tv_send_code_en));
            tv_bind_submit_fr.setText(getString(R.string.change_et_submit_en));
            if(TextUtils.isEmpty(data)) {
                mActivity.setTitleText(getString(R.string.bind_phone_fr_one_en));
            }else {
                mActivity.setTitleText(getString(R.string.bind_phone_fr_change_en));
            }
        }
    }

    @Override
    protected void initData() {
        ll_bind_phone_area_fr.setOnClickListener(this);
        iv_bind_clear_phone_fr.setOnClickListener(this);
        tv_bind_send_code_fr.setOnClickListener(this);
        // SubmitButton has its own click hook, so the submit view never reaches onClick.
        tv_bind_submit_fr.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                finishBind();
            }
        });
        et_bind_code_fr.setOnFocusChangeListener(myfocusListener);
        et_bind_phone_fr.setOnFocusChangeListener(myfocusListener);
        et_bind_phone_fr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Reads the whole field on each change; whitespace-only text counts as empty and
                // hides the clear button with GONE.
                if (et_bind_phone_fr.getText().toString().trim().length() > 0) {
                    iv_bind_clear_phone_fr.setVisibility(View.VISIBLE);
                    // Clears the message directly, unlike showErroMsg, so the submit button is not
                    // touched here.
                    tv_bind_msg_fr.setText("");
                } else {
                    iv_bind_clear_phone_fr.setVisibility(View.GONE);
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
                // Only non-blank input clears the message; emptying the field leaves any error in
                // place.
                if (et_bind_code_fr.getText().toString().trim().length() > 0) {
                    tv_bind_msg_fr.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bind_phone_area_fr:
                // ClickUtils.isFastClick gates the dialog; when it returns false the tap is
                // dropped.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                new ChoosePhoneAreaDialog(mActivity) {
                    @Override
                    public void onCheck(String code) {
                        // The chosen code replaces the label text, which sendPhoneCode later reads
                        // and sends as area_code.
                        tv_bind_area_code_fr.setText(code);
                    }
                }.show();
                break;
            case R.id.iv_bind_clear_phone_fr:
                // Setting empty text fires the phone watcher, which hides this button.
                et_bind_phone_fr.setText("");
                break;
            case R.id.tv_bind_send_code_fr:
                sendPhoneCode();
                break;
        }
    }


    /**
     * 完成绑定了手机号码
     */
    private void finishBind() {
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        String phone = et_bind_phone_fr.getText().toString().trim();
        String code = et_bind_code_fr.getText().toString().trim();
        // Phone is checked first, so only one message shows when both fields are empty.
        if (TextUtils.isEmpty(phone)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
            return;
        } else if (TextUtils.isEmpty(code)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_code_null_en : R.string.forget_label_code_null);
            return;
        }
        // Shown only after the local checks pass; both callbacks dismiss it.
        mActivity.showWaitProgressDialog();
        OkGo.<String>post(Constants.API_BIND_PHONE_FINISH)
                .headers("api-token", SPUtils.getToken())
                .params("phone", phone)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any false status from SystemUtil.getStatus is shown as a wrong-code
                        // message, whatever the server's reason.
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            ToastHelper.getInstance().displayToastShort(langCode!=Constants.LANGUAGE_CN?getString(R.string.change_label_success_en):getString(R.string.change_label_success), true);
                            // On success, the host activity closes the flow after the toast.
                            mActivity.mFinish();

                        } else {
                            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.change_lable_code_wrong_en : R.string.change_lable_code_wrong);
                        }
                        mActivity.dismissWaitProgressDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures use the host's shared error message rather than
                        // the field message.
                        mActivity.netErrorMsg();
                        mActivity.dismissWaitProgressDialog();
                    }
                });

    }


    /**
     * 发送验证码并检测手机号码
     */
    private void sendPhoneCode() {
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        String phone = et_bind_phone_fr.getText().toString().trim();
        // Requires non-empty trimmed text that SystemUtil.isNumeric accepts; rejected input shows
        // the same message as an empty field.
        if (TextUtils.isEmpty(phone) || !SystemUtil.isNumeric(phone)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
            return;
        }
        // Reused across sends, so repeated taps don't create several timers on the same label.
        if (phoneCodehandler == null) {
            phoneCodehandler = new TimerHandler(tv_bind_send_code_fr, 60);
        }
        mActivity.showWaitProgressDialog();
        new TypeToken<BaseBean<LoginBean>>() {
        }.getType();
        OkGo.<String>post(Constants.API_SEND_BIND_PHONE_CODE)
                .params("phone", phone)
                .headers("api-token", SPUtils.getToken())
                .params("area_code", tv_bind_area_code_fr.getText().toString().trim())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            // The dialog is dismissed before the countdown starts; the failure
                            // branch dismisses it on its own.
                            mActivity.dismissWaitProgressDialog();
                            if (phoneCodehandler != null) {
                                // The countdown starts only once the server has accepted the send.
                                phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
                            }
                        } else {
                            // SystemUtil.getCode reads the server's code; 82 and 1123 map to their
                            // own messages, and every other code gets the generic send-fail text.
                            int code = SystemUtil.getCode(response.body());
                            if (code == 82) {
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.login_label_login_account_inenable_en : R.string.login_label_login_account_inenable);
                            } else if(code == 1123){
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.bind_phone_taken_en : R.string.bind_phone_taken);
                            } else {
                                showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_lable_code_send_fail_en : R.string.forget_lable_code_send_fail);
                            }
                            mActivity.dismissWaitProgressDialog();
                            tv_bind_submit_fr.stopRote();
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mActivity.netErrorMsg();
                        mActivity.dismissWaitProgressDialog();
                        tv_bind_submit_fr.stopRote();
                        if (phoneCodehandler != null) {
                            // Only transport failures send MSG_RESET; rejections handled in
                            // onSuccess leave the timer untouched.
                            phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_RESET);
                        }
                    }
                });

    }


    /**
     * Calls stopRote on the submit button before showing text, so every validation or server error
     * also resets that button.
     */
    private void showErroMsg(int res) {
        tv_bind_submit_fr.stopRote();
        tv_bind_msg_fr.setText( getString(res));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (phoneCodehandler != null) {
            // A null token removes every queued callback and message, so no tick runs against a
            // destroyed view.
            phoneCodehandler.removeCallbacksAndMessages(null);
        }
        // Lets the next sendPhoneCode build a handler bound to the new view's label.
        phoneCodehandler = null;
    }

    private View.OnFocusChangeListener myfocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving either field clears the message; the phone field also hides its clear button
            // with INVISIBLE, which keeps its space, unlike the watcher's GONE.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.et_bind_phone_fr:
                        tv_bind_msg_fr.setText("");
                        iv_bind_clear_phone_fr.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.et_bind_code_fr:
                        tv_bind_msg_fr.setText("");
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.et_bind_phone_fr:
                        // Gaining focus restores the clear button only when the field holds
                        // non-blank text.
                        if (et_bind_phone_fr.getText().toString().trim().length() > 0) {
                            iv_bind_clear_phone_fr.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.et_bind_code_fr:
                        break;
                }
            }
        }
    };

    @Override
    public void load() {

    }
}
