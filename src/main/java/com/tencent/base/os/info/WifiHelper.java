package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;

/**
 * Simple helper class for retrieving WiFi details.
 */
public final class WifiHelper {

    /**
     * Retrieve the current BSSID of the connected WiFi access point.
     *
     * @return The BSSID, or null if WiFi is not on/network is not connected.
     */
    public static String getBssid() {
        String bssid = null;
        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return bssid;
        }

        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }

        if (null == info) {
            return bssid;
        }

        bssid = info.getBSSID();

        // No use address.
        if (!"N/A".equals(bssid) && !"00:00:00:00:00:00".equals(bssid) && !"FF:FF:FF:FF:FF:FF".equalsIgnoreCase(bssid)) {
            return bssid;
        }

        return null;
    }

    /**
     * Gets the service set identifier.
     *
     * @return the ssid
     */
    public static String getSsid() {
        String ssid = null;
        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return ssid;
        }

        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }

        if (null == info) {
            return ssid;
        }

        return info.getSSID();
    }

    /**
     * Gets the unique ID for the current WiFi network.
     *
     * @return the network id
     */
    public static int getNetworkId() {
        int networkId = -1;
        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return networkId;
        }

        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }

        if (null == info) {
            return networkId;
        }
        return info.getNetworkId();
    }

    /**
     * Gets the wifi info.
     *
     * @return the wifi info or default
     */
    public static Object getWifiInfoOrDefault(Object defaultValue) {
        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return defaultValue;
        }

        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }

        if (null == info) {
            return defaultValue;
        }
        return info;
    }

    /**
     * Describe the connection. <p> Returns a string in the format `[signal (0-4), SSID, link speed (Mbps), BSSID]`
     *
     * @return A human readable summary of the connection.
     */
    public static String describeConnection() {

        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return "[-]";
        }

        try {
            info = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
            // avoid throw
        }
        if (null == info) {
            return "[-]";
        }

        String ssid = info.getSSID();
        String signal = String.valueOf(WifiManager.calculateSignalLevel(info.getRssi(), 5));
        String speed = String.valueOf(info.getLinkSpeed()) + " Mbps";
        String bssid = info.getBSSID();

        return '[' + signal + ", " + ssid + ", " + speed + ", " + bssid + ']';
    }
}
