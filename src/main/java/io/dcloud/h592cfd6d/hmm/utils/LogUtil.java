/*
 * Wraps android.util.Log so that output appears only while the static isDebug flag is true. The
 * one-argument methods log under the fixed tag "hgy", and the two-argument ones use the caller's
 * tag. isDebug is public and mutable, and EncryptUtils also reads it to choose its URL check.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.util.Log;

public class LogUtil {

    public static boolean isDebug = true;

    private static final String TAG = "hgy";


    /**
     * Throwing here blocks instances even through reflection. All members are static.
     */
    private LogUtil() {
        // cannot be instantiated
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }
}
