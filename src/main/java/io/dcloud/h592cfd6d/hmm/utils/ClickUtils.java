/*
 * Static Android helpers: a click throttle, two reflective routines that set framework fields
 * holding a Context or WindowManager to null or to a new value, and a byte-count formatter. The
 * reflective routines catch and print every failure, so on builds lacking a field or class they
 * stop without further effect. Only the throttle keeps state between calls, and no method calls
 * another.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class ClickUtils {
    /**
     * One timestamp for the whole process, so a click on any view within 500 ms of a click on
     * another view is also rejected; it starts at zero, so the first call passes.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returns true when at least 500 ms have passed since the previous call.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // Updated even on rejected calls, so taps 300 ms apart after an accepted one all return
        // false: each gap is measured from the previous tap, not the last accepted one.
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 防止输入法内存泄漏，解决获得焦点后内存泄漏的问题
     *
     * @param context
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        try {
            Method m1 = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            m1.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Each field is read in turn: a View whose context is the given one is set to null, a null
        // or non-View value is skipped, and a field the class lacks throws and is passed over.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        // A View owned by another context ends the loop, so the remaining names
                        // are not examined.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        //华为手机，GestureBoostManager方法导致的内存泄漏
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            try {
                Class manager = Class.forName("android.gestureboost.GestureBoostManager");
                Field field = manager.getDeclaredField("sGestureBoostManager");
                field.setAccessible(true);
                // The field is static, so the argument to get is ignored; if the shared instance
                // is null, reading mContext from it throws and is caught.
                Object gestureBoostManager = field.get(manager);
                Field field2 = manager.getDeclaredField("mContext");
                field2.setAccessible(true);
                if (field2.get(gestureBoostManager) != null)
                    field2.set(gestureBoostManager, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void setConfigCallback(WindowManager windowManager) {
        try {
            // Walks declared types: the type of WebView's mWebViewCore, then the type of its
            // mBrowserFrame, then the static sConfigCallback; any missing link throws and ends the
            // method.
            Field field_webViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Field field_mBrowserFrame = field_webViewCore.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallback = field_mBrowserFrame.getType().getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
            Object configCallback = sConfigCallback.get(null);

            if (configCallback == null) {
                return;
            }
            Field field_mWindowManager = sConfigCallback.getType().getDeclaredField("mWindowManager");
            field_mWindowManager.setAccessible(true);
            field_mWindowManager.set(configCallback, windowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the largest unit with at least one whole, by integer division: 1536 gives 1536/1024 =
     * 1, so "1.50KB"; 1023 gives "1023B" without decimals; negative sizes fall through to bytes.
     */
    public static String getPrintSize(long size) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator can be a
        // comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size / 1024 / 1024 / 1024 >= 1) {
            return df.format((float)size / (float)(1024 * 1024 * 1024)) + "GB";
        } else if (size / 1024 / 1024 >= 1) {
            return df.format((float)size / (float)(1024 * 1024)) + "MB";
        } else if (size / 1024 >= 1) {
            return df.format((float)size / (float)1024) + "KB";
        } else {
            return size + "B";
        }
    }
}
