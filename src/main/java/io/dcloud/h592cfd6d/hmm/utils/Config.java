/*
 * Loads the asset config.json into one process-wide JSONObject and turns a key from it plus
 * arguments into a JavaScript call string. getInstance creates the single instance on first use,
 * and init fills the object; getJsMethod runs init itself through the application instance when
 * nothing is loaded yet. A missing or malformed file leaves the object null, and lookups then
 * return "".
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import io.dcloud.h592cfd6d.hmm.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    private JSONObject jsonObject;

    public static Config getInstance() {
        if (mConfig == null) {
            mConfig = new Config();
        }
        return mConfig;
    }

    private static Config mConfig;


    private Config() {
    }

    public void init(Context mContext) {
        // Uses the application context, so no Activity is held.
        String config = getConfig(mContext.getApplicationContext());
        // An empty result, from an unreadable or empty asset, leaves any earlier object in place.
        if (!TextUtils.isEmpty(config)) {
            try {
                jsonObject = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String getConfig(Context context) {
        StringBuilder builder = new StringBuilder();
        AssetManager manager = context.getAssets();
        try (InputStream is = manager.open("config.json");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line = null;

            // Lines are joined without separators, so line breaks in the file vanish from the
            // parsed text.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    public String getJsMethod(String method, Object[] obj) {
        if (method.contains("?")) {
            // Keeps the text from index 34 up to the first "?"; a "?" before index 34 throws
            // StringIndexOutOfBoundsException. The cut key holds no "?", so the retry below does
            // not cut it again.
            method = method.substring(34, method.indexOf("?"));
        }

        if (jsonObject != null && jsonObject.has(method)) {
            try {
                String url = jsonObject.getString(method);
                StringBuilder result = new StringBuilder(url);
                result.append("(");
                if (obj != null && obj.length != 0) {
                    // Only Integer and String arguments are written, and strings are wrapped in
                    // single quotes, their backslashes and quotes escaped. With the key mapped to
                    // "doLogin" and {1, "a"}, the result is "doLogin(1,'a')".
                    for (Object o : obj) {
                        // A null element throws NullPointerException here; elements of other types
                        // are skipped.
                        if (o.getClass().equals(Integer.class)) {
                            result.append(o.toString());
                            result.append(",");
                        }
                        if (o.getClass().equals(String.class)) {
                            result.append("'");
                            result.append(o.toString().replace("\\", "\\\\").replace("'", "\\'"));
                            result.append("'");
                            result.append(",");
                        }
                    }
                    // Drops the trailing comma.
                    result.delete(result.length() - 1, result.length());
                }
                // Removes newlines from the whole call, including inside quoted arguments.
                return result.append(")").toString().replace("\n", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            if (jsonObject == null) {
                // Only one reload is tried: afterwards the object is either still null, giving "",
                // or set, so the recursive call ends in the first branch or returns "".
                init(MyApplication.getInstance());
                if (jsonObject == null) {
                    return "";
                }
                return getJsMethod(method, obj);
            } else {
                return "";
            }
        }
    }
}
