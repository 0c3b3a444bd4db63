/*
 * Reports whether a connected active network exists and whether it is Wi-Fi.
 */
package com.solnorix.downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static final int TYPE_NONE = 0;

    private static final int TYPE_NET = 1;

    /**
     * TYPE_WIFI is 1 << 3 = 8, so getNetworkType returns 0 for no network, 8 for Wi-Fi and the
     * private value 1 for any other connected type.
     */
    public static final int TYPE_WIFI = TYPE_NET << 3;

    /**
     * 获取当前的网络类型。
     */
    public static int getNetworkType(Context context) {
        int netType = TYPE_NONE;

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null)
            netType = TYPE_NONE;
        else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI)
                netType = TYPE_WIFI;
            else
                netType = TYPE_NET;
        }
        return netType;
    }

    /**
     * 返回已连接的活动网络信息，未连接时返回null。
     */
    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that is not yet or no longer connected counts as none.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return activeNetworkInfo;
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetworkInfo(context) != null;
    }
}
