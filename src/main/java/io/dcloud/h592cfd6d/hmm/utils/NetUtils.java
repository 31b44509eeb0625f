/*
 * Answers connectivity questions from the ConnectivityManager's active network. isNetworkConnected
 * reports whether that network is available. The other two report whether its type is Wi-Fi or
 * mobile.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * Description: 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context mContext) {
        boolean flag = false;
        // A null context or no active network both give false, not an exception.
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                flag = networkInfo.isAvailable();
            }
        }
        return flag;
    }

    public static boolean isWifiConnected(Context mContext) {
        // Unlike isNetworkConnected, this method needs a non-null context. Only a null manager or
        // no active network return false.
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnect = false;
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isWifiConnect = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return isWifiConnect;
    }

    public static boolean is4gConnected(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean is4gConnect = false;
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // This is true for any mobile connection type, not only 4G.
                is4gConnect = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return is4gConnect;
    }
}
