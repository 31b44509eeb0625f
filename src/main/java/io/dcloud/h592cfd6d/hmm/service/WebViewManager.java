package io.dcloud.h592cfd6d.hmm.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.lang.ref.WeakReference;

/**
 * Holds the one app-wide MWebView, created on the application context and kept for the whole
 * process. It runs the native login page (index.html#/nativelogin), which keeps the web session:
 * the login screens hand it the login result (window.web.nativeLoginCallBack), and the app reports
 * its state to it (window.web.nativeStatus). Created by the first getInstance() call
 * (MyApplication.onCreate), which starts loading that page.
 * <p>
 * As this view has no activity of its own, it also tracks the activity in the foreground: a
 * native screen the page asks for is opened from there.
 */
public class WebViewManager {

    /**
     * The page the shared view runs.
     */
    private static final String NATIVE_LOGIN_URL = "file:///android_asset/index.html#/nativelogin?isAndroid=1";

    private static WebViewManager instance;

    private final MWebView mWebView;
    private WeakReference<Activity> resumedActivity;

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager(MyApplication.getInstance());
        }
        return instance;
    }

    private WebViewManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        mWebView = new MWebView(appContext);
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

    /**
     * The activity last resumed and not yet destroyed, or null.
     */
    public Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getResumedActivity() == activity) {
                resumedActivity = null;
            }
        }
    }
}
