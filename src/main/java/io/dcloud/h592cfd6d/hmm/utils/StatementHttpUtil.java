package io.dcloud.h592cfd6d.hmm.utils;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends xAPI statements to the statement store at Constants.XAPI_HOST. The statements come from
 * StatementObjectUtils or, for lessons and videos, ready-made from the page ("newStatement" and
 * "oldStatement"). Sending is fire-and-forget: a failure is only logged, so tracking never
 * disturbs the screen that reports.
 */
public class StatementHttpUtil {

    private static final String XAPI_VERSION_HEADER = "X-Experience-API-Version";
    private static final String XAPI_VERSION = "1.0.3";

    /**
     * Posts a statement given as JSON text. With seconds (the time spent, as counted by the
     * screen's timer) the statement's result.duration becomes that span as an ISO 8601 duration,
     * e.g. 75 gives "PT1M15S"; the leave and read statements carry an empty duration for this.
     * Null seconds sends the statement as it is. Empty text (an unknown statement type) sends
     * nothing.
     */
    public static void sendStatementData(String statementJson, Integer seconds) {
        if (TextUtils.isEmpty(statementJson)) {
            return;
        }
        if (seconds == null) {
            post(statementJson, "statement");
            return;
        }
        try {
            JSONObject statement = new JSONObject(statementJson);
            putDuration(statement, seconds);
            post(statement.toString(), "statement");
        } catch (JSONException e) {
            LogUtil.e("xAPI statement is not JSON: " + e.getMessage());
        }
    }

    /**
     * Posts one of the page's two statements with the time spent as result.duration. type tells
     * which of the two it is (1 the page's new statement, 2 its old one); both are completed
     * and sent in the same way, and the type names the request in the log. The JSONObject
     * passed in is not changed.
     */
    public static void sendStatement(JSONObject statement, int seconds, int type) {
        if (statement == null) {
            return;
        }
        try {
            JSONObject copy = new JSONObject(statement.toString());
            putDuration(copy, seconds);
            post(copy.toString(), type == 1 ? "newStatement" : "oldStatement");
        } catch (JSONException e) {
            LogUtil.e("xAPI statement is not JSON: " + e.getMessage());
        }
    }

    private static void putDuration(JSONObject statement, int seconds) throws JSONException {
        JSONObject result = statement.optJSONObject("result");
        if (result == null) {
            result = new JSONObject();
            statement.put("result", result);
        }
        result.put("duration", DateUtils.getISOTime(seconds * 1000L));
    }

    private static void post(String json, final String name) {
        OkGo.<String>post(Constants.XAPI_HOST)
                .headers(XAPI_VERSION_HEADER, XAPI_VERSION)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.d("xAPI " + name + " stored: " + response.code());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.e("xAPI " + name + " failed: " + response.getException());
                    }
                });
    }
}
