package io.dcloud.h592cfd6d.hmm.service;

import android.content.Context;
import android.webkit.WebView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

/**
 * Holds the one app-wide MWebView, created on the application context and kept for the whole
 * process. It runs the native login page (index.html#/nativelogin), which keeps the web session:
 * the login screens hand it the login result (window.web.nativeLoginCallBack), and the app reports
 * its state to it (window.web.nativeStatus). Created by the first getInstance() call
 * (MyApplication.onCreate), which starts loading that page.
 */
public class WebViewManager {

    /**
     * The page the shared view runs.
     */
    private static final String NATIVE_LOGIN_URL = "file:///android_asset/index.html#/nativelogin?isAndroid=1";

    private static WebViewManager instance;

    private final MWebView mWebView;

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager(MyApplication.getInstance());
        }
        return instance;
    }

    private WebViewManager(Context context) {
        mWebView = new MWebView(context);
        mWebView.go(NATIVE_LOGIN_URL);
    }

    /**
     * The shared view.
     */
    public MWebView getmWebView() {
        return mWebView;
    }

    /**
     * The WebView inside the shared view.
     */
    public WebView getWebViewInt() {
        return mWebView.getWebView();
    }
}
