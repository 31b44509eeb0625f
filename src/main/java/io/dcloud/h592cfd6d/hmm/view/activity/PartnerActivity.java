/*
 * Runs the partner sign-in screen: it fills the account and password fields from preferences
 * stored per partner type, checks them, and posts the credentials to the sign-in endpoint. On a
 * success code it saves the account, clears any stored password and fetches the module
 * configuration with the returned token. It then hands the login JSON to loginHandler, which polls
 * every 500 ms until the shared MWebView reports it has finished loading, or gives up after 15
 * seconds. When the page is ready, the handler pushes the language code and login data into the
 * page through JavaScript and stores the user data. The language flag read by switchLanguage
 * decides every visible label, hint and error text.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.EncryptUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.ContactUsDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PartnerDialog;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/hmm/partner")
public class PartnerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both fields get the same focus listener and their own text watchers, which show or hide the
     * clear and show-password icons.
     */
    private EditText et_partner_pwd, et_partner_account;
    /**
     * type comes from the launching intent and is sent with the login request and added to the
     * preference keys, so each partner type keeps its own saved account; lastLanguageFlag caches
     * the language_flag value read by the last switchLanguage call.
     */
    private int type, lastLanguageFlag;
    /**
     * When true, the title-bar back icon opens the login route instead of just finishing this
     * screen.
     */
    private boolean back;
    private boolean isPwdVisible = false;
    private IconView iv_partner_pwd_isvisible, iv_partner_clear_account;
    /**
     * Taken from WebViewManager rather than from this layout; the handler polls its isFinish state
     * and runs JavaScript in it.
     */
    private MWebView partner_wv;
    private ContactUsDialog contactUsDialog;
    private TextView tv_partner_msg, tv_partner_contant_us, tv_partner_forget;
    private TitleBuilder titleBuilder;
    private SubmitButton rl_partner_submit;
    private ImageView iv_partner_logo;
    //登录超时处理
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries the login JSON in obj and the time of the first attempt under
            // "time"; that time is copied into every re-posted message, so the 15-second limit
            // counts from the first attempt, not the latest poll.
            String json = (String) msg.obj;
            long time = msg.getData().getLong("time");
            // Integer division floors the elapsed seconds: 15 900 ms gives 15 and polling goes on,
            // while 16 000 ms gives 16 and the attempt is abandoned.
            if ((System.currentTimeMillis() - time) / 1000 > 15) {
                dismissWaitProgressDialog();
                rl_partner_submit.stopRote();
                netErrorMsg();
                // Reloading the page lets a later attempt start from a fresh load.
                partner_wv.getWebView().reload();
                loginHandler.removeMessages(0);
                return;
            }
            // Only a finished page can receive the nativeChangeLang and nativeLoginCallBack calls,
            // so until then the same JSON is re-posted every 500 ms.
            if (partner_wv.isFinish()) {
                Gson gson = new Gson();
                // The language code from the login data replaces the saved language_flag, so the
                // next switchLanguage follows the account's language.
                LoginBean loginBean = gson.fromJson(SystemUtil.getJsData(json), LoginBean.class);
                //保存语言标识
                SPUtils.saveInt(MyApplication.getInstance(), "language_flag",
                        loginBean.getLangcode().getAsInt());
                //通知web页面语言改变
                partner_wv.getWebView().evaluateJavascript("window.web.nativeChangeLang(" + loginBean
                        .getLangcode()
                        .getAsInt() + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

                // Adds the language code as a clientlang header to OkGo's common headers, which
                // later OkGo requests also send.
                OkGo.getInstance().getCommonHeaders().put("clientlang", loginBean.getLangcode()
                        .getAsString());
                //通知web页面登录状态
                try {
                    // The JSON is parsed and re-serialized, then quoted, so the page receives it
                    // as a single JavaScript string literal.
                    String format = "window.web.nativeLoginCallBack(" + JSONObject.quote(new JSONObject(json)
                            .toString()) + ")";
                    partner_wv.getWebView().evaluateJavascript(format, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //保存登录数据
                            String loginData = gson.toJson(loginBean);
                            // The user data is only saved, and the type 3 statistic only sent,
                            // once the page has run the login callback and called back.
                            SPUtils.saveString(MyApplication.getInstance(), "user_data", loginData);
                            //统计登录
                            StatementHttpUtil.sendStatementData(new StatementObjectUtils.StatementBuilder().type(3)
                                    .create(), null);
                        }
                    });
                } catch (JSONException e) {
                    // Invalid login JSON ends the attempt with the same cleanup as a timeout, but
                    // the page is not reloaded.
                    e.printStackTrace();
                    dismissWaitProgressDialog();
                    rl_partner_submit.stopRote();
                    netErrorMsg();
                    loginHandler.removeMessages(0);
                }
            } else {
                // A new Message is needed because the one being handled is recycled after
                // handleMessage returns.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putLong("time", time);
                message.obj = json;
                message.setData(bundle);
                loginHandler.sendMessageDelayed(message, 500);
            }
        }
    };

    /**
     * Leaving a field clears the error and hides its icon with INVISIBLE; focusing a field with
     * non-blank text shows its icon again.
     */
    private View.OnFocusChangeListener myFocusChangeListener = new View
            .OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                //清除错误提示
                showErroText("");
                if (v == et_partner_account) {
                    iv_partner_clear_account.setVisibility(View.INVISIBLE);
                }
                if (v == et_partner_pwd) {
                    iv_partner_pwd_isvisible.setVisibility(View.INVISIBLE);
                }
            } else {
                // Blank-only text (for example "  ") counts as empty here because of trim, whereas
                // the text watchers test the raw length.
                if (v == et_partner_account && et_partner_account.getText()
                        .toString()
                        .trim()
                        .length() > 0) {
                    iv_partner_clear_account.setVisibility(View.VISIBLE);
                }
                if (v == et_partner_pwd && et_partner_pwd.getText()
                        .toString()
                        .trim()
                        .length() > 0) {
                    iv_partner_pwd_isvisible.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        StatusBarUtil.setTransparentForImageView(this, null);
        // Stores the "path" extra in a field not declared in this class.
        path = getIntent().getStringExtra("path");
        initView();
        initData();
    }

    private void initView() {
        iv_partner_logo = findViewById(R.id.iv_partner_logo);
        et_partner_account = findViewById(R.id.et_partner_account);
        et_partner_pwd = findViewById(R.id.et_partner_pwd);
        rl_partner_submit = findViewById(R.id.rl_partner_submit);
        iv_partner_clear_account = findViewById(R.id.iv_partner_clear_account);
        iv_partner_pwd_isvisible = findViewById(R.id.iv_partner_pwd_isvisible);
        tv_partner_msg = findViewById(R.id.tv_partner_msg);
        partner_wv = WebViewManager.getInstance().getmWebView();
        tv_partner_contant_us = findViewById(R.id.tv_partner_contant_us);
        tv_partner_forget = findViewById(R.id.tv_partner_forget);
    }

    private void initData() {
        //先初始化数据
        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras; getExtras returns null without them and
        // this line then throws.
        type = bundle.getInt("type");
        back = bundle.getBoolean("back", false);
        //左边标题栏
        titleBuilder = new TitleBuilder(this).type(0).setLeftIco(getString
                (R.string.icon_back))
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back extra defaults to false, so without it the icon just finishes
                        // the activity.
                        if (back) {
                            toActivity("/hmm/login", "login");
                        } else {
                            mFinish();
                        }
                    }
                });

        // Only PartnerDialog.A_WSE gets a logo loaded here; other types keep what the layout sets.
        if (type == PartnerDialog.A_WSE) {
            //设置合作方logo
            double width = DisplayUtils.getScreenWidth(this) * 0.32;
            double height = DisplayUtils.getScreenWidth(this) * 0.23;
            Glide.with(this).load(R.mipmap.ic_wse_login).override((int) width, (int) height)
                    .into(iv_partner_logo);
        }

        //加载数据
        String back_partner_account = SPUtils.getString(MyApplication.getInstance(),
                "partner_account" + type, "");
        // A successful sign-in stores "" under this key, so the password field is normally empty
        // here.
        String back_partner_pwd = SPUtils.getString(MyApplication.getInstance(),
                "partner_pwd" + type, "");
        et_partner_account.setText(back_partner_account);
        et_partner_pwd.setText(back_partner_pwd);
        // Puts the cursor after any restored text.
        et_partner_account.setSelection(back_partner_account.length());
        et_partner_pwd.setSelection(back_partner_pwd.length());

        //沉浸
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        StatusBarUtil.setViewTopPadding(this, R.id.ll_partner_contain);

        // Must run after titleBuilder is built, since it sets the title bar's right icon.
        switchLanguage();
        //初始化监听器
        initListener();
    }

    private void initListener() {
        //右边标题栏
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the cached flag: Chinese becomes English, and any other value,
                // including the default, becomes Chinese.
                SPUtils.saveInt(MyApplication.getInstance(), "language_flag",
                        lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN);
                switchLanguage();
            }
        });

        //输入框监听
        et_partner_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears the current error text, so a stale message never sits next to
                // edited input.
                if (s.length() > 0) {
                    showErroText("");
                    //显示清空按钮
                    iv_partner_clear_account.setVisibility(View.VISIBLE);
                } else {
                    iv_partner_clear_account.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_partner_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    showErroText("");
                    //显示密码可见按钮
                    iv_partner_pwd_isvisible.setVisibility(View.VISIBLE);
                } else {
                    iv_partner_pwd_isvisible.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_partner_clear_account.setOnClickListener(this);
        iv_partner_pwd_isvisible.setOnClickListener(this);
        tv_partner_contant_us.setOnClickListener(this);
        tv_partner_forget.setOnClickListener(this);
        et_partner_pwd.setOnFocusChangeListener(myFocusChangeListener);
        et_partner_account.setOnFocusChangeListener(myFocusChangeListener);

        //提交按钮监听
        rl_partner_submit.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                submitPartnerLogin();
            }
        });
    }


    /**
     * 提交登录
     */
    private void submitPartnerLogin() {
        // The account is trimmed and lower-cased before it is checked, sent and saved; the
        // password is only trimmed, then sent through EncryptUtils.getMD5 rather than as typed.
        String account = et_partner_account.getText().toString().trim().toLowerCase();
        String pwd = et_partner_pwd.getText().toString().trim();
        // An empty account is reported before the password is checked, so only one error shows at
        // a time.
        if (TextUtils.isEmpty(account)) {
            rl_partner_submit.stopRote();
            showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.partner_label_phone_null_en) :
                    getString(R.string.partner_label_phone_null));
        } else if (TextUtils.isEmpty(pwd)) {
            showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_pwd_null_en) :
                    getString(R.string.login_label_pwd_null));
            rl_partner_submit.stopRote();
        } else {
            showWaitProgressDialog();
            // The wait dialog shown just before stays up until a failure path below dismisses it,
            // or the activity stops.
            OkGo.<String>post("https://openapi.example/sign_in")
                    .params("username", account)
                    .params("password", EncryptUtils.getMD5(pwd))
                    .params("type", type)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            final String json = response.body();
                            // Only code 10001 takes the saving and configuration path; any other
                            // code is reported as a wrong password.
                            if (SystemUtil.getCode(json) == 10001) {
                                //保存当前登录信息
                                SPUtils.saveString(MyApplication.getInstance(),
                                        "partner_account" + type, account);
                                // the password is not kept on the device; one stored earlier is cleared
                                SPUtils.saveString(MyApplication.getInstance(),
                                        "partner_pwd" + type, "");
                                //获取模块配置后发消息
                                LoginBean loginBean = new Gson().fromJson(SystemUtil.getJsData(json), LoginBean.class);
                                // Keeps the outer callback so a failed configuration request ends
                                // with the outer onError's network message and cleanup.
                                final StringCallback signIn = this;
                                OkGo.<String>get(Constants.API_DETECTION)
                                        .headers("api-token", loginBean.getUsr_token())
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                // A bad status is routed to this callback's onError,
                                                // which forwards it to the outer one.
                                                if (SystemUtil.getStatus(response.body())) {
                                                    SPUtils.saveString(MyApplication.getInstance(), "system_detection", SystemUtil.getJsData(response.body()));
                                                    SPUtils.saveString(MyApplication.getInstance(), "public_url", SystemUtil.getJsString("public_url", response.body()));
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("time", System.currentTimeMillis());
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = json;
                                                    message.setData(bundle);
                                                    // loginHandler is null only after onDestroy, so a
                                                    // response arriving after destruction is dropped
                                                    // here.
                                                    if (loginHandler != null) {
                                                        loginHandler.sendMessage(message);
                                                    }
                                                } else {
                                                    onError(response);
                                                }
                                            }

                                            @Override
                                            public void onError(Response<String> response) {
                                                signIn.onError(response);
                                            }
                                        });
                            } else {
                                // The text depends on lastLanguageFlag, the value cached by the
                                // last switchLanguage call.
                                showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string
                                        .partner_pwd_wrong_en) : getString(R.string
                                        .partner_pwd_wrong));
                                dismissWaitProgressDialog();
                                rl_partner_submit.stopRote();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network failures of the sign-in request and forwarded configuration
                            // failures both end here, so the message and spinner cleanup happen in
                            // one place.
                            super.onError(response);
                            netErrorMsg();
                            dismissWaitProgressDialog();
                            rl_partner_submit.stopRote();
                        }
                    });
        }
    }


    /**
     * 切换语言
     */
    private void switchLanguage() {
        // The preference is read again on the next line; only the cached copy is used later for
        // error texts and the toggle.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // Only the Chinese flag picks the Chinese strings; every other value, including the
        // default, shows English.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            et_partner_account.setHint(getString(R.string.partner_et_hint_account));
            et_partner_pwd.setHint(getString(R.string.login_et_pwd_hint));
            rl_partner_submit.setText(getString(R.string.login_bt_submit));
            tv_partner_contant_us.setText(getString(R.string.partner_label_contact_us));
            tv_partner_forget.setText(getString(R.string.login_tv_forgotPwd));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en));
            et_partner_account.setHint(getString(R.string.partner_et_hint_account_en));
            et_partner_pwd.setHint(getString(R.string.login_et_pwd_hint_en));
            rl_partner_submit.setText(getString(R.string.login_bt_submit_en));
            tv_partner_contant_us.setText(getString(R.string.partner_label_contact_us_en));
            tv_partner_forget.setText(getString(R.string.login_tv_forgotPwd_en));
        }
        //切换语言时，去掉错误提示
        showErroText("");
    }

    /**
     * Hands the shared web view to the base class.
     */
    @Override
    public MWebView getWv() {
        return partner_wv;
    }

    @Override
    public void onClick(View v) {
        // Click targets come from initListener; the submit button uses its own listener instead.
        switch (v.getId()) {
            //清空
            case R.id.iv_partner_clear_account:
                et_partner_account.setText("");
                break;
            //密码可见
            case R.id.iv_partner_pwd_isvisible:
                changeEtPwdStatus();
                break;
            //联系我们
            case R.id.tv_partner_contant_us:
                contactUsDialog = new ContactUsDialog.Builder(this).setType(1).create();
                contactUsDialog.show();
                break;
            //忘记密码
            case R.id.tv_partner_forget:
                // Opens the password-reset page in whatever app the user picks from the chooser.
                Uri uri = Uri.parse("https://portal.example/forgotpassword");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(Intent.createChooser(it, "Choose"));
                break;
        }
    }


    //改变登录密码可见与不可见
    private void changeEtPwdStatus() {
        // isPwdVisible records the current mode, so each tap switches between masked and visible
        // input and swaps the icon color.
        if (isPwdVisible) {
            et_partner_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo
                    .TYPE_TEXT_VARIATION_PASSWORD);
            iv_partner_pwd_isvisible.setTextColor(0xff999999);
        } else {
            et_partner_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo
                    .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_partner_pwd_isvisible.setTextColor(getColor(R.color.white));
        }
        isPwdVisible = !isPwdVisible;
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        et_partner_pwd.setSelection(et_partner_pwd.getText().toString().length());
    }

    //错误提示
    private void showErroText(String error) {
        // An empty message hides the label with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(error)) {
            tv_partner_msg.setText("");
            tv_partner_msg.setVisibility(View.GONE);
        } else {
            tv_partner_msg.setVisibility(View.VISIBLE);
            tv_partner_msg.setText(error);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the shared web view and its timers before the base onResume runs; resumeTimers
        // acts on all WebViews in the process.
        partner_wv.getWebView().onResume();
        partner_wv.getWebView().resumeTimers();
        super.onResume();
    }

    /**
     * The three overrides returning null give the base class no last path, last title or title
     * text for this screen.
     */
    @Override
    public String getLastPath() {
        return null;
    }

    @Override
    public String getLastTitle() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops any pending poll, and the null value makes late network
        // callbacks skip sending.
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
            loginHandler = null;
        }
        // Dismissing a dialog that is still showing avoids leaving its window attached to a
        // destroyed activity.
        if (contactUsDialog != null && contactUsDialog.isShowing()) {
            contactUsDialog.dismiss();
        }
        contactUsDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a login in progress: pending polls are dropped and the dialog
        // and spinner are reset, though the handler stays usable for a later attempt.
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
            dismissWaitProgressDialog();
            rl_partner_submit.stopRote();
        }
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
