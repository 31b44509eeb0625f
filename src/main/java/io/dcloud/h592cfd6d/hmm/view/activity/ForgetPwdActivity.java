/*
 * Runs a two-tab password recovery screen where the user proves ownership of a phone number or
 * email address with a one-time code, then moves on to the password change route. switchLanguage
 * builds the tab titles and title bar from the saved language flag. The pager adapter inflates the
 * phone page at position 0 and the email page at position 1, and stores each page's widgets in
 * activity fields that the listeners and network callbacks read later. Sending a code posts the
 * account with OkGo and starts a TimerHandler countdown on success; postNext checks the code and
 * forwards account and type in a Bundle.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.handler.TimerHandler;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChoosePhoneAreaDialog;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Reachable through ARouter at this path.
 */
@Route(path = "/hmm/forget")
public class ForgetPwdActivity extends BaseActivity {

    private MagicIndicator forget_tab;
    private ViewPager vp_forget;

    /**
     * Tab titles for the current language, shared by the pager adapter and the indicator adapter;
     * both take their page count from its size, so it must be set before either adapter is
     * attached.
     */
    private List<String> datas;

    /**
     * These page widgets are rebound each time a page is inflated, so after a language switch they
     * point at the newest page views.
     */
    private EditText et_forget_pwd_email;
    private EditText et_forget_pwd_phone;
    private EditText et_email_code;
    private EditText et_phone_code;
    private TextView tv_phone_area_code;
    private TextView tv_forget_emial_msg;
    private TextView tv_forget_phone_msg;
    private IconView iv_forget_clear_phone;
    private IconView iv_forget_clear_email1;

    /**
     * Loaded in switchLanguage; the toggle and every message choice read it, so error texts follow
     * the flag as of the last switch.
     */
    private int lastLanguageFlag;

    // 标签页标题
    private String[] sTitle = new String[]{"手机", "邮箱"};
    private String[] sTitle_en = new String[]{"Phone", "Email"};

    private TitleBuilder titleBuilder;
    private MyVpAdapter myVpAdapter;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    /**
     * Each is created lazily on the first send tap of its page and reused on later taps; onDestroy
     * removes their messages and nulls them.
     */
    private TimerHandler phoneCodehandler;
    private TimerHandler emailCodehandler;

    /**
     * Set in onStop only when a pending tick was found and removed, so onRestart resumes just
     * those countdowns; a true flag implies the matching handler was non-null at that moment.
     */
    private boolean isPausePhoneHander = false;
    private boolean isPauseEmailHander = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates titleBuilder and the pager that switchLanguage fills,
        // and initListener attaches the toggle to the right icon that switchLanguage has just set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foget_pwd);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        initListener();
    }

    private void initView() {
        // Type 0 title bar whose back icon closes the screen through mFinish.
        titleBuilder = new TitleBuilder(this).type(0)
                .setLeftIco(getString(R.string.icon_back)).setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinish();
                    }
                });
        // Both the top bar and the form container get top padding from StatusBarUtil, to match the
        // status bar setup done in onCreate.
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        StatusBarUtil.setViewTopPadding(this, R.id.ll_forget_contain);

        forget_tab = findViewById(R.id.forget_tab);
        vp_forget = findViewById(R.id.vp_forget);
        // Dragging past the first or last tab shows no edge effect.
        vp_forget.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 切换语言
     */
    private void switchLanguage() {
        // Runs at startup and after each toggle; with nothing saved, the default flag is used.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            datas = Arrays.asList(sTitle_en);
        } else {
            datas = Arrays.asList(sTitle);
        }
        // The title follows the same flag as the tabs. Only the value 1 shows the _en title text
        // and icon_en; any other value, including the default 0, shows the Chinese variants.
        if (lastLanguageFlag != Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            titleBuilder.setTitleText(getString(R.string.forgot_title));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en));
            titleBuilder.setTitleText(getString(R.string.forgot_title_en));
        }

        // The first call attaches the adapter; later calls go through
        // MyVpAdapter.notifyDataSetChanged, which discards both pages and inflates them again so
        // hints and button texts pick up the new language.
        if (myVpAdapter == null) {
            myVpAdapter = new MyVpAdapter();
            vp_forget.setAdapter(myVpAdapter);
        } else {
            myVpAdapter.notifyDataSetChanged();
        }
        // Re-registered on every call, replacing the previous listener so only one is active.
        // Selecting the email page (1) clears the phone message, and selecting the phone page (0)
        // clears the email message, so an error does not linger on the page being left.
        vp_forget.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (tv_forget_phone_msg != null) {
                        tv_forget_phone_msg.setText("");
                    }
                } else if (position == 0) {
                    if (tv_forget_emial_msg != null) {
                        tv_forget_emial_msg.setText("");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Navigator and adapter are built once; later calls only refresh the titles through
        // notifyDataSetChanged.
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
        }
        if (commonNavigatorAdapter == null) {
            commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Guards against the adapter being asked for its count before datas is
                    // assigned.
                    return datas == null ? 0 : datas.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                    // Normal and selected colors are both white, so only the line indicator marks
                    // the selected tab.
                    titleView.setNormalColor(Color.WHITE);
                    titleView.setSelectedColor(Color.WHITE);
                    titleView.setText(datas.get(index));
                    titleView.setTextSize(18);
                    titleView.setPadding(0, 6, 0, 6);
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // index is final and captured per title, so a tap on a title moves the
                            // pager to that page.
                            vp_forget.setCurrentItem(index);
                        }
                    });
                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(getResources().getColor(R.color.white));
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    // The line is 2 dp high, and MODE_WRAP_CONTENT sizes its width to the title
                    // text.
                    indicator.setLineHeight(JZUtils.dip2px(context, 2));
                    indicator.setYOffset(3);
                    return indicator;
                }
            };
            commonNavigator.setAdapter(commonNavigatorAdapter);
            // Adjust mode spreads the titles across the indicator's width, and bind keeps the
            // indicator in step with pager scrolling and selection; both happen only on the first
            // build.
            commonNavigator.setAdjustMode(true);
            forget_tab.setNavigator(commonNavigator);
            ViewPagerHelper.bind(forget_tab, vp_forget);
        } else {
            commonNavigatorAdapter.notifyDataSetChanged();
        }

        // 修改完语言后清除提示信息
        if (tv_forget_emial_msg != null) {
            tv_forget_emial_msg.setText("");
        }
        if (tv_forget_phone_msg != null) {
            tv_forget_phone_msg.setText("");
        }
    }

    private void initListener() {
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between EN and CN: any flag other than EN, including the default, switches
                // to EN. The flag is saved before switchLanguage runs because switchLanguage and
                // both page builders read it back from SPUtils.
                Integer language = Constants.LANGUAGE_DUFAULT;
                if (lastLanguageFlag == Constants.LANGUAGE_EN) {
                    language = Constants.LANGUAGE_CN;
                } else {
                    language = Constants.LANGUAGE_EN;
                }
                SPUtils.saveInt(ForgetPwdActivity.this, "language_flag", language);
                switchLanguage();
            }
        });
    }

    @Override
    public MWebView getWv() {
        // The screen has no web view, so null is returned.
        return null;
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Reads the live title text, so the result reflects the language chosen by the latest
        // switch.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        // Same live title text as getLastTitle.
        return titleBuilder.getText().getText().toString();
    }

    /**
     * 初始化邮箱找回密码
     */
    private View getForgetEmailView() {
        // Inflated without a parent; instantiateItem adds it to the pager container.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_forgetpwd_email, null, false);

        et_forget_pwd_email = inflate.findViewById(R.id.et_forget_pwd_email);
        iv_forget_clear_email1 = inflate.findViewById(R.id.iv_forget_clear_email);
        et_email_code = inflate.findViewById(R.id.et_email_code);
        TextView tv_email_code_send = inflate.findViewById(R.id.tv_email_code_send);
        final SubmitButton tv_email_next = inflate.findViewById(R.id.tv_email_next);
        tv_forget_emial_msg = inflate.findViewById(R.id.tv_forget_emial_msg);

        // Reads the saved flag directly; when pages are inflated, switchLanguage has already
        // loaded the same value into lastLanguageFlag.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_EN) {
            et_forget_pwd_email.setHint(getString(R.string.forget_et_email_hint_en));
            et_email_code.setHint(getString(R.string.forget_et_code_hint_en));
            tv_email_code_send.setText(getString(R.string.forget_tv_send_code_en));
            tv_email_next.setText(getString(R.string.forget_tv_next_en));
        } else {
            et_forget_pwd_email.setHint(getString(R.string.forget_et_email_hint));
            et_email_code.setHint(getString(R.string.forget_et_code_hint));
            tv_email_code_send.setText(getString(R.string.forget_tv_send_code));
            tv_email_next.setText(getString(R.string.forget_tv_next));
        }

        // Send taps go through PhoneViewClickListener, which dispatches by view id to
        // sendEmailCode.
        tv_email_code_send.setOnClickListener(new PhoneViewClickListener());
        tv_email_next.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button itself so postNext can tell the phone page from the email page
                // by id and call stopRote on it.
                postNext(tv_email_next);
            }
        });

        et_forget_pwd_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only for non-blank text, so whitespace alone hides it;
                // typing also clears the page's error message.
                if (et_forget_pwd_email.getText().toString().trim().length() > 0) {
                    iv_forget_clear_email1.setVisibility(View.VISIBLE);
                    tv_forget_emial_msg.setText("");
                } else {
                    iv_forget_clear_email1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_email_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the code clears the email error message.
                tv_forget_emial_msg.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_forget_clear_email1.setOnClickListener(new PhoneViewClickListener());

        // Shares one focus listener, which tells the fields apart by id.
        et_forget_pwd_email.setOnFocusChangeListener(myfocusListener);
        et_email_code.setOnFocusChangeListener(myfocusListener);

        return inflate;
    }

    // 输入框焦点变化监听
    private View.OnFocusChangeListener myfocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                if (view.getId() == R.id.et_forget_pwd_email) {
                    tv_forget_emial_msg.setText("");
                    iv_forget_clear_email1.setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.et_email_code) {
                    tv_forget_emial_msg.setText("");
                } else if (view.getId() == R.id.et_phone_code) {
                    tv_forget_phone_msg.setText("");
                } else if (view.getId() == R.id.et_forget_pwd_phone) {
                    tv_forget_phone_msg.setText("");
                    iv_forget_clear_phone.setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getId() == R.id.et_forget_pwd_email && et_forget_pwd_email.getText().toString().trim().length() > 0) {
                    iv_forget_clear_email1.setVisibility(View.VISIBLE);
                } else if (view.getId() == R.id.et_forget_pwd_phone && et_forget_pwd_phone.getText().toString().trim().length() > 0) {
                    iv_forget_clear_phone.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private View getForgetPhoneView() {
        // Mirrors getForgetEmailView, adding the area code row and its label.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_forgetpwd_phone, null, false);

        LinearLayout ll_phone_area = inflate.findViewById(R.id.ll_phone_area);
        et_forget_pwd_phone = inflate.findViewById(R.id.et_forget_pwd_phone);
        iv_forget_clear_phone = inflate.findViewById(R.id.iv_forget_clear_phone);
        et_phone_code = inflate.findViewById(R.id.et_phone_code);
        TextView tv_phone_send_code = inflate.findViewById(R.id.tv_phone_send_code);
        final SubmitButton tv_phone_next = inflate.findViewById(R.id.tv_phone_next);
        tv_phone_area_code = inflate.findViewById(R.id.tv_phone_area_code);
        tv_forget_phone_msg = inflate.findViewById(R.id.tv_forget_phone_msg);

        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_EN) {
            et_forget_pwd_phone.setHint(getString(R.string.forget_et_phone_hint_en));
            et_phone_code.setHint(getString(R.string.forget_et_code_hint_en));
            tv_phone_send_code.setText(getString(R.string.forget_tv_send_code_en));
            tv_phone_next.setText(getString(R.string.forget_tv_next_en));
        } else {
            et_forget_pwd_phone.setHint(getString(R.string.forget_et_phone_hint));
            et_phone_code.setHint(getString(R.string.forget_et_code_hint));
            tv_phone_send_code.setText(getString(R.string.forget_tv_send_code));
            tv_phone_next.setText(getString(R.string.forget_tv_next));
        }

        // The area row, clear icon and send button each get their own PhoneViewClickListener,
        // which routes by id.
        ll_phone_area.setOnClickListener(new PhoneViewClickListener());
        iv_forget_clear_phone.setOnClickListener(new PhoneViewClickListener());
        tv_phone_send_code.setOnClickListener(new PhoneViewClickListener());
        tv_phone_next.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                postNext(tv_phone_next);
            }
        });

        et_forget_pwd_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_forget_pwd_phone.getText().toString().trim().length() > 0) {
                    iv_forget_clear_phone.setVisibility(View.VISIBLE);
                    tv_forget_phone_msg.setText("");
                } else {
                    iv_forget_clear_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_forget_phone_msg.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_forget_pwd_phone.setOnFocusChangeListener(myfocusListener);
        et_phone_code.setOnFocusChangeListener(myfocusListener);

        return inflate;
    }

    /**
     * 选择国际区号
     */
    private void showAreaDialog() {
        // The anonymous subclass overrides onCheck to write the picked code into the phone page;
        // the null check covers a phone page that was never inflated.
        final ChoosePhoneAreaDialog dialog = new ChoosePhoneAreaDialog(this) {
            @Override
            public void onCheck(String flagCode) {
                if (tv_phone_area_code != null) {
                    tv_phone_area_code.setText(flagCode);
                }
            }
        };
        dialog.show();
        // The window is fetched after show. On Lollipop and above, content is laid out behind the
        // status bar and the dialog draws the system bar backgrounds; older releases use the
        // translucent status flag instead.
        Window window = dialog.getWindow();
        // 全透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(final View v) {
        // Lowercased the same way as in postNext, so the address the code is sent to and the
        // address checked later match.
        String Email = et_forget_pwd_email.getText().toString().trim().toLowerCase();
        // Only an empty value or one without "@" is rejected, so "a@" passes this check.
        if (TextUtils.isEmpty(Email) || !Email.contains("@")) {
            showErroMsg(tv_forget_emial_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.forget_label_email_null_en : R.string.forget_label_email_null);
            return;
        }
        if (emailCodehandler == null) {
            // Bound to the send view of the first tap and reused afterwards.
            emailCodehandler = new TimerHandler((TextView) v, 60);
        }
        showWaitProgressDialog();
        // Posts the email address as the only parameter and shows a wait dialog until a response
        // arrives.
        OkGo.<String>post(Constants.API_SEND_PHONE_CODE)
                .params("email", Email)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A successful status starts the countdown with MSG_TICK. A failed status
                        // leaves the send view alone and shows a message: code 82 selects
                        // login_label_login_account_inenable, and any other code selects the
                        // send-failure text.
                        if (SystemUtil.getStatus(response.body())) {
                            dismissWaitProgressDialog();
                            if (emailCodehandler != null) {
                                emailCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
                            }
                        } else {
                            if (SystemUtil.getCode(response.body()) == 82) {
                                tv_forget_emial_msg.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.login_label_login_account_inenable_en) : getString(R.string.login_label_login_account_inenable));
                            } else {
                                tv_forget_emial_msg.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.forget_lable_code_send_fail_en) : getString(R.string.forget_lable_code_send_fail));
                            }
                            dismissWaitProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error, shows the generic message, closes the wait dialog
                        // and sends MSG_RESET to the handler if one exists.
                        super.onError(response);
                        netErrorMsg();
                        dismissWaitProgressDialog();
                        if (emailCodehandler != null) {
                            emailCodehandler.sendEmptyMessage(TimerHandler.MSG_RESET);
                        }
                    }
                });
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode(final View v) {
        String Phone = et_forget_pwd_phone.getText().toString().trim();
        // The phone must be non-empty and pass SystemUtil.isNumeric; the area code label text is
        // sent with it.
        if (TextUtils.isEmpty(Phone) || !SystemUtil.isNumeric(Phone)) {
            showErroMsg(tv_forget_phone_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
            return;
        }
        if (phoneCodehandler == null) {
            // Created once for the phone page and bound to the send view of the first tap.
            phoneCodehandler = new TimerHandler((TextView) v, 60);
        }
        showWaitProgressDialog();
        OkGo.<String>post(Constants.API_SEND_PHONE_CODE)
                .params("phone", Phone)
                .params("area_code", tv_phone_area_code.getText().toString().trim())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Same status handling as the email send: the countdown starts only on
                        // success, and failures show the code 82 or the general failure text.
                        if (SystemUtil.getStatus(response.body())) {
                            dismissWaitProgressDialog();
                            if (phoneCodehandler != null) {
                                phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
                            }
                        } else {
                            if (SystemUtil.getCode(response.body()) == 82) {
                                tv_forget_phone_msg.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.login_label_login_account_inenable_en) : getString(R.string.login_label_login_account_inenable));
                            } else {
                                tv_forget_phone_msg.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.forget_lable_code_send_fail_en) : getString(R.string.forget_lable_code_send_fail));
                            }
                            dismissWaitProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure resets the phone countdown through MSG_RESET.
                        super.onError(response);
                        netErrorMsg();
                        dismissWaitProgressDialog();
                        if (phoneCodehandler != null) {
                            phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_RESET);
                        }
                    }
                });
    }

    private void postNext(final View v) {
        // The tapped button's id picks the page: the phone button stores type 1 and sends "phone",
        // and any other button stores type 2 and sends the lowercased "email".
        HttpParams httpParams = new HttpParams();
        final Bundle bundle = new Bundle();
        String account;
        String code;
        if (v.getId() == R.id.tv_phone_next) {
            bundle.putInt("type", 1);
            account = et_forget_pwd_phone.getText().toString().trim();
            code = et_phone_code.getText().toString().trim();
            httpParams.put("phone", account);
        } else {
            bundle.putInt("type", 2);
            account = et_forget_pwd_email.getText().toString().trim().toLowerCase();
            code = et_email_code.getText().toString().trim();
            httpParams.put("email", account);
        }
        // Each early return and each callback calls stopRote on the tapped button, so every exit
        // from postNext ends with that call.
        if (TextUtils.isEmpty(account)) {
            if (v.getId() == R.id.tv_phone_next) {
                showErroMsg(tv_forget_phone_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.forget_label_phone_null_en : R.string.forget_label_phone_null);
            } else if (v.getId() == R.id.tv_email_next) {
                showErroMsg(tv_forget_emial_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.forget_label_email_null_en : R.string.forget_label_email_null);
            }
            ((SubmitButton) v).stopRote();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            // An empty code shows its message on the page of the tapped button.
            showErroMsg(v.getId() == R.id.tv_phone_next ? tv_forget_phone_msg : tv_forget_emial_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.forget_label_code_null_en : R.string.forget_label_code_null);
            ((SubmitButton) v).stopRote();
            return;
        }

        // The account goes into the Bundle only after both checks pass.
        bundle.putString("account", account);

        httpParams.put("code", code);
        // Sends the account plus "code" to the check endpoint.
        OkGo.<String>post(Constants.API_CHECK_CODE).params(httpParams)
                // 检测验证码是否正确
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On a successful status, opens /hmm/changeusrpwd with type and account;
                        // otherwise shows the wrong-code message on the tapped button's page.
                        if (SystemUtil.getStatus(response.body())) {
                            toActivity("/hmm/changeusrpwd", bundle);
                        } else {
                            showErroMsg(v.getId() == R.id.tv_phone_next ? tv_forget_phone_msg : tv_forget_emial_msg, lastLanguageFlag == Constants.LANGUAGE_EN ? R.string.change_lable_code_wrong_en : R.string.change_lable_code_wrong);
                        }
                        ((SubmitButton) v).stopRote();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure shows the generic message and leaves both fields as
                        // they are.
                        super.onError(response);
                        netErrorMsg();
                        ((SubmitButton) v).stopRote();
                    }
                });

    }

    /**
     * Resolves the string resource and shows it in the given label, which must be non-null.
     */
    private void showErroMsg(TextView textView, int resources) {
        String erroMsg = getString(resources);
        textView.setText(erroMsg);
    }

    /**
     * Dispatches by view id; ids not listed below are ignored. Each wired view gets its own
     * instance.
     */
    class PhoneViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_phone_area:
                    showAreaDialog();
                    break;
                case R.id.iv_forget_clear_phone:
                    if (et_forget_pwd_phone != null) {
                        et_forget_pwd_phone.setText("");
                    }
                    break;
                case R.id.tv_phone_send_code:
                    sendPhoneCode(v);
                    break;
                case R.id.iv_forget_clear_email:
                    if (et_forget_pwd_email != null) {
                        et_forget_pwd_email.setText("");
                    }
                    break;
                case R.id.tv_email_code_send:
                    sendEmailCode(v);
                    break;
            }
        }
    }

    /**
     * Rebuilds both pages whenever notifyDataSetChanged is called after a language switch.
     */
    class MyVpAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Example: after a switch getCount is 2, so the next two getItemPosition calls, one
            // per live page, return POSITION_NONE. The pager then destroys both pages and
            // instantiates them again, and later calls fall back to the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = getForgetPhoneView();
            } else if (position == 1) {
                view = getForgetEmailView();
            }
            String account = SPUtils.getString(getApplicationContext(), "account", "");
            if (SystemUtil.isNumeric(account)) {
                if (et_forget_pwd_phone != null) {
                    et_forget_pwd_phone.setText(account);
                }
            } else {
                if (et_forget_pwd_email != null) {
                    et_forget_pwd_email.setText(account);
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onStop() {
        // Clears both error messages whenever the screen stops.
        super.onStop();
        // 关闭界面的时候清除提示信息
        if (tv_forget_emial_msg != null) {
            tv_forget_emial_msg.setText("");
        }
        if (tv_forget_phone_msg != null) {
            tv_forget_phone_msg.setText("");
        }

        // 如果计时器后台正在计时，关闭倒计时，同时保存状态
        if (phoneCodehandler != null) {
            if (phoneCodehandler.hasMessages(TimerHandler.MSG_TICK)) {
                phoneCodehandler.removeMessages(TimerHandler.MSG_TICK);
                isPausePhoneHander = true;
            }
        }

        if (emailCodehandler != null) {
            if (emailCodehandler.hasMessages(TimerHandler.MSG_TICK)) {
                emailCodehandler.removeMessages(TimerHandler.MSG_TICK);
                isPauseEmailHander = true;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 如果在关闭前计时器正在倒计时，重新打开时继续倒计时
        if (isPausePhoneHander) {
            // Posts one MSG_TICK to resume the paused countdown; resetting the flag keeps a later
            // restart from posting it again.
            phoneCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
            isPausePhoneHander = false;
        }

        if (isPauseEmailHander) {
            emailCodehandler.sendEmptyMessage(TimerHandler.MSG_TICK);
            isPauseEmailHander = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除计时器的消息队列
        if (phoneCodehandler != null) {
            phoneCodehandler.removeCallbacksAndMessages(null);
            phoneCodehandler = null;
        }
        if (emailCodehandler != null) {
            emailCodehandler.removeCallbacksAndMessages(null);
            emailCodehandler = null;
        }
        // Calls ClickUtils.fixInputMethodManagerLeak with this activity as the last step of
        // teardown.
        ClickUtils.fixInputMethodManagerLeak(this);
    }
}
