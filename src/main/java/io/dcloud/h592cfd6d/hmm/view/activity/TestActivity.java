/*
 * Runs the login screen. While a splash is shown, it checks any saved token against the detection
 * API and, after a 2-second delay on loginHandler, either opens the main screen or fades the
 * splash out to reveal the login form. A login posts a phone number or an email with the password.
 * The returned JSON goes to loginHandler as message 2, which repeats the detection call with the
 * new token, and then as message 0, which waits for the shared web view to finish loading and
 * passes the data to its page script. Each retrying message carries its start time in a Bundle,
 * which gives the two chains 5-second and 15-second budgets. Visible text follows
 * lastLanguageFlag, and initData must run before switchLanguage because switchLanguage uses
 * titleBuilder.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.BindPhoneDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ContactUsDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PartnerDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PrivacyDialog;

import java.lang.reflect.Type;

/**
 * The ARouter route lets other screens open this activity by the path "/hmm/login".
 */
@Route(path = "/hmm/login")
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_login_account, et_login_pwd;
    private IconView iv_login_clear_account, iv_login_pwd_isvisible;
    private SubmitButton rl_login_submit;
    private TextView tv_login_forget, tv_login_msg, tv_login_contant_us, tv_login_partner;
    private ImageView iv_login_title;//也作为popupWindow显示的锚点
    /**
     * True while the password is shown in clear text; changeEtPwdStatus flips it after setting the
     * matching input type.
     */
    private boolean isPwdVisible = false;
    private TitleBuilder titleBuilder;
    private RelativeLayout sp_main;
    /**
     * Comes from the WebViewManager singleton rather than from this layout; message 0 waits on its
     * isFinish before running scripts in it.
     */
    private MWebView wv;
    /**
     * Language applied most recently; onRestart compares it with the stored "language_flag", and
     * it picks the error strings, where any value other than LANGUAGE_CN selects English.
     */
    private int lastLanguageFlag;
    /**
     * Held in a field so switchLanguage can relabel an open dialog and onDestroy can dismiss it;
     * it stays null until the splash-out animation shows one.
     */
    private PrivacyDialog privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Swipe-back is turned off, so a gesture cannot dismiss the login screen.
        getSwipeBackLayout().setEnableGesture(false);
        StatusBarUtil.setTransparentForImageView(TestActivity.this, null);
        // initView chooses between the splash check and the immediate form, so it runs only after
        // the layout is set.
        initView();
    }

    private void initView() {
        sp_main = findViewById(R.id.sp_main);
        et_login_account = findViewById(R.id.et_login_account);
        // The account field starts disabled and only initLoginView enables it, so nothing can be
        // typed while the splash covers the form.
        et_login_account.setEnabled(false);
        et_login_pwd = findViewById(R.id.et_login_pwd);
        iv_login_clear_account = findViewById(R.id.iv_login_clear_account);
        iv_login_pwd_isvisible = findViewById(R.id.iv_login_pwd_isvisible);
        rl_login_submit = findViewById(R.id.rl_login_submit);
        tv_login_forget = findViewById(R.id.tv_login_forget);
        tv_login_contant_us = findViewById(R.id.tv_login_contant_us);
        tv_login_partner = findViewById(R.id.tv_login_partner);
        tv_login_msg = findViewById(R.id.tv_login_msg);
        wv = WebViewManager.getInstance().getmWebView();
        //提前初始化webview
        iv_login_title = (ImageView) findViewById(R.id.iv_login_title);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = window.getDecorView();
        //设置底部间距
        int bottomMargin = DisplayUtils.getNavigationBarHeight(TestActivity.this);
        // A negative bottom padding equal to the navigation bar height lets the decor view extend
        // under that bar during the splash; with a 126-pixel bar the padding is -126. It goes back
        // to 0 in the path branch below and when the splash animation ends.
        decorView.setPadding(0, 0, 0, -bottomMargin);
        window.setAttributes(params);
        // path comes from the base class; when it is empty the splash and token check run,
        // otherwise the form is shown at once.
        if (TextUtils.isEmpty(path)) {
            sp_main.setVisibility(View.VISIBLE);
            //判断用户是否已经登录过
            String token = SPUtils.getToken();
            // Without a saved token no request is made, and message 1 with false leads straight to
            // the login form after the same 2-second delay.
            if (!TextUtils.isEmpty(token)) {
                // The saved token travels as the "api-token" header. Every outcome below posts
                // message 1 with a 2000 ms delay, so the splash stays up at least 2 seconds after
                // the reply.
                OkGo.<String>get(Constants.API_DETECTION)
                        .headers("api-token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Type type = new TypeToken<BaseBean<Object>>() {
                                }.getType();
                                try {
                                    BaseBean<Object> bean = new Gson().fromJson(response.body(), type);
                                    SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
                                    // Code 1 means the token is still accepted: the detection data
                                    // and the "public_url" value are stored in preferences, and
                                    // message 1 carries true to skip the form.
                                    if (bean.getCode() == 1) {
                                        SPUtils.saveString(MyApplication.getInstance(), "system_detection", SystemUtil.getJsData(response.body()));
                                        SPUtils.saveString(MyApplication.getInstance(), "public_url", SystemUtil.getJsString("public_url", response.body()));
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        message.obj = true;//返回数据意味着已经登录成功过
                                        loginHandler.sendMessageDelayed(message, 2000);
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        message.obj = false;
                                        loginHandler.sendMessageDelayed(message, 2000);
                                    }
                                } catch (Exception e) {
                                    // A body that fails to parse, or parses to null so getCode
                                    // throws, is handled the same as a rejected token.
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.obj = false;
                                    loginHandler.sendMessageDelayed(message, 2000);
                                }
                            }

                            // A network failure also falls back to the login form, with no retry.
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Message message = Message.obtain();
                                message.obj = false;
                                message.what = 1;
                                loginHandler.sendMessageDelayed(message, 2000);
                            }
                        });
            } else {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = false;
                loginHandler.sendMessageDelayed(message, 2000);
            }
        }else {
            // With a path, the splash is skipped; the decor padding is reset and the form is set
            // up directly.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            initData();
        }
    }

    /**
     * Builds the title bar first because switchLanguage sets its right icon, then applies the
     * language and wires the form. It is reached either from initView or at the start of the
     * splash-out animation.
     */
    private void initData() {
        titleBuilder = new TitleBuilder(TestActivity.this)
                .type(0);
        StatusBarUtil.setViewTopPadding(TestActivity.this, R.id.top_bar);
        switchLanguage();
        initLoginView();
    }

    /**
     * Shared by both text fields, which it tells apart by identity. Losing focus clears the
     * message and hides that field's icon; gaining focus shows the icon only when the field holds
     * non-blank text.
     */
    private View.OnFocusChangeListener myFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                tv_login_msg.setText("");
                if (v == et_login_account) {
                    iv_login_clear_account.setVisibility(View.INVISIBLE);
                } else if (v == et_login_pwd) {
                    iv_login_pwd_isvisible.setVisibility(View.INVISIBLE);
                }

            } else {
                if (v == et_login_account && et_login_account.getText().toString().trim().length() > 0) {
                    iv_login_clear_account.setVisibility(View.VISIBLE);
                } else if (v == et_login_pwd && et_login_pwd.getText().toString().trim().length() > 0) {
                    iv_login_pwd_isvisible.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void initLoginView() {
        // Saved credentials prefill the form. A successful login writes an empty password, so
        // normally only the account comes back.
        String account = SPUtils.getString(MyApplication.getInstance(), "account", "");
        String password = SPUtils.getString(MyApplication.getInstance(), "password", "");
        // Undoes the disabled state set in initView and moves focus to the account field.
        et_login_account.setEnabled(true);
        et_login_account.setFocusable(true);
        et_login_account.setFocusableInTouchMode(true);
        et_login_account.requestFocus();
        et_login_account.setText(account);
        et_login_pwd.setText(password);
        // Puts the cursor after the prefilled text, for example at index 5 for "abcde".
        et_login_account.setSelection(account.length());
        et_login_pwd.setSelection(password.length());

        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag based on lastLanguageFlag: LANGUAGE_CN becomes
                // LANGUAGE_EN, and any other value, including one that is neither, becomes
                // LANGUAGE_CN. switchLanguage then rereads the stored flag.
                SPUtils.saveInt(MyApplication.getInstance(), "language_flag", lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN);
                switchLanguage();
            }
        });
        et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the trimmed length, so a field holding only spaces counts as
                // empty and hides the clear icon; any real text shows the icon and clears the
                // error message.
                if (et_login_account.getText().toString().trim().length() > 0) {
                    iv_login_clear_account.setVisibility(View.VISIBLE);
                    tv_login_msg.setText("");
                } else {
                    iv_login_clear_account.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password field follows the same rule with its visibility toggle icon.
                if (et_login_pwd.getText().toString().trim().length() > 0) {
                    iv_login_pwd_isvisible.setVisibility(View.VISIBLE);
                    tv_login_msg.setText("");
                } else {
                    iv_login_pwd_isvisible.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These views go through the activity's own onClick switch, while the submit button uses
        // its own listener type below.
        iv_login_clear_account.setOnClickListener(this);
        iv_login_pwd_isvisible.setOnClickListener(this);
        tv_login_forget.setOnClickListener(this);
        rl_login_submit.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });
        et_login_pwd.setOnFocusChangeListener(myFocusChangeListener);
        et_login_account.setOnFocusChangeListener(myFocusChangeListener);
        tv_login_contant_us.setOnClickListener(this);
        tv_login_partner.setOnClickListener(this);
    }

    /**
     * Fades the splash out with R.anim.splash_view_out. initData runs as the fade begins, so the
     * form is already labelled and wired by the time the splash disappears.
     */
    private void startAnmi() {
        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.splash_view_out);
        sp_main.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                initData();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the fade ends, the splash is removed from layout and the decor padding set
                // during the splash is cleared.
                sp_main.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Window window = getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        View decorView = window.getDecorView();
                        decorView.setPadding(0, 0, 0, 0);
                        window.setAttributes(params);
                    }
                });
                // The privacy dialog appears only while the stored privacy flag is false, which is
                // also the result when the flag was never saved.
                if (!SPUtils.getBoolean(getApplicationContext(), " flag_privacy", false))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPrivacyDialog();
                        }
                    });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Each call creates a new dialog and replaces the one held in privacyDialog.
     */
    private void showPrivacyDialog() {
        privacyDialog = new PrivacyDialog(TestActivity.this);
        privacyDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the views registered in initLoginView; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_login_clear_account:
                et_login_account.setText("");
                break;
            case R.id.iv_login_pwd_isvisible:
                changeEtPwdStatus();
                break;
            case R.id.tv_login_forget:
                // Both routes are ARouter paths handed to the base class's toActivity.
                toActivity("/hmm/forget");
                break;
            case R.id.tv_login_contant_us:
                toActivity("/hmm/readmore");
                break;
            case R.id.tv_login_partner:
                showPartnerDialog();
                break;
        }
    }

    private void showContactDialog() {
        ContactUsDialog partnerDialog = new ContactUsDialog.Builder(TestActivity.this).create();
        partnerDialog.show();
    }

    private void showPartnerDialog() {
        // The dialog reports the chosen type, which is forwarded to "/hmm/partner" together with
        // back set to true.
        PartnerDialog partnerDialog = new PartnerDialog(TestActivity.this) {
            @Override
            public void onClick(int type) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putBoolean("back", true);
                toActivity("/hmm/partner", bundle);
            }
        };
        // The popup sits below the top edge by 19.6 percent of the screen height; for example,
        // 1920 * 0.196 = 376.32, which truncates to 376 pixels.
        int offsetY = (int) (DisplayUtils.getScreenHeight(MyApplication.getInstance()) * 0.196);
        partnerDialog.showAtLocation(iv_login_title, Gravity.TOP, 0, offsetY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have changed the stored language while this one was stopped; the text
        // is relabelled only when the stored value differs from the last applied one.
        int languageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != languageFlag) {
            lastLanguageFlag = languageFlag;
            switchLanguage();
        }
    }

    private void switchLanguage() {
        try {
            // Rereads the stored flag. Only LANGUAGE_CN selects the Chinese strings; any other
            // value gives the English ones.
            lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
            if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
                titleBuilder.setRightIco(getString(R.string.icon_ch));
                et_login_account.setHint(getString(R.string.login_et_account_hint));
                et_login_pwd.setHint(getString(R.string.login_et_pwd_hint));
                tv_login_forget.setText(getString(R.string.login_tv_forgotPwd));
                rl_login_submit.setText(getString(R.string.login_bt_submit));
                tv_login_contant_us.setText(getString(R.string.read_more_label_title));
                tv_login_partner.setText(getString(R.string.login_tv_partner_login));

            } else {
                titleBuilder.setRightIco(getString(R.string.icon_en));
                et_login_account.setHint(getString(R.string.login_et_account_hint_en));
                et_login_pwd.setHint(getString(R.string.login_et_pwd_hint_en));
                tv_login_forget.setText(getString(R.string.login_tv_forgotPwd_en));
                rl_login_submit.setText(getString(R.string.login_bt_submit_en));
                tv_login_contant_us.setText(getString(R.string.read_more_label_title_en));
                tv_login_partner.setText(getString(R.string.login_tv_partner_login_en));
            }
            // Any message shown was written in the previous language, so it is cleared; an open
            // privacy dialog is relabelled too.
            tv_login_msg.setText("");
            if (privacyDialog != null)
                privacyDialog.switchLanguage();
        } catch (Exception e) {
            // If titleBuilder or the views are not ready, for example onRestart while the splash
            // is still up and before initData ran, the call throws and initView reruns the startup
            // check instead.
            initView();
        }
    }

    /**
     * Switches between the masked and visible password input types; the icon turns white while the
     * password is visible.
     */
    private void changeEtPwdStatus() {
        if (isPwdVisible) {
            et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_login_pwd_isvisible.setTextColor(0Xff999999);
        } else {
            et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_login_pwd_isvisible.setTextColor(getColor(R.color.white));
        }
        isPwdVisible = !isPwdVisible;
        // Puts the cursor back at the end of the text after the input type is replaced.
        et_login_pwd.setSelection(et_login_pwd.getText().toString().length());
    }

    private void submitLogin() {
        // Both values are trimmed before validation and before sending, so leading or trailing
        // spaces never reach the server.
        final String account = et_login_account.getText().toString().trim();
        final String pwd = et_login_pwd.getText().toString().trim();
        HttpParams param = new HttpParams();
        String url = Constants.API_LOGIN;
        // Each validation failure stops the button's rotation and shows a message in the current
        // language before returning, so no request is made.
        if (TextUtils.isEmpty(account)) {
            rl_login_submit.stopRote();
            tv_login_msg.setText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_user_null_en) : getString(R.string.login_label_user_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            tv_login_msg.setText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_pwd_null_en) : getString(R.string.login_label_pwd_null));
            rl_login_submit.stopRote();
            return;
        }
        // An account accepted by SystemUtil.isNumeric is sent as "phone"; anything else has to
        // pass as an email.
        boolean isMobile = SystemUtil.isNumeric(account);
        if (isMobile) {
            param.put("phone", account);
        } else {
            if (account.contains("@") && account.indexOf("@") == account.lastIndexOf("@")) {
                param.put("email", account);
            } else {
                rl_login_submit.stopRote();
                tv_login_msg.setText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_user_null_en) : getString(R.string.login_label_user_null));
                return;
            }
        }
        // The waiting dialog appears only after validation passes, so the early returns above
        // never have to dismiss it.
        showWaitProgressDialog();
        param.put("password", pwd);
        OkGo.<String>post(url)
                .params(param)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // SystemUtil.getStatus decides success from the raw body; the body is
                        // parsed into a LoginBean only in that case.
                        boolean isSuccess = SystemUtil.getStatus(response.body());
                        if (isSuccess) {
                            Type type = new TypeToken<BaseBean<LoginBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<LoginBean> bean = gson.fromJson(response.body(), type);
                            LoginBean data = bean.getData();
                            SPUtils.saveString(MyApplication.getInstance(), "account", account);
                            // the password is not kept on the device; one stored earlier is cleared
                            SPUtils.saveString(MyApplication.getInstance(), "password", "");
                                Bundle bundle = new Bundle();
                                bundle.putLong("time", System.currentTimeMillis());
                                // The bean is serialised again as the payload and stamped with the
                                // current time, so message 2 can measure its 5-second budget from
                                // this point.
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = gson.toJson(bean);
                                message.setData(bundle);
                                loginHandler.sendMessageDelayed(message, 200);
                        } else {
                            //判断不同原因
                            int code = SystemUtil.getCode(response.body());
                            // Code 8888 hands the body, account and password to the bind dialog;
                            // codes 82 and 1123 show the disabled-account text, and any other code
                            // shows the wrong-login text.
                            if (code == 8888) {
                                //未绑定手机
                                showBindPhoneDialog(response.body(), account, pwd);
                            } else if (code == 82 || code == 1123) {
                                //账号不可用
                                tv_login_msg.setText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_login_account_inenable_en) : getString(R.string.login_label_login_account_inenable));
                            } else {
                                tv_login_msg.setText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_login_wrong_en) : getString(R.string.login_label_login_wrong));
                            }
                            // This runs for every failure code, including 8888, so the bind dialog
                            // stays open while the waiting dialog and spinner stop.
                            dismissWaitProgressDialog();
                            rl_login_submit.stopRote();
                        }
                    }

                    // A transport error stops the spinner, shows the base class's network message
                    // and clears the inline message.
                    @Override
                    public void onError(Response<String> response) {
                        dismissWaitProgressDialog();
                        rl_login_submit.stopRote();
                        netErrorMsg();
                        tv_login_msg.setText("");
                        super.onError(response);
                    }
                });
    }

    /**
     * The dialog's setFinishData result enters the same message 2 path as a normal login, with a
     * fresh start time.
     */
    private void showBindPhoneDialog(String responseBody, String account, String pwd) {
        BindPhoneDialog dialog = new BindPhoneDialog(TestActivity.this, responseBody, account, pwd) {
            @Override
            public void setFinishData(String result) {
                Bundle bundle = new Bundle();
                bundle.putLong("time", System.currentTimeMillis());
                Message message = Message.obtain();
                message.what = 2;
                message.obj = result;
                message.setData(bundle);
                loginHandler.sendMessageDelayed(message, 200);
            }
        };
        dialog.show();
    }

    private String nativeLogin = "file:///android_asset/index.html#/nativelogin?isAndroid=1";
    /**
     * Built without a Looper, so it binds to the thread that creates the activity, the main
     * thread, and every branch runs there. Message 1 ends the splash, message 2 checks a login
     * result, and message 0 hands that result to the web page.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //将登录信息注入网页
                String data = (String) msg.obj;
                Bundle bundleData = msg.getData();
                // The start time comes from the first message 0, and each retry copies it forward,
                // so the budget covers all the retries.
                long startTime = bundleData.getLong("time");
                long currentTime = System.currentTimeMillis();
                // Because of integer division, the chain gives up only after 16 full seconds:
                // 15999 ms gives 15 and continues, while 16000 ms gives 16 and stops. The page is
                // then reloaded and any queued message 0 is removed.
                if ((currentTime - startTime) / 1000 > 15) {
                    dismissWaitProgressDialog();
                    rl_login_submit.stopRote();
                    netErrorMsg();
                    wv.getWebView().reload();
                    loginHandler.removeMessages(0);
                    return;
                }
                // Until isFinish reports the page loaded, the same data and start time are
                // requeued every 500 ms, about 32 times at most before the cutoff.
                if (wv.isFinish()) {
                    //转义后放入单引号字符串，避免破坏脚本
                    String escapedData = data.replace("\\", "\\\\").replace("'", "\\'");
                    String loginjs = "window.web.nativeLoginCallBack('" + escapedData + "')";
                    // The language script is queued before the login script, so the page gets the
                    // current flag first.
                    String Language = "window.web.nativeChangeLang(" + lastLanguageFlag + ")";//语言环境
                    wv.getWebView().evaluateJavascript(Language, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    // Only after the login script returns is the data parsed again, its LoginBean
                    // saved as "user_data", and a statement of type 3 sent.
                    wv.getWebView().evaluateJavascript(loginjs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Type type = new TypeToken<BaseBean<LoginBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<LoginBean> bean = gson.fromJson(data, type);
                            LoginBean loginBean = bean.getData();
                            SPUtils.saveString(MyApplication.getInstance(), "user_data", gson.toJson(loginBean));
                            StatementHttpUtil.sendStatementData(new StatementObjectUtils.StatementBuilder()
                                    .type(3).create(), null);
                        }
                    });
                } else {
                    //未加载完成
                    Message callLoginMessage = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putLong("time", startTime);
                    callLoginMessage.obj = data;
                    callLoginMessage.what = 0;
                    callLoginMessage.setData(bundle);
                    loginHandler.sendMessageDelayed(callLoginMessage, 500);
                }
            }

            if (msg.what == 1) {
                // True means the saved token was accepted, so the main screen opens with
                // MAIN_NORMAL and isOne set.
                if ((boolean) msg.obj) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", Constants.MAIN_NORMAL);
                    bundle.putBoolean("isOne", true);
                    toActivity("/main/activity", bundle);
                } else {
                    // In any other case the stored token is dropped before the splash fades into
                    // the login form.
                    SPUtils.clearToken();
                    startAnmi();
                }
            }
            //在登录界面获取登录信息成功
            if (msg.what == 2) {
                long startTime = msg.getData().getLong("time");
                long currenTime = System.currentTimeMillis();
                String data = (String) msg.obj;
                // Integer division again means the chain stops only at 6000 ms or more (5999 ms
                // gives 5 and continues); on timeout, any queued message 2 is removed.
                if ((currenTime - startTime) / 1000 > 5) {
                    dismissWaitProgressDialog();
                    rl_login_submit.stopRote();
                    netErrorMsg();
                    loginHandler.removeMessages(2);
                    return;
                }
                Type type = new TypeToken<BaseBean<LoginBean>>() {
                }.getType();
                BaseBean<LoginBean> bean = new Gson().fromJson(data, type);
                LoginBean loginBean = bean.getData();
                // The detection check is repeated with the token just issued rather than the saved
                // one.
                OkGo.<String>get(Constants.API_DETECTION)
                        .headers("api-token", loginBean.getUsr_token())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Type type = new TypeToken<BaseBean<Object>>() {
                                }.getType();
                                try {
                                    BaseBean<Object> bean = new Gson().fromJson(response.body(), type);
                                    if (bean.getCode() == 1) {
                                        SPUtils.saveString(MyApplication.getInstance(), "system_detection", SystemUtil.getJsData(response.body()));
                                        SPUtils.saveString(MyApplication.getInstance(), "public_url", SystemUtil.getJsString("public_url", response.body()));
                                        Message message = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("time", System.currentTimeMillis());
                                        message.obj = data;
                                        message.what = 0;
                                        message.setData(bundle);
                                        // On success the chain moves to message 0 with a new start
                                        // time and no delay, so the 15-second web budget starts
                                        // here.
                                        loginHandler.sendMessage(message);
                                    } else {
                                        // A code other than 1 retries after 200 ms with the
                                        // original start time, so these retries count against the
                                        // same 5 seconds.
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("time", startTime);
                                        Message message = Message.obtain();
                                        message.what = 2;
                                        message.obj = data;
                                        message.setData(bundle);
                                        loginHandler.sendMessageDelayed(message, 200);
                                    }
                                } catch (Exception e) {
                                    // A reply that fails to parse retries the same way.
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("time", startTime);
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    message.obj = data;
                                    message.setData(bundle);
                                    loginHandler.sendMessageDelayed(message, 200);
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // A failed request ends the chain without a retry.
                                super.onError(response);
                                dismissWaitProgressDialog();
                                rl_login_submit.stopRote();
                                netErrorMsg();
                            }
                        });
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any error message once the screen is no longer visible.
        tv_login_msg.setText("");
    }


    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared web view is resumed here, with the WebView timers, so its page can load and
        // run the login scripts.
        wv.getWebView().onResume();
        wv.getWebView().resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All pending handler messages are removed, so no retry or timeout runs after destruction;
        // the waiting dialog and the button spinner are also stopped.
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
            dismissWaitProgressDialog();
            rl_login_submit.stopRote();
        }
        // The privacy dialog is dismissed only if one exists and is still showing.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        ClickUtils.fixInputMethodManagerLeak(TestActivity.this);
    }

    /**
     * These three overrides each return the fixed text "login" to the base class.
     */
    @Override
    public String getTitleText() {
        return "login";
    }

    @Override
    public String getLastPath() {
        return "login";
    }

    @Override
    public String getLastTitle() {
        return "login";
    }

    /**
     * Returns the shared web view obtained in initView.
     */
    @Override
    public MWebView getWv() {
        return wv;
    }

}
