package io.dcloud.h592cfd6d.hmm.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the server's reply envelope {"code": 1, "data": ...} and answers a few questions about
 * the device.
 */
public class SystemUtil {

    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the reply's code is 1. Anything unreadable is a failure.
     */
    public static boolean getStatus(String json) {
        return getCode(json) == 1;
    }

    /**
     * The reply's code, or -1 when the text is not a JSON object or has no numeric code.
     */
    public static int getCode(String json) {
        JSONObject object = parse(json);
        if (object == null) {
            return -1;
        }
        return object.optInt(KEY_CODE, -1);
    }

    /**
     * The "data" part as text: an object or array as its JSON, a number or string as written.
     * "" when it is missing or null.
     */
    public static String getJsData(String json) {
        return getJsString(KEY_DATA, json);
    }

    /**
     * The value under key at the top level of json, as text ("" when missing, null or when json
     * is not an object).
     */
    public static String getJsString(String key, String json) {
        JSONObject object = parse(json);
        if (object == null || object.isNull(key)) {
            return "";
        }
        return String.valueOf(object.opt(key));
    }

    /**
     * Turns a flat JSON object into a map of its keys to their values as text. Used for the OSS
     * callback variables. An unreadable text gives an empty map.
     */
    public static Map<String, String> getMap(String json) {
        Map<String, String> map = new HashMap<>();
        JSONObject object = parse(json);
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? "" : String.valueOf(object.opt(key)));
        }
        return map;
    }

    /**
     * True when str is non-empty and made of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Huawei's EMUI sets ro.build.version.emui.
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * Xiaomi's MIUI sets ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * android.os.SystemProperties is hidden from the SDK, so it is called by reflection. "" when
     * the property is unset or cannot be read.
     */
    private static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
