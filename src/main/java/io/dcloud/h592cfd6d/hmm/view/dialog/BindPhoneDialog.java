/*
 * Shows a dialog in which a signed-in user binds a phone number: pick an area code, request an SMS
 * code, type it and submit. The constructors keep the login response JSON plus account and
 * password, and init builds the views, localizes them and registers listeners. onClick routes to
 * sendPhoneCode and finishBind, which both parse the login JSON for the token sent as the
 * api-token header and post with OkGo. After a successful bind the subclass receives the login
 * JSON through setFinishData; errors appear inline in tv_bind_msg.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;
import io.dcloud.h592cfd6d.hmm.handler.TimerHandler;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

import java.lang.reflect.Type;

public abstract class BindPhoneDialog extends Dialog implements View.OnClickListener {
    private TextView tv_bind_phone_title;
    private IconView iv_bind_phone_close;
    private LinearLayout ll_bind_phone_area;
    private TextView tv_bind_area_code;
    private EditText et_bind_phone;
    private IconView iv_bind_clear_phone;
    private EditText et_bind_code;
    private TextView tv_bind_send_code;
    private TextView tv_bind_msg;
    private TextView tv_bind_submit;
    private TextView tv_bind_intro;
    /**
     * Created on the first valid send-code request and reused afterwards. It gets MSG_TICK after a
     * successful send and MSG_RESET on a network error, and dismiss() clears its messages and
     * drops it.
     */
    private TimerHandler phoneCodehandler;
    private int langCode;
    /**
     * Raw JSON of a BaseBean<LoginBean>; its data must carry the user token, since both requests
     * parse it again for the api-token header.
     */
    private final String loginMsg;
    private final String account;
    private final String pwd;
    private Context context;
    private BaseActivity activity;

    public BindPhoneDialog(Context context, String loginMsg, String account, String pwd) {
        super(context, R.style.VersionDetectionDialog);
        this.loginMsg = loginMsg;
        this.account = account;
        this.pwd = pwd;
        init(context);
    }

    public BindPhoneDialog(Context context, int themeResId, String loginMsg, String account, String pwd) {
        super(context, themeResId);
        this.loginMsg = loginMsg;
        this.account = account;
        this.pwd = pwd;
        init(context);
    }

    protected BindPhoneDialog(Context context, boolean cancelable, OnCancelListener cancelListener, String loginMsg, String account, String pwd) {
        super(context, cancelable, cancelListener);
        this.loginMsg = loginMsg;
        this.account = account;
        this.pwd = pwd;
        init(context);
    }


    /**
     * The context must be a BaseActivity, because the cast below throws otherwise, and the wait
     * dialog and network-error messages run through it. Back-press and outside touches are both
     * disabled, so the dialog closes only through the close icon or a call to dismiss().
     */
    private void init(Context context) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        activity = (BaseActivity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_phone, null);
        tv_bind_phone_title = (TextView) view.findViewById(R.id.tv_bind_phone_title);
        iv_bind_phone_close = (IconView) view.findViewById(R.id.iv_bind_phone_close);
        ll_bind_phone_area = (LinearLayout) view.findViewById(R.id.ll_bind_phone_area);
        tv_bind_area_code = (TextView) view.findViewById(R.id.tv_bind_area_code);
        et_bind_phone = (EditText) view.findViewById(R.id.et_bind_phone);
        iv_bind_clear_phone = (IconView) view.findViewById(R.id.iv_bind_clear_phone);
        et_bind_code = (EditText) view.findViewById(R.id.et_bind_code);
        tv_bind_send_code = (TextView) view.findViewById(R.id.tv_bind_send_code);
        tv_bind_msg = (TextView) view.findViewById(R.id.tv_bind_msg);
        tv_bind_submit = (TextView) view.findViewById(R.id.tv_bind_submit);
        tv_bind_intro = (TextView) view.findViewById(R.id.tv_bind_intro);

        // switchLanguage must run after the views are found, since it writes hints and labels into
        // them.
        switchLanguage();
        initListener();
        setContentView(view);
    }


    private void switchLanguage() {
        // Only LANGUAGE_CN selects the Chinese strings; any other stored value, including the
        // LANGUAGE_DUFAULT fallback, gets the _en strings. langCode is kept so that later error
        // messages use the same language.
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_CN) {
            et_bind_code.setHint(getString(R.string.forget_et_code_hint));
            et_bind_phone.setHint(getString(R.string.forget_et_phone_hint));
            tv_bind_send_code.setText(getString(R.string.forget_tv_send_code));
            tv_bind_submit.setText(getString(R.string.change_et_submit));
            tv_bind_intro.setText(getString(R.string.bind_phone_dialog_intro));
            tv_bind_phone_title.setText(getString(R.string.bind_phone_dialog_title));
        } else {
            et_bind_code.setHint(getString(R.string.forget_et_code_hint_en));
            et_bind_phone.setHint(getString(R.string.forget_et_phone_hint_en));
            tv_bind_send_code.setText(getString(R.string.forget_tv_send_code_en));
            tv_bind_submit.setText(getString(R.string.change_et_submit_en));
            tv_bind_intro.setText(getString(R.string.bind_phone_dialog_intro_en));
            tv_bind_phone_title.setText(getString(R.string.bind_phone_dialog_title_en));
        }
    }

    private void initListener() {
        ll_bind_phone_area.setOnClickListener(this);
        iv_bind_phone_close.setOnClickListener(this);
        iv_bind_clear_phone.setOnClickListener(this);
        tv_bind_send_code.setOnClickListener(this);
        tv_bind_submit.setOnClickListener(this);

        et_bind_code.setOnFocusChangeListener(myfocusListener);
        et_bind_phone.setOnFocusChangeListener(myfocusListener);
        et_bind_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank phone text shows the clear icon and wipes an earlier error; text
                // that trims to empty, e.g. "  ", hides the icon with GONE.
                String reg = et_bind_phone.getText().toString().trim();
                if (reg.length() > 0) {
                    iv_bind_clear_phone.setVisibility(View.VISIBLE);
                    tv_bind_msg.setText("");
                } else {
                    iv_bind_clear_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_bind_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a non-blank code wipes the error message; emptying the field leaves it as
                // it is.
                String reg = et_bind_code.getText().toString().trim();
                if (reg.length() > 0) {
                    tv_bind_msg.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Leaving either field clears the error message, and leaving the phone field also hides the
     * clear icon with INVISIBLE. Regaining focus on the phone field shows the icon again only if
     * its trimmed text is non-empty.
     */
    private View.OnFocusChangeListener myfocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (v.getId() == R.id.et_bind_phone) {
                    tv_bind_msg.setText("");
                    iv_bind_clear_phone.setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.et_bind_code)
                    tv_bind_msg.setText("");
            } else {
                if (v.getId() == R.id.et_bind_phone) {
                    String reg = et_bind_phone.getText().toString().trim();
                    if (reg.length() > 0) {
                        iv_bind_clear_phone.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bind_phone_area:
                // The area chooser opens only when ClickUtils.isFastClick() returns true;
                // otherwise the click is ignored.
                if (!ClickUtils.isFastClick())
                    return;

                // The chosen code is written into tv_bind_area_code, which sendPhoneCode later
                // posts as area_code.
                new ChoosePhoneAreaDialog(context) {
                    @Override
                    public void onCheck(String areaCode) {
                        tv_bind_area_code.setText(areaCode);
                    }
                }.show();
                break;
            case R.id.iv_bind_phone_close:
                // This icon is the only view that closes the dialog, since it is not cancelable;
                // the dismiss() override also tears down the timer handler.
                if (isShowing())
                    dismiss();
                break;
            case R.id.iv_bind_clear_phone:
                et_bind_phone.setText("");
                break;
            case R.id.tv_bind_send_code:
                sendPhoneCode();
                break;
            case R.id.tv_bind_submit:
                finishBind();
                break;
        }
    }

    private void sendPhoneCode() {
        String phoneNumber = et_bind_phone.getText().toString().trim();
        // A blank phone, or one that SystemUtil.isNumeric rejects, shows the phone-empty message
        // and sends no request.
        if (TextUtils.isEmpty(phoneNumber) || !SystemUtil.isNumeric(phoneNumber)) {
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
        } else {
            if (phoneCodehandler == null)
                phoneCodehandler = new TimerHandler(tv_bind_send_code, 60);

            activity.showWaitProgressDialog();
            Gson gson = new Gson();
            Type dataType = new TypeToken<BaseBean<LoginBean>>() {
            }.getType();
            // The login JSON is parsed again on every request, and only data.usr_token is used
            // here.
            BaseBean<LoginBean> baseBean = gson.fromJson(loginMsg, dataType);
            LoginBean loginBean = baseBean.getData();

            PostRequest<String> request = OkGo.post(Constants.API_SEND_BIND_PHONE_CODE);
            request.params("phone", phoneNumber);
            request.headers("api-token", loginBean.getUsr_token());
            request.params("area_code", tv_bind_area_code.getText().toString().trim());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // On a success status the wait dialog closes and the handler receives
                    // MSG_TICK. Otherwise the response code picks the message: 82 and 1123 each
                    // have their own string, and every other code gets the send-failure string.
                    if (SystemUtil.getStatus(response.body())) {
                        activity.dismissWaitProgressDialog();
                        if (phoneCodehandler != null)
                            phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
                    } else {
                        int codex = SystemUtil.getCode(response.body());
                        if (codex == 82) {
                            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.login_label_login_account_inenable_en : R.string.login_label_login_account_inenable);
                        } else if (codex == 1123) {
                            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.bind_phone_taken_en : R.string.bind_phone_taken);
                        } else
                            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_lable_code_send_fail_en : R.string.forget_lable_code_send_fail);
                        activity.dismissWaitProgressDialog();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A network failure shows the activity's error message, closes the wait dialog
                    // and sends MSG_RESET to the handler.
                    super.onError(response);
                    activity.netErrorMsg();
                    activity.dismissWaitProgressDialog();
                    if (phoneCodehandler != null)
                        phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_RESET);
                }
            });
        }
    }

    /**
     * Checks only that the phone and the code are non-empty, phone first. Unlike sendPhoneCode, it
     * does not test the phone for digits, and it posts no area code.
     */
    private void finishBind() {
        String phoneNumber = et_bind_phone.getText().toString().trim();
        String phoneCode = et_bind_code.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber))
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
        else if (TextUtils.isEmpty(phoneCode))
            showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.forget_label_code_null_en : R.string.forget_label_code_null);
        else {

            activity.showWaitProgressDialog();

            Gson gson = new Gson();
            Type dataType = new TypeToken<BaseBean<LoginBean>>() {
            }.getType();
            BaseBean<LoginBean> baseBean = gson.fromJson(loginMsg, dataType);
            LoginBean loginBean = baseBean.getData();

            PostRequest<String> request = OkGo.post(Constants.API_BIND_PHONE_FINISH);
            request.headers("api-token", loginBean.getUsr_token());
            request.params("phone", phoneNumber);
            request.params("code", phoneCode);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (SystemUtil.getStatus(response.body())) {
                        // On success the account is stored, and the parsed login bean is
                        // reserialized with code 0 and handed to setFinishData. This branch closes
                        // neither the wait dialog nor this dialog.
                        SPUtils.saveString(MyApplication.getInstance(), "account", account);
                        // the password is not kept on the device; one stored earlier is cleared
                        SPUtils.saveString(MyApplication.getInstance(), "password", "");
                        baseBean.setCode(0);
                        setFinishData(new Gson().toJson(baseBean));
                    } else {
                        // Any non-success status is shown as the wrong-code message, whatever code
                        // the server returned.
                        showErroMsg(langCode != Constants.LANGUAGE_CN ? R.string.change_lable_code_wrong_en : R.string.change_lable_code_wrong);
                        activity.dismissWaitProgressDialog();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    activity.netErrorMsg();
                    activity.dismissWaitProgressDialog();
                }
            });
        }
    }

    private void showErroMsg(int res) {
        tv_bind_msg.setText(getString(res));
    }

    /**
     * Called with the login JSON after a successful bind, with its code field rewritten to 0.
     */
    public abstract void setFinishData(String msg);

    /**
     * Resolves strings through the context passed to the constructor.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public void dismiss() {
        // Removing all pending messages before dropping the handler keeps queued messages from
        // reaching it after the dialog closes; the next send creates a fresh handler.
        if (phoneCodehandler != null) {
            phoneCodehandler.removeCallbacksAndMessages(null);
            phoneCodehandler = null;
        }
        super.dismiss();
    }
}
