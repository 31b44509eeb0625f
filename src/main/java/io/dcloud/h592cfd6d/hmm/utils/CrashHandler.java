/*
 * Records unhandled exceptions to a crash log and then ends the process. setCrashHandler must run
 * before any crash: it stores the context, keeps the previous default handler and installs this
 * object as the default uncaught-exception handler for every thread. On a crash, handleException
 * opens a log named after the current time through PropertiesUtil, writes the package version,
 * each static field of Build, the exception message and the stack trace, and commits.
 * uncaughtException then sleeps two seconds and kills the process, or hands off to the previous
 * handler when handleException returns false.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description: 捕获应用程序未处理的异常
 * 收集异常信息和设备信息，通过PropertiesUtil保存
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    public static final boolean DEBUG = true;

    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";

    private static final String STACK_TRACE = "STACK_TRACE";

    /**
     * Created lazily by getInstance and then reused, so setCrashHandler and the crash callback
     * work on the same object.
     */
    private static CrashHandler INSTANCE;
    private PropertiesUtil mProp;

    /**
     * CrashHandler实例
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }

        return INSTANCE;
    }

    /**
     * 程序的Context对象
     */
    private Context mContext;

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 初始化
     */
    public void setCrashHandler(Context context) {
        if (DEBUG) {
            Log.e(TAG, "CrashHandler setCrashHandler");
        }

        // Kept so collectCrashDeviceInfo can reach the package manager at crash time.
        mContext = context;

        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        // 获取用于保存崩溃信息的PropertiesUtil
        mProp = PropertiesUtil.getInstance(context);
    }

    /**
     * Runs on the crashing thread. The previous handler is used only when handleException returns
     * false and one was saved; in every other case, including when there is no previous handler,
     * the process is killed here.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (DEBUG) {
            Log.d(TAG, "CrashHandler uncaughtException");
            ex.printStackTrace();
        }

        // 处理了异常信息
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果未处理则交给系统默认的处理器
            if (DEBUG) {
                Log.d(TAG, "mDefaultHandler.uncaughtException");
            }
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            if (DEBUG) {
                Log.d(TAG, "sleep and killProcess");
            }
            // Sleep进行进程杀死
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            // killProcess ends the app with its own pid, and System.exit(10) follows as a second
            // exit call.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 获取异常内容
     */
    private String getMsg(Throwable ex) {
        // Falls back to the text of the top stack frame when the exception has no message, so the
        // stored head line is filled even for exceptions thrown without one.
        String msg = ex.getLocalizedMessage();
        if (msg == null) {
            msg = ex.getStackTrace()[0].toString();
        }
        return msg;
    }

    /**
     * 自定义错误处理,收集错误信息并保存
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            if (DEBUG) {
                Log.d(TAG, "handleException --- ex==null");
            }
            return true;
        }


        if (getMsg(ex) == null) {
            if (DEBUG) {
                Log.d(TAG, "getMessage is null");
            }
            return false;
        }

        // The name follows the pattern yyyy-MM-dd_hh-mm-ss. hh is a 12-hour clock with no AM/PM
        // marker.
        String fileName = String.format("crash-%s.log", this.getNowDateTime());
        // The target file is set and init() called before any write, and commit() at the end runs
        // after all device and exception values are written.
        mProp.setFile(fileName).init();
        collectCrashDeviceInfo(mContext);
        saveCrashInfoToFile(ex);

        mProp.commit();

        return true;
    }

    private String getNowDateTime() {
        DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
        return sdf2.format(new Date());
    }

    /**
     * 保存错误信息
     */
    private void saveCrashInfoToFile(Throwable ex) {
        if (DEBUG) {
            Log.d(TAG, "saveCrashInfoToFile");
        }
        Throwable cause;
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // The top exception is printed first. The loop then prints each cause in the chain in
        // turn, so every cause's trace sits below the main one in the stored text.
        ex.printStackTrace(printWriter);
        cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String head = getMsg(ex);
        String stacktrace = result.toString();
        printWriter.close();


        // The message and the full trace are saved under the keys EXEPTION and STACK_TRACE.
        mProp.writeString("EXEPTION", head);
        mProp.writeString(STACK_TRACE, stacktrace);

    }

    private void collectCrashDeviceInfo(Context ctx) {
        if (DEBUG) {
            Log.d(TAG, "collectCrashDeviceInfo");
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the package lookup throws NameNotFoundException, the version entries are skipped
            // but the Build fields are still collected below.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is saved as the text "not set" so the key is always written.
                mProp.writeString(VERSION_NAME, pi.versionName == null ? "not set"
                        : pi.versionName);
                mProp.writeInt(VERSION_CODE, Integer
                        .valueOf(pi.versionCode).intValue());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        // Each declared field of Build is read as a static value with get(null) and stored as a
        // string under its field name. A field that throws is logged and skipped, and the loop
        // goes on.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mProp.writeString(field.getName(), "" + field.get(null));
                if (DEBUG) {
                    Log.d(TAG, field.getName() + " : " + field.get(null));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }
    }
}
