package io.dcloud.h592cfd6d.hmm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.NetUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;

/**
 * Registered by every BaseActivity for CONNECTIVITY_ACTION. When the device has lost its
 * network it shows the same notice as BaseActivity.netErrorMsg, in the current language.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (NetUtils.isNetworkConnected(context)) {
            return;
        }
        ToastHelper.getInstance().displayToastCenterShort(context.getString(
                SPUtils.getLang() == Constants.LANGUAGE_EN ? R.string.net_error_en : R.string.net_error));
    }
}
