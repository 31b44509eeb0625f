/*
 * Asks the user to re-enter their current password, checks it with the server, and on success
 * passes it on to the next step of the change-password flow in the hosting ChangeOtherActivity.
 * initView inflates the layout, binds the widgets and calls switchLanguage. initData then wires
 * three handlers: a text watcher that shows the visibility toggle only for non-blank input, the
 * toggle that flips the input type, and the submit button that calls postNext. The langCode value
 * read in switchLanguage picks Chinese or English text in every later message, so switchLanguage
 * has to run before any submit. Both switchLanguage and postNext cast the host activity to
 * ChangeOtherActivity, so this fragment only works inside that activity.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.text.Editable;
import android.text.InputType;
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
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeOtherActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;

public class CheckPwdFragment extends BaseFragment {

    private TextView tv_check_pwd_subtitle;
    private IconView iv_check_pwd_isvisible;
    private EditText et_check_pwd;
    private TextView tv_check_pwd_msg;
    private SubmitButton tv_check_pwd_next;

    /**
     * Read from shared preferences in switchLanguage and compared only with Constants.LANGUAGE_CN;
     * any other value gets English text.
     */
    private int langCode;
    /**
     * Starts false, so the first tap on the toggle switches the field to showing plain text.
     */
    private boolean isPwdVisible = false;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_check_pwd, null);

        tv_check_pwd_subtitle = view.findViewById(R.id.tv_check_pwd_subtitle);
        iv_check_pwd_isvisible = view.findViewById(R.id.iv_check_pwd_isvisible);
        et_check_pwd = view.findViewById(R.id.et_check_pwd);
        tv_check_pwd_msg = view.findViewById(R.id.tv_check_pwd_msg);
        tv_check_pwd_next = view.findViewById(R.id.tv_check_pwd_next);

        // Has to come after the findViewById calls, because switchLanguage writes the hint,
        // subtitle and button text into these widgets and also sets the activity title.
        switchLanguage();

        return view;
    }

    @Override
    protected void initData() {

        et_check_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field's trimmed text instead of the callback's CharSequence, so input
                // made only of spaces counts as empty and hides the toggle.
                String pwd = et_check_pwd.getText().toString().trim();
                if (pwd.length() == 0) {
                    iv_check_pwd_isvisible.setVisibility(View.GONE);
                } else {
                    // Typing clears an earlier error such as the wrong-password message.
                    tv_check_pwd_msg.setText("");
                    iv_check_pwd_isvisible.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /**
         * 点击是否显示密码
         */
        iv_check_pwd_isvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeEtPwdStatus();
            }
        });

        /**
         * 进行下一步
         */
        tv_check_pwd_next.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                postNext();
            }
        });
    }

    /**
     * 跳转下一步
     */
    private void postNext() {
        // Trimmed, so the password that is sent and later passed on has no leading or trailing
        // spaces.
        String pwd = et_check_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            // Here langCode 2 selects Chinese and any other value selects English. The button must
            // stop spinning on every path, or it stays busy.
            tv_check_pwd_msg.setText(langCode == Constants.LANGUAGE_CN ? getString(R.string.login_label_pwd_null) : getString(R.string.login_label_pwd_null_en));
            tv_check_pwd_next.stopRote();
        } else {
            final ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
            // Posts the password with the stored token in the api-token header, and the result
            // arrives in the callbacks below.
            OkGo.<String>post(Constants.API_CHECK_PWD)
                    .headers("api-token", SPUtils.getToken())
                    .params("password", pwd)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (SystemUtil.getStatus(response.body())) {
                                // The trimmed password goes to DoChangePwdFragment, so the next
                                // step does not ask for it again.
                                mActivity.goTrack(DoChangePwdFragment.NewInstance(pwd));
                            } else {
                                tv_check_pwd_msg.setText(langCode == Constants.LANGUAGE_CN ? getString(R.string.check_pwd_wrong) : getString(R.string.check_pwd_wrong_en));
                            }
                            // Runs after either branch, so the button stops spinning on both a
                            // correct and a wrong password.
                            tv_check_pwd_next.stopRote();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Network or HTTP failures also stop the spinner, and the host
                            // activity shows its own network error message.
                            tv_check_pwd_next.stopRote();
                            mActivity.netErrorMsg();
                        }
                    });
        }
    }


    /**
     * 切换密码可见状态
     */
    private void changeEtPwdStatus() {
        // Each call swaps between the password and visible-password input types and recolours the
        // icon: grey when the text is hidden, darker when it is shown.
        if (isPwdVisible) {
            et_check_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置不可见
            iv_check_pwd_isvisible.setTextColor(0xffbdbdbd);
        } else {
            et_check_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置可见
            iv_check_pwd_isvisible.setTextColor(0xff4a4a4a);
        }
        isPwdVisible = !isPwdVisible;
        // Changing the input type can move the cursor, so it is put back at the end of the text;
        // for a 6-character entry it goes to position 6.
        et_check_pwd.setSelection(et_check_pwd.getText().toString().length());
    }


    @Override
    public void load() {

    }

    @Override
    public void switchLanguage() {
        // Clears any message left over in the previous language.
        tv_check_pwd_msg.setText("");
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        //语言标识 1英文，2中文
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_CN) {
            mActivity.setTitleText(getString(R.string.check_pwd_title));
            tv_check_pwd_subtitle.setText(getString(R.string.check_pwd_subtitle));
            et_check_pwd.setHint(R.string.login_label_pwd_null);
            tv_check_pwd_next.setText(getString(R.string.forget_tv_next));
        } else {
            mActivity.setTitleText(getString(R.string.check_pwd_title_en));
            tv_check_pwd_subtitle.setText(getString(R.string.check_pwd_subtitle_en));
            et_check_pwd.setHint(R.string.login_label_pwd_null_en);
            tv_check_pwd_next.setText(getString(R.string.forget_tv_next_en));
        }
    }

}
