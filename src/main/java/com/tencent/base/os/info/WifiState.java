package com.tencent.base.os.info;

/**
 * Key of the current Wi-Fi network for per-network caches: its BSSID, null when unknown.
 */
public final class WifiState {
    public static String getWifiKey() {
        return WifiHelper.getBssid();
    }
}
