/*
 * Handles the second step of a password change: the user enters a new password twice, and it is
 * validated and posted together with the previous password given to NewInstance. Focus and text
 * listeners show or hide each field's eye icon and clear the message line. Tapping an eye switches
 * its field between masked and plain text, and the Boolean tag on each EditText holds the current
 * state. The SubmitButton calls submitChange, and each exit path of that method, including network
 * results, stops the button's spinner. switchLanguage chooses between Chinese and English texts
 * using the stored language_flag.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeOtherActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;

import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class DoChangePwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message line for validation and server errors; typing, losing focus and switchLanguage all
     * clear it.
     */
    private TextView tv_change_repwd_msg;
    private EditText et_change_repwd, et_change_pwd;
    private IconView iv_change_pwd_isvisible, iv_change_repwd_isvisible;
    private SubmitButton tv_change_repwd_next;
    /**
     * Read in switchLanguage; any value other than LANGUAGE_CN selects the English strings.
     */
    private int langCode;
    /**
     * Set only through NewInstance and sent as prevPassword; a fragment built any other way sends
     * null.
     */
    private String nowPwd;


    /**
     * When a field loses focus, its eye becomes INVISIBLE, which keeps its layout space, and the
     * message is cleared. When a field gains focus, its eye shows only if the field holds
     * non-blank text.
     */
    private View.OnFocusChangeListener myfocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (v.getId() == R.id.et_change_pwd_fr) {
                    tv_change_repwd_msg.setText("");
                    iv_change_pwd_isvisible.setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.et_change_repwd_fr) {
                    tv_change_repwd_msg.setText("");
                    iv_change_repwd_isvisible.setVisibility(View.INVISIBLE);
                }
            } else {
                if (v.getId() == R.id.et_change_pwd_fr && et_change_pwd.getText().toString().trim().length() > 0)
                    iv_change_pwd_isvisible.setVisibility(View.VISIBLE);
                if (v.getId() == R.id.et_change_repwd_fr && et_change_repwd.getText().toString().trim().length() > 0)
                    iv_change_repwd_isvisible.setVisibility(View.VISIBLE);
            }
        }
    };

    public static DoChangePwdFragment NewInstance(String nowPwd) {
        DoChangePwdFragment doChangePwdFragment = new DoChangePwdFragment();
        // The value is held in a field rather than in arguments, so it is lost if the system
        // recreates the fragment.
        doChangePwdFragment.nowPwd = nowPwd;
        return doChangePwdFragment;
    }

    @Override
    public void load() {

    }

    @Override
    protected void initData() {
        // Uses the views looked up in initView, so this must run after initView.
        iv_change_pwd_isvisible.setOnClickListener(this);
        iv_change_repwd_isvisible.setOnClickListener(this);
        et_change_repwd.setOnFocusChangeListener(myfocusListener);
        et_change_pwd.setOnFocusChangeListener(myfocusListener);
        et_change_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty; here the eye is set to
                // GONE, not INVISIBLE as in the focus listener.
                if (et_change_pwd.getText().toString().trim().length() > 0) {
                    iv_change_pwd_isvisible.setVisibility(View.VISIBLE);
                    tv_change_repwd_msg.setText("");
                } else {
                    iv_change_pwd_isvisible.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_change_repwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_change_repwd.getText().toString().trim().length() > 0) {
                    iv_change_repwd_isvisible.setVisibility(View.VISIBLE);
                    tv_change_repwd_msg.setText("");
                } else {
                    iv_change_repwd_isvisible.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The submit button's own listener runs submitChange, which must call stopRote on every
        // path.
        tv_change_repwd_next.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View view) {
                submitChange();
            }
        });
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_do_change_pwd, null);
        tv_change_repwd_msg = view.findViewById(R.id.tv_change_repwd_msg);
        et_change_repwd = view.findViewById(R.id.et_change_repwd_fr);
        et_change_pwd = view.findViewById(R.id.et_change_pwd_fr);
        iv_change_pwd_isvisible = view.findViewById(R.id.iv_change_pwd_isvisible);
        iv_change_repwd_isvisible = view.findViewById(R.id.iv_change_repwd_isvisible);
        tv_change_repwd_next = view.findViewById(R.id.tv_change_repwd_next);
        //默认都是隐藏状态
        et_change_pwd.setTag(false);
        et_change_repwd.setTag(false);
        switchLanguage();
        return view;
    }

    @Override
    public void switchLanguage() {
        tv_change_repwd_msg.setText("");
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        // Falls back to LANGUAGE_DUFAULT when no language has been stored.
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_CN) {
            et_change_pwd.setHint(R.string.change_label);
            et_change_repwd.setHint(R.string.change_et_repwd_hint);
            tv_change_repwd_next.setText(getString(R.string.change_et_submit));
            mActivity.setTitleText(getString(R.string.check_pwd_title));
        } else {
            et_change_pwd.setHint(R.string.change_label_en);
            et_change_repwd.setHint(R.string.change_et_repwd_hint_en);
            tv_change_repwd_next.setText(getString(R.string.change_et_submit_en));
            mActivity.setTitleText(getString(R.string.check_pwd_title_en));
        }
    }

    /**
     * 修改输入框显示隐藏状态
     */
    private void changeEtPwdStatus(EditText et_change_pwd1) {
        //修改眼睛图标的颜色,并修改输入框是否隐藏
        if ((boolean) et_change_pwd1.getTag()) {
            // A true tag means the text is currently visible, so this branch masks it and greys
            // the eye; the else branch reveals the text and darkens the eye.
            et_change_pwd1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            if (et_change_pwd1 == et_change_pwd)
                iv_change_pwd_isvisible.setTextColor(0xFFBDBDBD);
            if (et_change_pwd1 == et_change_repwd)
                iv_change_repwd_isvisible.setTextColor(0xFFBDBDBD);
        } else {
            et_change_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            if (et_change_pwd1 == et_change_pwd)
                iv_change_pwd_isvisible.setTextColor(0xFF4A4A4A);
            if (et_change_pwd1 == et_change_repwd)
                iv_change_repwd_isvisible.setTextColor(0xFF4A4A4A);
        }
        // The tag is flipped only after the input type has changed, so it always matches what the
        // field shows.
        et_change_pwd1.setTag(!(boolean) et_change_pwd1.getTag());
        // Puts the cursor back at the end of the text after the input type changes.
        et_change_pwd1.setSelection(et_change_pwd1.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_change_pwd_isvisible:
                changeEtPwdStatus(et_change_pwd);
                break;
            case R.id.iv_change_repwd_isvisible:
                changeEtPwdStatus(et_change_repwd);
                break;
            default:
                break;
        }
    }

    private void submitChange() {
        // The trimmed values are the ones checked and sent, so leading and trailing spaces are
        // dropped from the new password.
        String pwd = et_change_pwd.getText().toString().trim();
        String rePwd = et_change_repwd.getText().toString().trim();
        ChangeOtherActivity mActivity = (ChangeOtherActivity) this.mActivity;
        //2.验证密码非空
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
            // Each failed check shows its message, stops the spinner and returns before any
            // request is sent.
            tv_change_repwd_msg.setText(langCode != Constants.LANGUAGE_CN ? getString(R.string.login_label_pwd_null_en) : getString(R.string.login_label_pwd_null));
            tv_change_repwd_next.stopRote();
            return;
        }
        //3.验证两次密码是否一致
        if (!pwd.equals(rePwd)) {
            tv_change_repwd_msg.setText(langCode != Constants.LANGUAGE_CN ? getString(R.string.change_lable_not_match_en) : getString(R.string.change_lable_not_match));
            tv_change_repwd_next.stopRote();
            return;
        }
        //4.验证密码格式是否合法
        if (!Pattern.matches("^[^\\u4E00-\\u9FA5\\uF900-\\uFA2D\\u0020]{6,16}", pwd)) {
            // The check above needs the whole string to be 6 to 16 characters with no CJK
            // ideographs and no space: "abc12" fails on length and "abc 123" fails on the space.
            tv_change_repwd_msg.setText(langCode != Constants.LANGUAGE_CN ? getString(R.string.change_label_no_avaliable_en) : getString(R.string.change_label_no_avaliable));
            tv_change_repwd_next.stopRote();
            return;
        }
        OkGo.<String>post(Constants.API_CHANGE_PWD_USE)
                .headers("api-token", SPUtils.getToken())
                .params("prevPassword", nowPwd)
                .params("nowPassword", pwd)
                .params("rePassword", rePwd)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The spinner stops before the branch, so it ends for both a success and a
                        // rejection.
                        tv_change_repwd_next.stopRote();
                        if (SystemUtil.getStatus(response.body())) {
                            //修改密码成功
                            ToastHelper.getInstance().displayToastShort(langCode != Constants.LANGUAGE_CN ? getString(R.string.change_label_success_en) : getString(R.string.change_label_success), true);
                            // On success the whole host activity closes, not just this fragment.
                            mActivity.finish();
                        } else {
                            // Any failing status from the server is shown as the wrong-password
                            // message.
                            tv_change_repwd_msg.setText(langCode != Constants.LANGUAGE_CN ? getString(R.string.check_pwd_wrong_en) : getString(R.string.check_pwd_wrong));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error, the host shows its message and the spinner stops,
                        // and the fields keep what was typed.
                        mActivity.netErrorMsg();
                        tv_change_repwd_next.stopRote();
                    }
                });

    }

}
