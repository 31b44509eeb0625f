package io.dcloud.h592cfd6d.hmm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;

/**
 * Started over and over by PollingUtils. Each start asks the server for the number of unread
 * messages and broadcasts it as the String extra "count" with the action
 * "com.hmm.polling.receive", which MainActivity's receiver shows as a badge.
 */
public class PollingMessageService extends Service {

    public static final String ACTION_RECEIVE = "com.hmm.polling.receive";
    public static final String EXTRA_COUNT = "count";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String token = SPUtils.getToken();
        if (TextUtils.isEmpty(token)) {
            // Logged out: nothing to ask for.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        OkGo.<String>get(Constants.API_POLLING_MSG)
                .headers("api-token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            String count = readCount(SystemUtil.getJsData(response.body()));
                            if (!TextUtils.isEmpty(count)) {
                                Intent broadcast = new Intent(ACTION_RECEIVE);
                                broadcast.setPackage(getPackageName());
                                broadcast.putExtra(EXTRA_COUNT, count);
                                sendBroadcast(broadcast);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    /**
     * The reply's data is either the count itself or an object with a "count" field.
     */
    private static String readCount(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String text = data.trim();
        return text.startsWith("{") ? SystemUtil.getJsString(EXTRA_COUNT, text) : text;
    }
}
