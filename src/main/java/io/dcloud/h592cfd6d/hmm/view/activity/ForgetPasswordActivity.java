/*
 * Hosts a password-recovery web page inside an MWebView, with a native title bar whose right icon
 * toggles between Chinese and English. The language flag is read from shared preferences and
 * cached in lastLanguageFlag. The toggle, onRestart and the page's own language callback each
 * update that cache and redraw the title through switchLanguage, which reads preferences again.
 * The page can set the title text, or close the screen by reporting a result of "0". initView must
 * run before initListener, because the listeners attach to the builder and web view that initView
 * creates.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/forgetpassword")
public class ForgetPasswordActivity extends BaseActivity {

    private TitleBuilder builder;
    private MWebView wv_forget_pass;
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The cached flag lets onRestart detect a language change made on another screen while
        // this one was stopped.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses through the wrapper, while onResume resumes the inner WebView and its timers
        // directly.
        wv_forget_pass.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view, clears the fields and swaps in an empty layout; the null check
        // skips this when the view was never found or was already released.
        if (null != wv_forget_pass) {
            wv_forget_pass.destroy();
            wv_forget_pass = null;
            builder = null;
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Both title getters read the label currently shown, so they reflect whatever
        // switchLanguage or the page set last; they need builder, which exists only after initView
        // and before onDestroy.
        return builder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return builder.getText().getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_forget_pass.getWebView().onResume();
        wv_forget_pass.getWebView().resumeTimers();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // The new flag is pushed to the page only when the stored flag differs; the cache and
        // title change once the script's callback fires, not at once.
        if (lastLanguageFlag != flag) {
            wv_forget_pass.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("file:///android_asset/index.html#/forgotpassword?isAndroid=1", new Object[]{flag}), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    lastLanguageFlag = flag;
                    switchLanguage();
                }
            });
        }
    }

    @Override
    public MWebView getWv() {
        return wv_forget_pass;
    }

    private void initView() {
        wv_forget_pass = findViewById(R.id.wv_forget_pass);

        // Loads the page before the title bar exists, so the listeners set below can only act on
        // later page events.
        wv_forget_pass.go(path);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);

        builder = new TitleBuilder(this).type(0).setLeftIco(getString(R.string.icon_back));
        wv_forget_pass.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a numeric result of 0 closes the screen; other numbers are ignored,
                        // and non-numeric text makes parseInt throw.
                        if (Integer.parseInt(data) == 0) {
                            mFinish();
                        }
                    }
                });
            }
        });

        wv_forget_pass.setOnSetDataListener(new MWebView.OnSetDataListener() {
            @Override
            public void onSetData(String[] data) {
                // Uses only the first element as the title; an empty array throws.
                builder.setTitleText(data[0]);
            }
        });

        // 初始化ui显示
        switchLanguage();
    }

    private void initListener() {
        // 设置中英文切换的点击事件
        builder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flag of 2 becomes 1; any other value, including the default 0, becomes 2.
                final Integer flag = lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN;
                wv_forget_pass.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("file:///android_asset/index.html#/forgotpassword?isAndroid=1", new Object[]{flag}), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Stores and caches the value the script returns, not the flag that was
                        // sent, so the page decides the resulting language; switchLanguage then
                        // reads it back from preferences.
                        SPUtils.saveInt(ForgetPasswordActivity.this, "language_flag", Integer.parseInt(value));
                        lastLanguageFlag = Integer.parseInt(value);
                        switchLanguage();
                    }
                });
            }
        });

        // 设置左侧返回箭头的点击事件
        builder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wv_forget_pass.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int flag) {
                // switchLanguage reads the stored flag rather than this argument, so the title
                // follows preferences; the cache is updated afterwards.
                switchLanguage();
                lastLanguageFlag = flag;
            }
        });
    }

    private void switchLanguage() {
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // Any flag other than the Chinese one, including the default, shows the English icon and
        // title.
        if (flag == Constants.LANGUAGE_CN) {
            builder.setRightIco(getString(R.string.icon_ch));
            builder.setTitleText(getString(R.string.change_email));
        } else {
            builder.setRightIco(getString(R.string.icon_en));
            builder.setTitleText(getString(R.string.change_email_en));
        }
    }
}
