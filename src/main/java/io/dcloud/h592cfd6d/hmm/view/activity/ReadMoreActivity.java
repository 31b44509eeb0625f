/*
 * Presents a request form (salutation, name, company, position, email, phone, reason, plus two
 * check boxes) and posts it to Constants.API_SEND_SIGN with OkGo. onCreate binds the views and
 * wires the listeners. It then renders every label, hint and the linked agreement text in the
 * language stored under "language_flag". The title's right icon and onRestart re-render the page
 * when that flag changes. Tapping the SubmitButton runs checkFormData, which validates in a fixed
 * order; it either stops the button's spinner and returns false or calls submitData, whose success
 * callback stops it. A successful send stores its time under REQUEST_KEY, which checkFormData
 * reads to refuse another send within about 60 seconds.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SketchLengthFilter;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MyLinkMovementMethod;
import io.dcloud.h592cfd6d.hmm.view.customview.MyTextWatcher;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.ContactUsDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * 类描述：了解更多
 */

@Route(path = "/hmm/readmore")
public class ReadMoreActivity extends BaseActivity implements View.OnClickListener {

    private TitleBuilder titleBuilder;
    /**
     * Label views; six of them are also kept in textViews so that validation can turn the label of
     * an empty field red.
     */
    private TextView tv_read_more_label_title, tv_read_more_label_call, tv_read_more_label_name, tv_read_more_label_company
            , tv_read_more_label_position, tv_read_more_label_email, tv_read_more_label_phone, tv_read_more_label_reason, tv_read_more_contant_us,tv_read_more_safe;
    /**
     * Input fields; they are also kept in editViews, in the same order as the labels in textViews.
     */
    private EditText et_read_more_name, et_read_more_company, et_read_more_position,
            et_read_more_email, et_read_more_phone, et_read_more_reason;
    private RadioGroup rg_read_more_call;
    private RadioButton rb_read_more_man, rb_read_more_woman;
    private CheckBox cb_read_more, cb_read_more_secret;
    private TextView tv_read_more_secret;
    private SubmitButton bt_read_more;
    private NestedScrollView sr_read_more;
    /**
     * Language flag last applied to the page. switchLanguage sets it, onRestart compares against
     * it, and every toast picks its English or non-English string from it.
     */
    private int lastLanguageFlag;
    /**
     * textViews and editViews are parallel: indices 0 to 5 are name, company, position, email,
     * phone and reason, matching the order of values checkFormData builds, so index i names the
     * same field in both.
     */
    private LinkedList<TextView> textViews;
    private LinkedList<EditText> editViews;
    /**
     * Preference key holding the epoch milliseconds of the last successful submit; the default of
     * 0 read by checkFormData means there has been none yet.
     */
    private final String REQUEST_KEY = "REQUEST_KEY_TIME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more);
        StatusBarUtil.setTransparentForImageView(this, null);

        // initView must run first: switchLanguage writes into the views and the titleBuilder it
        // creates, and initListener attaches to them.
        initView();
        initData();
        initListener();
        switchLanguage();
    }

    private void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);// 优化软键盘 bug
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        titleBuilder = new TitleBuilder(this).setLeftIco(getString(R.string.icon_back)).type(1);
        textViews = new LinkedList<>();
        tv_read_more_label_title = (TextView) findViewById(R.id.tv_read_more_label_title);
        tv_read_more_label_call = (TextView) findViewById(R.id.tv_read_more_label_call);
        tv_read_more_label_name = (TextView) findViewById(R.id.tv_read_more_label_name);
        tv_read_more_label_company = (TextView) findViewById(R.id.tv_read_more_label_company);
        tv_read_more_label_position = (TextView) findViewById(R.id.tv_read_more_label_position);
        tv_read_more_label_email = (TextView) findViewById(R.id.tv_read_more_label_email);
        tv_read_more_label_phone = (TextView) findViewById(R.id.tv_read_more_label_phone);
        tv_read_more_label_reason = (TextView) findViewById(R.id.tv_read_more_label_reason);
        textViews.add(tv_read_more_label_name);
        textViews.add(tv_read_more_label_company);
        textViews.add(tv_read_more_label_position);
        textViews.add(tv_read_more_label_email);
        textViews.add(tv_read_more_label_phone);
        textViews.add(tv_read_more_label_reason);
        editViews = new LinkedList<>();
        et_read_more_name = (EditText) findViewById(R.id.et_read_more_name);
        et_read_more_company = (EditText) findViewById(R.id.et_read_more_company);
        et_read_more_position = (EditText) findViewById(R.id.et_read_more_position);
        et_read_more_email = (EditText) findViewById(R.id.et_read_more_email);
        et_read_more_phone = (EditText) findViewById(R.id.et_read_more_phone);
        et_read_more_reason = (EditText) findViewById(R.id.et_read_more_reason);
        // Keeps the multi-line reason field from taking part in nested scrolling with the
        // enclosing NestedScrollView sr_read_more.
        et_read_more_reason.setNestedScrollingEnabled(false);
        tv_read_more_safe = (TextView) findViewById(R.id.tv_read_more_safe);
        editViews.add(et_read_more_name);
        editViews.add(et_read_more_company);
        editViews.add(et_read_more_position);
        editViews.add(et_read_more_email);
        editViews.add(et_read_more_phone);
        editViews.add(et_read_more_reason);
        //------------------字数限制--------------------
        et_read_more_name.setFilters(new InputFilter[]{new SketchLengthFilter(50)});
        // The name filter above and this watcher share the limit 50. Company (100), position (50)
        // and reason (500) use the same filter-plus-watcher pairing, while email and phone get
        // neither, so their length is not limited here.
        et_read_more_name.addTextChangedListener(new MyTextWatcher(et_read_more_name, 50));
        et_read_more_company.setFilters(new InputFilter[]{new SketchLengthFilter(100)});
        et_read_more_company.addTextChangedListener(new MyTextWatcher(et_read_more_company, 100));
        et_read_more_position.setFilters(new InputFilter[]{new SketchLengthFilter(50)});
        et_read_more_position.addTextChangedListener(new MyTextWatcher(et_read_more_position, 50));
        et_read_more_reason.setFilters(new InputFilter[]{new SketchLengthFilter(500)});
        et_read_more_reason.addTextChangedListener(new MyTextWatcher(et_read_more_reason, 500));

        rg_read_more_call = (RadioGroup) findViewById(R.id.rg_read_more_call);
        rb_read_more_man = (RadioButton) findViewById(R.id.rb_read_more_man);
        rb_read_more_woman = (RadioButton) findViewById(R.id.rb_read_more_woman);
        cb_read_more = (CheckBox) findViewById(R.id.cb_read_more);
        cb_read_more_secret = (CheckBox) findViewById(R.id.cb_read_more_secret);
        tv_read_more_secret = (TextView) findViewById(R.id.tv_read_more_secret);
        bt_read_more = (SubmitButton) findViewById(R.id.bt_read_more);
        tv_read_more_contant_us = (TextView) findViewById(R.id.tv_read_more_contant_us);
        sr_read_more = (NestedScrollView) findViewById(R.id.sr_read_more);
    }

    private void initData() {

    }

    /**
     * 转换语言
     */
    private void switchLanguage() {
        // Falls back to LANGUAGE_EN when no flag is stored. Any value other than LANGUAGE_EN takes
        // the else branch, which uses the resource strings without the _en suffix and the icon_ch
        // icon.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
        // A fresh builder is made on each call, so re-rendering replaces the agreement text
        // instead of appending to the previous text.
        SpannableStringBuilder stringPublic = new SpannableStringBuilder();
        // Set before the text so the ClickableSpan inside it can react to taps; a TextView without
        // a link movement method does not pass clicks to its spans.
        tv_read_more_secret.setMovementMethod(MyLinkMovementMethod.getInstance());
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en)).setTitleText(getString(R.string.read_more_label_title_en));
            tv_read_more_label_title.setText(getString(R.string.read_more_label_content_en));
            tv_read_more_label_name.setText(getString(R.string.read_more_label_name_en));
            tv_read_more_label_call.setText(getString(R.string.read_more_label_called_en));
            tv_read_more_label_company.setText(getString(R.string.read_more_label_company_en));
            tv_read_more_label_position.setText(getString(R.string.read_more_label_position_en));
            tv_read_more_label_email.setText(getString(R.string.read_more_label_email_en));
            tv_read_more_label_phone.setText(getString(R.string.read_more_label_phone_en));
            tv_read_more_contant_us.setText(getString(R.string.login_tv_contactUs_en));
            tv_read_more_label_reason.setText(getString(R.string.read_more_label_reason_en));
            et_read_more_name.setHint(getString(R.string.read_more_hint_name_en));
            et_read_more_company.setHint(getString(R.string.read_more_hint_company_en));
            et_read_more_position.setHint(getString(R.string.read_more_hint_position_en));
            et_read_more_email.setHint(getString(R.string.read_more_hint_email_en));
            et_read_more_phone.setHint(getString(R.string.read_more_hint_phone_en));
            et_read_more_reason.setHint(getString(R.string.read_more_hint_reason_en));
            bt_read_more.setText(getString(R.string.read_more_bt_submit_en));

            rb_read_more_man.setText(getString(R.string.read_more_label_man_en));
            rb_read_more_woman.setText(getString(R.string.read_more_label_woman_en));
            cb_read_more.setText(getString(R.string.read_more_label_pull_en));
            tv_read_more_safe.setText(getString(R.string.read_more_label_safe_en));

            stringPublic.append(getString(R.string.read_more_label_secret_3_en));
            // Only the secret_4 part carries clickableSpan. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
            // newline appended next from inheriting the link.
            stringPublic.append(getString(R.string.read_more_label_secret_4_en), clickableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringPublic.append("\n");

        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch)).setTitleText(getString(R.string.read_more_label_title));
            tv_read_more_label_title.setText(getString(R.string.read_more_label_content));
            tv_read_more_label_name.setText(getString(R.string.read_more_label_name));
            tv_read_more_label_call.setText(getString(R.string.read_more_label_called));
            tv_read_more_label_company.setText(getString(R.string.read_more_label_company));
            tv_read_more_label_position.setText(getString(R.string.read_more_label_position));
            tv_read_more_label_email.setText(getString(R.string.read_more_label_email));
            tv_read_more_label_phone.setText(getString(R.string.read_more_label_phone));
            tv_read_more_contant_us.setText(getString(R.string.login_tv_contactUs));
            tv_read_more_label_reason.setText(getString(R.string.read_more_label_reason));
            et_read_more_name.setHint(getString(R.string.read_more_hint_name));
            et_read_more_company.setHint(getString(R.string.read_more_hint_company));
            et_read_more_position.setHint(getString(R.string.read_more_hint_position));
            et_read_more_email.setHint(getString(R.string.read_more_hint_email));
            et_read_more_phone.setHint(getString(R.string.read_more_hint_phone));
            et_read_more_reason.setHint(getString(R.string.read_more_hint_reason));
            bt_read_more.setText(getString(R.string.read_more_bt_submit));

            rb_read_more_man.setText(getString(R.string.read_more_label_man));
            rb_read_more_woman.setText(getString(R.string.read_more_label_woman));
            cb_read_more.setText(getString(R.string.read_more_label_pull));
            tv_read_more_safe.setText(getString(R.string.read_more_label_safe));

            stringPublic.append(getString(R.string.read_more_label_secret_3));
            stringPublic.append(getString(R.string.read_more_label_secret_4), clickableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringPublic.append("\n");
        }
        tv_read_more_secret.setText(stringPublic);
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFinish();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new LanguageUtil is made per tap. switchLanguage runs only on success, and it
                // re-reads the flag from SPUtils rather than being given it, so the page shows
                // whatever flag is stored when the callback fires.
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSuccess) {
                        if (isSuccess) {
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);
            }
        });
        bt_read_more.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View view) {
                // checkFormData returns true only once the request has been issued; in that case
                // the spinner keeps running until submitData's onSuccess stops it.
                boolean submit = checkFormData();
                if (!submit) {
                    bt_read_more.stopRote();
                }
            }
        });
        tv_read_more_contant_us.setOnClickListener(this);
    }

    /**
     * 校验表单信息
     */
    private boolean checkFormData() {
        // Values go into list in the same order as textViews, so the index of an empty value picks
        // the label to mark. For example, an empty company and phone give indices 1 and 4 and turn
        // those two labels red.
        ArrayList<String> list = new ArrayList<>();
        String name = et_read_more_name.getText().toString().trim();
        String company = et_read_more_company.getText().toString().trim();
        String position = et_read_more_position.getText().toString().trim();
        // The email is lowercased before both the pattern check and the send, so the value posted
        // as "email" is lowercase.
        String email = et_read_more_email.getText().toString().trim().toLowerCase();
        String phone = et_read_more_phone.getText().toString().trim();
        String reason = et_read_more_reason.getText().toString().trim();
        list.add(name);
        list.add(company);
        list.add(position);
        list.add(email);
        list.add(phone);
        list.add(reason);
        // Resets all labels to the default colour first, so a field fixed since the last attempt
        // no longer shows red.
        showError(null, true);
        boolean isEmpty = false;
        // The loop does not stop at the first empty field, so every empty field is marked while
        // only one toast is shown.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i))) {
                showError(textViews.get(i), false);
                isEmpty = true;
            }
        }
        if (isEmpty) {
            ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_empty_en) : getString(R.string.read_more_error_empty));
            return false;
        }
        String regex = "^([A-Za-z0-9_\\-\\.\\u4e00-\\u9fa5])+\\@([A-Za-z0-9_\\-\\.\\u4e00-\\u9fa5])+\\.([A-Za-z\\u4e00-\\u9fa5]+)$";
        Pattern regexCheckCharArray = Pattern.compile(regex);
        java.util.regex.Matcher matcher = regexCheckCharArray.matcher(email);
        boolean isMatched = matcher.matches();
        if (!isMatched) {
            showError(tv_read_more_label_email, false);
            ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_email_en) : getString(R.string.read_more_error_email));
            return false;
        }
        // Reached only with a non-empty, well-formed email. A phone that fails
        // SystemUtil.isNumeric marks only the phone label.
        if (!SystemUtil.isNumeric(phone)) {
            showError(tv_read_more_label_phone, false);
            ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_phone_en) : getString(R.string.read_more_error_phone));
            return false;
        }
        // Any state other than the man button being checked, including no button checked, sends
        // "2".
        String sex = rg_read_more_call.getCheckedRadioButtonId() == R.id.rb_read_more_man ? "1" : "2";
        long readMoreSubmitTime = SPUtils.getLong(ReadMoreActivity.this, REQUEST_KEY, 0L);
        if (readMoreSubmitTime != 0) {
            // Integer division of the elapsed milliseconds by 1000 gives whole seconds: 60999 ms
            // gives 60 and is refused, while 61000 ms gives 61 and passes. A clock set back makes
            // the difference negative, which is also at most 60 and is refused.
            if ((System.currentTimeMillis() - readMoreSubmitTime) / 1000 <= 60) {
                ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_iscommit_en) : getString(R.string.read_more_error_iscommit));
                return false;
            }
        }
        // The agreement box is checked last, so field errors and the throttle are reported before
        // it. Its toast joins secret_1 and secret_2 into one message.
        if (!cb_read_more_secret.isChecked()) {
            ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_label_secret_1_en) + getString(R.string.read_more_label_secret_2_en) : getString(R.string.read_more_label_secret_1) + getString(R.string.read_more_label_secret_2));
            return false;
        }
        submitData(name, company, position, email, phone, reason, sex);
        return true;
    }

    /**
     * 提交表单
     */
    private void submitData(String name, String company, String position, String email, String phone, String reason, String sex) {
        // Sent as 1 when the check box is ticked and 2 otherwise, the same 1/2 scheme used for
        // sex.
        int agree_recommend = cb_read_more.isChecked() ? 1 : 2;
        OkGo.<String>post(Constants.API_SEND_SIGN)
                .params("uname", name)
                .params("company_name", company)
                .params("sex", sex)
                .params("position", position)
                .params("email", email)
                .params("tel", phone)
                .params("apply_reason", reason)
                .params("agree_recommend", agree_recommend)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Stops the spinner before any branch, so every server code leaves the
                        // button usable again.
                        bt_read_more.stopRote();
                        // SystemUtil.getCode reads the status from the response body. 1 is handled
                        // as success, 30001 and 30002 each show their own message, and any other
                        // value falls through to the generic network message.
                        switch (SystemUtil.getCode(response.body())) {
                            case 1:
                                // The success time is stored only here, so rejected or failed
                                // sends do not start the 60-second window in checkFormData.
                                SPUtils.saveLong(ReadMoreActivity.this, REQUEST_KEY, System.currentTimeMillis());
                                ToastHelper.getInstance().displayToastShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_success_en) : getString(R.string.read_more_success), true);
                                // Restores the form to its starting choices: man selected,
                                // recommendation box ticked and text fields emptied. The agreement
                                // box cb_read_more_secret keeps whatever the user set.
                                rb_read_more_man.setChecked(true);
                                cb_read_more.setChecked(true);
                                // onDestroy nulls editViews, so this check covers a response that
                                // arrives after the activity is gone.
                                if (editViews != null) {
                                    for (EditText editView : editViews) {
                                        editView.setText("");
                                    }
                                }
                                // Making the scroll view focusable and focusing it takes focus off
                                // the just-cleared inputs before the view scrolls back to the top.
                                sr_read_more.setFocusable(true);
                                sr_read_more.setFocusableInTouchMode(true);
                                sr_read_more.requestFocus();
                                sr_read_more.scrollTo(0, 0);
                                break;
                            case 30001:
                                ToastHelper.getInstance().displayToastShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_isset_en) : getString(R.string.read_more_error_isset), false);
                                break;
                            case 30002:
                                // 30002 reuses the same email message as the local pattern check.
                                ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.read_more_error_email_en) : getString(R.string.read_more_error_email));
                                break;
                            default:
                                netErrorMsg();
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request shows the same generic network message as an unknown
                        // code in onSuccess.
                        netErrorMsg();
                    }
                });
    }

    /**
     * With isReset true, the textView argument is ignored and every listed label returns to
     * #FF333333. Otherwise only the label that is the same object as textView turns red; a label
     * not in textViews, such as the salutation label, is left unchanged.
     */
    private void showError(TextView textView, boolean isReset) {
        if (!isReset) {
            for (TextView textView1 : textViews) {
                if (textView1 == textView) {
                    textView1.setTextColor(getColor(R.color.red));
                    break;
                }
            }
        } else {
            for (TextView textView1 : textViews) {
                textView1.setTextColor(Color.parseColor("#FF333333"));
            }
        }
    }

    @Override
    public String getLastPath() {
        return null;
    }

    @Override
    public String getLastTitle() {
        return null;
    }

    @Override
    public MWebView getWv() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the contact-us text registers this activity as its click listener, so this single
        // case handles every click routed here.
        switch (view.getId()) {
            case R.id.tv_read_more_contant_us:
                new ContactUsDialog.Builder(this).create().show();
                break;
        }
    }

    /**
     * Declared as a field initialiser, so it exists before onCreate runs and switchLanguage can
     * attach it to the agreement text.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("file:///android_asset/index.html#").append("/").append("learn-more-agree").append("?isAndroid=1");
            toActivity("/hmm/common", urlBuilder.toString());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link red and underlined, replacing the TextView's own link colour.
            ds.setColor(getColor(R.color.red));
            ds.setUnderlineText(true);
            ds.setAntiAlias(true);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen, using the decor view's window token so
        // no particular field needs to hold focus; HIDE_NOT_ALWAYS leaves a force-shown keyboard
        // open. Any exception is printed and swallowed so pausing continues.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, the stored flag is compared with the one last rendered,
        // and the page is redrawn only when they differ.
        int nowLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != nowLanguageFlag) {
            lastLanguageFlag = nowLanguageFlag;
            switchLanguage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are cleared and dropped after super.onDestroy; the null check in submitData's
        // success branch relies on this.
        textViews.clear();
        editViews.clear();
        textViews = null;
        editViews = null;
    }
}
