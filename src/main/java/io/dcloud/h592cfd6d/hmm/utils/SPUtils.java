package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.bean.LoginBean;

/**
 * Reads and writes the app's settings. Everything lives in one preferences file, whichever
 * Context the caller passes. The helpers without a Context use MyApplication.
 */
public class SPUtils {

    private static final String FILE_NAME = "hmm_sp";

    /**
     * Set by ReadSelectionDialog after a practice was saved, and read by MyThinkActivity and
     * TodayFragment1 to refresh. It lives only as long as the process.
     */
    public static boolean isReadPracticeSave = false;

    private static SharedPreferences sp(Context context) {
        Context app = context.getApplicationContext();
        return (app == null ? context : app).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * The logged-in user: the LoginBean JSON that the login screens store under "user_data".
     * Null when nobody is logged in or the stored text cannot be read.
     */
    public static LoginBean getUseBean() {
        String json = getString(MyApplication.getInstance(), Constants.SP_LOGIN_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The usr_token of the stored user, sent as the "api-token" header. "" when nobody is logged
     * in, so callers test it with TextUtils.isEmpty.
     */
    public static String getToken() {
        LoginBean bean = getUseBean();
        if (bean == null || bean.getUsr_token() == null) {
            return "";
        }
        return bean.getUsr_token();
    }

    /**
     * Logs out locally: drops the stored user, so getToken() is "" afterwards.
     */
    public static void clearToken() {
        sp(MyApplication.getInstance()).edit().remove(Constants.SP_LOGIN_INFO).apply();
    }

    /**
     * Base URL for relative icon paths, stored from the detection reply.
     */
    public static String getPublicurl() {
        return getString(MyApplication.getInstance(), Constants.SP_PUBLIC_URL, "");
    }

    /**
     * The language flag: 1 English, 2 Chinese. Unset counts as English, as in the callers that
     * read "language_flag" with a default of 1.
     */
    public static int getLang() {
        return getInt(MyApplication.getInstance(), Constants.SP_LANGUAGE, Constants.LANGUAGE_EN);
    }
}
