package com.tencent.base.os.info;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Represents the current network state, includes the connection flag, type, apn and access point.
 */
public final class NetworkState {


    /**
     * Empty Status
     */
    private static final NetworkState EMPTY = new NetworkState(AccessPoint.NONE, NetworkType.NONE);

    /**
     * Whether the network is connected
     */
    boolean connected = false;

    /**
     * Apn name
     */
    private String apnName = null;

    /**
     * Represents the network type
     */
    public NetworkType type = NetworkType.NONE;

    /**
     * Represents the access point
     */
    AccessPoint accessPoint = AccessPoint.NONE;



    /**
     * The original network info.
     */
    private NetworkInfo ni;


    /**
     * Creates a network state from the network info.
     *
     * @param info the info
     * @return the network state, the empty state if info is null
     */
    public static NetworkState fromNetworkInfo(NetworkInfo info) {

        if (null == info) {
            // Simply return the EMPTY object.
            return EMPTY;
        }

        NetworkState state = new NetworkState();
        state.connected = info.isConnected();
        state.apnName = info.getExtraInfo();
        state.accessPoint = AccessPoint.forName(state.getApnName());

        // Sets the network type
        switch (info.getType()) {

            case ConnectivityManager.TYPE_WIFI:
                state.type = NetworkType.WIFI;
                break;

            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                // non-wifi, got the network type
                switch (info.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        state.type = NetworkType.MOBILE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19:
                        state.type = NetworkType.MOBILE_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        state.type = NetworkType.MOBILE_2G;
                        break;

                    default:
                        //  on connected with unknown type
                        state.type = NetworkType.OTHERS;
                        break;
                }
                break;

            case ConnectivityManager.TYPE_ETHERNET:
                state.type = NetworkType.ETHERNET;
                break;

            default:
                state.type = NetworkType.OTHERS;
        }

        state.ni = info;
        return state;
    }

    /**
     * constructor.
     */
    private NetworkState() {

    }

    /**
     * Initializes a new instance of the NetworkState class
     *
     * @param defaultAccessPoint the default access point
     * @param defaultNetworkType the default network type
     */
    private NetworkState(AccessPoint defaultAccessPoint, NetworkType defaultNetworkType) {
        this.accessPoint = defaultAccessPoint;
        this.type = defaultNetworkType;
    }



    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof NetworkState) {

            NetworkState that = (NetworkState) o;
            return ((that.connected == this.connected) &&
                    that.type.equals(this.type) &&
                    that.getApnName().equals(this.getApnName()));
        }

        return false;
    }

    /**
     * Gets the apn name.
     *
     * @return the apn name
     */
    public final String getApnName() {
        if (apnName == null) {
            return "";
        }
        return apnName;
    }

    public final String toString() {
        return "NetworkState [connected=" + connected + ", apnName=" + apnName + ", type=" + type + ", accessPoint=" +
                accessPoint + "]";
    }
}
