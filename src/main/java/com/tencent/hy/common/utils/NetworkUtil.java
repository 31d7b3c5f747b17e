/*
 * Answers connectivity questions in two ways: getNetworkStatus asks the framework's Network
 * singleton, while the Context-based methods ask Android's ConnectivityManager directly.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qt.framework.network.Network;

/**
 * 当前网络是否可用、走 WiFi 还是移动网络。
 */
public final class NetworkUtil {

    /** 依据 DefaultServiceLocator 注册给 Network 的传感器。 */
    public static NetworkStatus getNetworkStatus() {
        Network network = Network.getInstance();
        if (!network.hasAvailableNetwork()) {
            return NetworkStatus.NotReachable;
        }
        // Any available network that is not WiFi is reported as ReachableViaWWAN.
        return network.isWifiActive() ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
