/*
 * Sets up app-wide services once, in onCreate, and exposes the instance and the leak watcher to
 * the rest of the app. onCreate stores the instance first and then stops early inside LeakCanary's
 * analyzer process. In the main process it installs, in order, the leak watcher, crash handler,
 * saved language, HTTP client with its language header, router, activity callbacks, config and the
 * shared web view manager. isBackground is a separate, stateless query over the running process
 * list.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.okgo.OkGo;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.CrashHandler;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ServerSetting;
import io.dcloud.h592cfd6d.hmm.utils.myActivityLifecycleCallback;

import java.util.List;

/**
 * The application: starts the HTTP client, the router, the crash log, the activity callbacks,
 * the JS method config, the shared web view and the scan sound, and serves as the app-wide Context.
 */
public class MyApplication extends Application {

    /**
     * Set at the very start of onCreate, so it is null only before the Application is created.
     */
    private static MyApplication instance;

    /**
     * Stays null in LeakCanary's analyzer process, because install is skipped there.
     */
    private RefWatcher refWatcher;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the early return, so getInstance works in the analyzer process too.
        instance = this;
        // LeakCanary runs its heap analysis in a separate process that also creates this
        // Application; returning here keeps that process from starting the client, router and web
        // view.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
        CrashHandler.getInstance().setCrashHandler(this);
        LanguageUtil.checkLanguage(this, SPUtils.getInt(this, Constants.SP_LANGUAGE, 0));
        OkGo.getInstance().init(this).setOkHttpClient(ServerSetting.client());
        // The header value is read once here as a string, so it does not follow a later language
        // change by itself.
        OkGo.getInstance().getCommonHeaders().put("clientlang", SPUtils.getLang() + "");
        if (LogUtil.isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // ARouter requires openLog and openDebug before init, which is why the debug branch comes
        // first.
        ARouter.init(this);
        registerActivityLifecycleCallbacks(myActivityLifecycleCallback.getInstance());
        Config.getInstance().init(this);
        // The returned instance is discarded; the call only makes sure the manager is created
        // during startup.
        WebViewManager.getInstance();
    }

    public Typeface getIconTypeFace() {
        return Typeface.DEFAULT;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast needs the application context to be this class; in the analyzer process the
        // result is null.
        return ((MyApplication) context.getApplicationContext()).refWatcher;
    }

    /**
     * True when none of this app's processes is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list, or no process named after the package, makes the method report false, so an
        // unknown state counts as not in the background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // The first process whose name equals the package name decides; any importance
                // other than foreground, such as visible or cached, returns true.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
