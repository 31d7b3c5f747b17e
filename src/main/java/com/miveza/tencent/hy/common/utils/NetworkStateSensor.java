/*
 * Answers NetworkSensor queries from the active network reported by the ConnectivityManager, using
 * the TelephonyManager to refine mobile connections; both services are fetched once in the
 * constructor from the given context. getAccessPoint and getNetworkType re-read the active network
 * on every call and fall back when it is missing or not connected. hasAvailableNetwork and
 * getProxy return fixed answers.
 */
package com.miveza.tencent.hy.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qt.framework.network.NetworkSensor;

import java.net.InetSocketAddress;

public final class NetworkStateSensor implements NetworkSensor {

    Context context;

    ConnectivityManager connectivityManager;

    TelephonyManager telephonyManager;

    public NetworkStateSensor(Context context) {
        this.context = context;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public final String getAccessPoint() {
        NetworkInfo networkINfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one not in the CONNECTED state, yields the literal "None".
        if (networkINfo == null || networkINfo.getState() != NetworkInfo.State.CONNECTED) {
            return "None";
        }

        // for non-WIFI connections a non-empty extra info names the access point,
        // otherwise the type name is used
        String type = networkINfo.getTypeName();
        // A null type name is returned as null; WIFI is returned under its type name without
        // consulting extra info.
        if (type == null || type.equalsIgnoreCase("WIFI")) {
            return type;
        }

        String extra = networkINfo.getExtraInfo();
        if (extra == null || extra.equals(""))
            return type;
        return extra;
    }

    @Override
    public final String getNetworkType() {
        NetworkInfo networkINfo = connectivityManager.getActiveNetworkInfo();
        // Unlike getAccessPoint, a missing or disconnected network reports "2G" rather than a
        // separate value.
        if (networkINfo == null || networkINfo.getState() != NetworkInfo.State.CONNECTED) {
            return "2G";
        }

        int type = networkINfo.getType();
        // Read before the type check but used only for mobile connections.
        int networkType = telephonyManager.getNetworkType();

        if (type == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // These UMTS, HSPA, EVDO, eHRPD and LTE codes all report "3G", LTE included; any other
            // mobile code, such as GPRS or EDGE, reports "2G".
            switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD: {
                return "3G";
            }
            default: {
                return "2G";
            }
            }
        }

        // Connected types other than WIFI and mobile also report "2G".
        return "2G";
    }

    @Override
    public final boolean hasAvailableNetwork() {
        // Answers true regardless of the connectivity state.
        return true;
    }

    @Override
    public final InetSocketAddress getProxy() {
        // No proxy is ever reported.
        return null;
    }

}
