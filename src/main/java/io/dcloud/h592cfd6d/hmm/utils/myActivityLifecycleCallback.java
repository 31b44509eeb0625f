/*
 * Counts started activities, remembers the last resumed one, and reports foreground and background
 * changes to the page in the shared WebView through window.web.nativeStatus. The count goes up in
 * onActivityStarted and down in onActivityStopped. Status 2 is sent on a resume while exactly one
 * activity is started, 4 when the count drops to zero, and 3 when MainActivity is destroyed with
 * no activity started. The singleton receives these callbacks only once it is registered with the
 * Application.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;

public class myActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks{
    private static myActivityLifecycleCallback instance;
    private int activityAount = 0;
    /**
     * A weak reference lets the last resumed activity be garbage-collected even while it is still
     * held here.
     */
    private WeakReference<Activity> resumedActivity;
    private myActivityLifecycleCallback() {
    }
    public static myActivityLifecycleCallback getInstance(){
        if (instance == null) {
            instance = new myActivityLifecycleCallback();
        }
        return instance;
    }
    /**
     * The activity last resumed and not yet destroyed, or null.
     */
    public Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        activityAount++;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        // Moving between two activities does not send 2: B starts (count 2) before A stops, so B's
        // resume sees 2. Returning from the background goes from 0 to 1 and does send it.
        if (activityAount==1) {
            WebViewManager.getInstance().getmWebView().getWebView().evaluateJavascript("window.web.nativeStatus(2)", null);
        }
    }
    @Override
    public void onActivityPaused(Activity activity) {

    }
    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: the count is lowered first and then tested, so 4 is sent when the last
        // started activity stops.
        if (--activityAount==0) {
            WebViewManager.getInstance().getmWebView().getWebView().evaluateJavascript("window.web.nativeStatus(4)", null);
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity being held is cleared, so destroying another activity keeps the
        // current reference.
        if (getResumedActivity() == activity) {
            resumedActivity = null;
        }
        if (activity.getClass()!= WXEntryActivity.class) {
            ClickUtils.fixInputMethodManagerLeak(activity);
        }
        // A count of 0 means no activity is started, so MainActivity's destruction here is read as
        // the app closing.
        if (activity.getClass() == MainActivity.class&&activityAount == 0) {
            WebViewManager.getInstance().getmWebView().getWebView().evaluateJavascript("window.web.nativeStatus(3)", null);
        }
    }
}
