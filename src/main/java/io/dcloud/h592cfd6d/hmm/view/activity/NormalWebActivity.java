/*
 * Shows a web page in a WebView, taking its address from the launching intent's "urls" string
 * array and reloading it when the user switches language. onCreate sets up the view, reads the
 * array in initData, then switchLanguage sets the language icon and loads the page. With no array
 * the screen shows a network-error message and finishes. Any link tapped inside the page is handed
 * to an outside app through ACTION_VIEW instead of opening in the WebView.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;

/*******************************************************
 *
 * @describe: 通用h5 页面
 *
 ******************************************************/
@Route(path = "/hmm/web")
public class NormalWebActivity extends BaseActivity {

    private WebView web;
    private TitleBuilder titleBuilder;
    private int lastLang;
    /**
     * Either a single address for every language, or two addresses indexed by language code minus
     * one.
     */
    private String[] urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.normal_web_activity);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        initView();
        // initData runs before switchLanguage so urls is set first; when urls is null,
        // switchLanguage still runs but returns before loading anything.
        initData();

        switchLanguage();

    }


    private void initView() {
        web = findViewById(R.id.web);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);  //打开js支持
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//不使用内置缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // File access is on, so the WebView can read file: URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
        webSettings.setGeolocationEnabled(true); //定位权限
        titleBuilder = new TitleBuilder(this).
                setLeftIco(getString(R.string.icon_back)).
                setLeftIcoListening(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFinish();
                            }
                        }
                ).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        }).type(1);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link; stay on the current page
                }
                return true;
            }
        });

    }


    private void switchLanguage() {
        // Also sets lastLang, which decides which of two addresses to load.
        lastLang = SPUtils.getLang();
        if (lastLang == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
        }
        if (urls == null) {
            return;
        }
        if (urls.length == 2) {
            // The index is lastLang minus one, so code 1 loads urls[0] and code 2 loads urls[1];
            // any other code would be out of range. Arrays longer than two load nothing.
            web.loadUrl(urls[lastLang - 1]); //按语言选择地址
        } else if (urls.length == 1) {
            web.loadUrl(urls[0]); //不区分语言
        }
    }

    private void initData() {
        urls = getIntent().getStringArrayExtra("urls");
        // An empty array is treated the same as a missing one.
        if (urls == null || urls.length == 0) {
            netErrorMsg();
            mFinish();
        }
    }

    @Override
    public String getTitleText() {
        // Returns an empty string rather than reading the title bar.
        return "";
    }
}
