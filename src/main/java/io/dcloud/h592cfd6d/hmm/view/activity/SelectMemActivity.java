/*
 * A screen, marked deprecated, that shows a web page whose address arrives in the intent extra
 * "path" and confirms a selection through its title bar. The right-hand title text builds a script
 * from the same path and runs it in the page once loading has finished. A result containing "ok"
 * closes the screen. The title and button labels come from the stored language preference, which
 * is reread each time the page signals a language switch.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/selectmem")
@Deprecated
public class SelectMemActivity extends BaseActivity {
    private TitleBuilder titleBuilder;
    private MWebView wv_select;
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_mem);
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        initView();
    }

    @Override
    public MWebView getWv() {
        return wv_select;
    }

    private void initView() {
        // path is read first because the confirm listener and the final go call both use it.
        path = getIntent().getStringExtra("path");
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinish();
                    }
                });
        // switchLanguage only touches titleBuilder, so it can run before wv_select is looked up.
        // The confirm listener below refers to wv_select only when clicked, after initView has
        // assigned it.
        switchLanguage();
        titleBuilder.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks made while the page is still loading are ignored, as is an empty
                        // script from getJsMethod, so nothing is sent to a half-loaded page.
                        if (!wv_select.isFinish())
                            return;
                        String jsMethod = Config.getInstance().getJsMethod(path, null);
                        if (TextUtils.isEmpty(jsMethod))
                            return;
                        LogUtil.e(jsMethod);
                        wv_select.getWebView().evaluateJavascript(jsMethod, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.e(value + "：返回结果");
                                // Any result containing "ok", for example the JSON-encoded string
                                // "\"ok\"", closes the screen; any other result keeps it open.
                                if (value.contains("ok"))
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFinish();
                                        }
                                    });
                            }
                        });
                    }
                }

        );
        wv_select = findViewById(R.id.wv_select);
        wv_select.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean finish) {
                if(finish)
                wv_select.dismissWait();
            }
        });
        wv_select.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int language) {
                switchLanguage();
            }
        });
        wv_select.go(path);

    }

    private void switchLanguage() {
        // The language is read from the stored preference each time, not from a cached value, and
        // the int passed by the page's language signal is not used.
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (flag == Constants.LANGUAGE_CN) {
            titleBuilder.setTitleText(getString(R.string.member_title));
            titleBuilder.setRightText(getString(R.string.member_right));
        } else {
            titleBuilder.setTitleText(getString(R.string.member_title_en));
            titleBuilder.setRightText(getString(R.string.member_right_en));
        }
    }

    @Override
    public void onDestroy() {
        // Here the base class tears down first and the web view is destroyed afterwards; the null
        // check makes a repeated call do nothing.
        super.onDestroy();
        if (wv_select != null) {
            wv_select.destroy();
            wv_select = null;
            titleBuilder = null;
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Both titles are whatever the title bar currently shows, so they reflect the last
        // language switch. They must be called before onDestroy, which nulls titleBuilder.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base class, the reverse of the order in onResume.
        wv_select.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_select.getWebView().onResume();
        wv_select.getWebView().resumeTimers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        savedInstanceState.putString("path", path);
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        this.path = savedInstanceState.getString("path");
        super.onCreate(savedInstanceState, persistentState);
    }
}
