/*
 * Lets the user type a new password twice and posts it to the reset-password API for the account
 * named in the launching intent's extras. onCreate builds the views, applies the saved language
 * flag and then wires the listeners. Input goes through submitPwd, which checks the values
 * locally, sends phone or email plus both passwords with OkGo, and opens the login route on a
 * success status. lastLanguageFlag is shared state that picks English or Chinese text for hints,
 * errors and toasts. showErroText is the one place that shows or hides the message line.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;

import java.util.regex.Pattern;

/**
 * Screen for setting a new password for the account passed in the launching intent. Validation
 * messages and toasts pick English unless language_flag is 2.
 */
@Route(path = "/hmm/changeusrpwd")
public class ChangeUsrPwdActivity extends BaseActivity {

    /**
     * Eye icon that toggles password visibility; its visibility follows whether the first field
     * has focus and non-blank text.
     */
    private IconView iv_change_pwd_isvisible;
    private EditText et_change_pwd, et_change_repwd;
    private SubmitButton tv_change_submit;
    /**
     * False means both fields are masked; changeEtPwdStatus flips it after changing the input
     * types.
     */
    private boolean isPwdVisible = false;
    private TitleBuilder builder;
    /**
     * Flag read from SPUtils at the last switchLanguage call. Every message choice in submitPwd
     * and its callbacks tests it against LANGUAGE_CN, so any other value yields English text.
     */
    private int lastLanguageFlag;
    private TextView tv_change_msg;
    /**
     * Shared by both fields. Losing focus clears the error line, and for the first field it hides
     * the eye icon with INVISIBLE, which keeps its layout space, unlike the GONE used by the text
     * watcher.
     */
    private View.OnFocusChangeListener myFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocus) {
            if (!isFocus) {
                showErroText("");
                if (view == ChangeUsrPwdActivity.this.et_change_pwd)
                    ChangeUsrPwdActivity.this.iv_change_pwd_isvisible.setVisibility(View.INVISIBLE);
            } else {
                // Regaining focus shows the icon only if the first field holds text after
                // trimming, so a field of only spaces keeps it hidden.
                if (view == ChangeUsrPwdActivity.this.et_change_pwd && ChangeUsrPwdActivity.this.et_change_pwd.getText().toString().trim().length() > 0) {
                    ChangeUsrPwdActivity.this.iv_change_pwd_isvisible.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Returns the title currently shown, so it reflects whichever language switchLanguage last
        // applied.
        return builder.getText().getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_usr_pwd);

        StatusBarUtil.setTransparentForImageView(this,null);
        // Order matters: switchLanguage and initListener both use builder and the fields that
        // initView creates.
        initView();
        switchLanguage();
        initListener();
    }


    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        StatusBarUtil.setViewTopPadding(this,R.id.ll_change_contain);
        builder = new TitleBuilder(this).type(0).setLeftIco(getString(R.string.icon_back));

        iv_change_pwd_isvisible = (IconView) findViewById(R.id.iv_change_pwd_isvisible);
        et_change_pwd = (EditText) findViewById(R.id.et_change_pwd);
        et_change_repwd = (EditText) findViewById(R.id.et_change_repwd);
        tv_change_submit = (SubmitButton) findViewById(R.id.tv_change_submit);
        tv_change_msg = (TextView) findViewById(R.id.tv_change_msg);
    }

    private void switchLanguage() {
        // Both reads use the same key and default, so currentFlag always equals lastLanguageFlag
        // here. An unset flag falls to LANGUAGE_DUFAULT, which takes the English branch unless it
        // equals LANGUAGE_CN.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        int currentFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (currentFlag == Constants.LANGUAGE_CN) {
            builder.setRightIco(getString(R.string.icon_ch));
            builder.setTitleText(getString(R.string.change_pass_title));
            et_change_pwd.setHint(getString(R.string.change_label));
            et_change_repwd.setHint(getString(R.string.change_et_repwd_hint));
            tv_change_submit.setText(getString(R.string.change_et_submit));
        } else {
            builder.setRightIco(getString(R.string.icon_en));
            builder.setTitleText(getString(R.string.change_pass_title_en));
            et_change_pwd.setHint(getString(R.string.change_label_en));
            et_change_repwd.setHint(getString(R.string.change_et_repwd_hint_en));
            tv_change_submit.setText(getString(R.string.change_et_submit_en));
        }
        // Hides any message left in the old language, since an empty string makes showErroText set
        // the line GONE.
        showErroText("");
    }

    private void initListener() {
        builder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is blanked first and refilled by switchLanguage below.
                builder.setTitleText("");
                // Toggles from the flag read at the last switch: 2 becomes 1, and 1 or an unset 0
                // becomes 2. switchLanguage then re-reads the saved flag.
                SPUtils.saveInt(ChangeUsrPwdActivity.this, "language_flag", lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN);
                switchLanguage();
            }
        }).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        });
        et_change_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed length decides, so typing only spaces hides the icon with GONE. In
                // the non-empty case the message text is cleared directly and its visibility is
                // left unchanged.
                if (et_change_pwd.getText().toString().trim().length() == 0) {
                    iv_change_pwd_isvisible.setVisibility(View.GONE);
                } else {
                    tv_change_msg.setText("");
                    iv_change_pwd_isvisible.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_change_pwd_isvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEtPwdStatus();
            }
        });
        tv_change_submit.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View view) {
                submitPwd();
            }
        });
        // Both fields share one listener, which tells them apart by comparing the view with
        // et_change_pwd.
        et_change_repwd.setOnFocusChangeListener(myFocusChangeListener);
        et_change_pwd.setOnFocusChangeListener(myFocusChangeListener);
    }

    private void submitPwd() {
        // Both values are trimmed before any check, so leading and trailing spaces are dropped
        // from what is sent, and only inner spaces reach the pattern.
        String pwd = et_change_pwd.getText().toString().trim();
        String rePwd = et_change_repwd.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: blank field, mismatch, then
        // the pattern. Pattern.matches must match the whole string, so {6,16} is a hard length
        // limit. For example, "abc12" typed twice passes the first two checks and fails the
        // pattern with 5 characters, "abc123" passes all three, and a 17-character value fails.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
            showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.login_label_pwd_null_en) : getString(R.string.login_label_pwd_null));
        } else if (!pwd.equals(rePwd)) {
            showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_lable_not_match_en) : getString(R.string.change_lable_not_match));
        } else if (!Pattern.matches("^[^\\u4E00-\\u9FA5\\uF900-\\uFA2D\\u0020]{6,16}", pwd)) {
            // 6 to 16 characters, no CJK characters and no spaces
            showErroText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_label_no_avaliable_en) : getString(R.string.change_label_no_avaliable));
        } else {
            HttpParams params = new HttpParams();
            // Requires the launching intent to carry extras, because getExtras returns null when
            // there are none and bundle.getInt would then throw.
            Bundle bundle = getIntent().getExtras();
            int type = bundle.getInt("type", 0);
            String account = bundle.getString("account");
            // Type 1 sends the account as phone and type 2 as email. Any other type, including the
            // default 0, sends neither key, only the two passwords.
            if (type == 1) {
                params.put("phone", account);
            } else if (type == 2) {
                params.put("email", account);
            }
            params.put("password", pwd);
            params.put("rpassword", rePwd);
            // The wait dialog is dismissed in both onSuccess and onError.
            showWaitProgressDialog();
            OkGo.<String>post(Constants.API_RESET_PWD)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dismissWaitProgressDialog();
                            // A response whose getStatus check fails still arrives here and gets
                            // the failure toast; onError covers only requests that OkGo reports as
                            // failed.
                            if (SystemUtil.getStatus(response.body())) {
                                ToastHelper.getInstance().displayToastShort(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_label_success_en) : getString(R.string.change_label_success), true);
                                toActivity("/hmm/login", "login");
                            } else {
                                ToastHelper.getInstance().displayToastShort(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_label_fail_en) : getString(R.string.change_label_fail), false);
                            }
                            // stopRote runs after both success outcomes and in onError, so the
                            // submit button is reset however the request ends.
                            tv_change_submit.stopRote();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastHelper.getInstance().displayToastShort(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_label_fail_en) : getString(R.string.change_label_fail), false);
                            dismissWaitProgressDialog();
                            tv_change_submit.stopRote();
                        }
                    });
        }
    }

    private void changeEtPwdStatus() {
        // When the password is visible, both fields go back to masked input and the icon turns
        // gray. Otherwise both become visible-password input and the icon turns white.
        if (isPwdVisible) {
            this.et_change_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_change_repwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            iv_change_pwd_isvisible.setTextColor(0xFF999999);
        } else {
            this.et_change_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            et_change_repwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            iv_change_pwd_isvisible.setTextColor(getColor(R.color.white));
        }

        // The flag flips only after the input types change, so it always describes the state just
        // applied.
        this.isPwdVisible = !this.isPwdVisible;
        // Changing the input type can move the cursor, so it is put back at the end of the first
        // field; the second field's cursor is left as it is.
        this.et_change_pwd.setSelection(this.et_change_pwd.getText().toString().length());
    }


    @Override
    public MWebView getWv() {
        // This screen has no web view, so null is returned.
        return null;
    }

    @Override
    public String getTitleText() {
        return builder.getText().getText().toString();
    }

    /**
     * An empty or null string hides the line with GONE, and any other text shows it. Every call,
     * including a clear, also calls stopRote on the submit button.
     */
    private void showErroText(String s) {
        if (TextUtils.isEmpty(s)) {
            tv_change_msg.setText("");
            tv_change_msg.setVisibility(View.GONE);
        } else {
            tv_change_msg.setText(s);
            tv_change_msg.setVisibility(View.VISIBLE);
        }
        tv_change_submit.stopRote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClickUtils.fixInputMethodManagerLeak(this);
    }

}
