package com.tencent.base.os.info;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast and keeps the current network state for the WNS code.
 */
public final class NetworkMonitor {
    /**
     * This field is written by the receiver and by the first reader; volatile makes each new state
     * visible across threads.
     */
    private static volatile NetworkState state;
    private static final CopyOnWriteArrayList<InfoListener> listeners = new CopyOnWriteArrayList<InfoListener>();
    private static final NetworkChangeReceiver receiver = new NetworkChangeReceiver() {
        @Override
        public void onConnectivityChanged() {
            NetworkState last = state;
            state = read();
            // Listeners are told only when a previous state existed and differs by equals. The
            // first broadcast before any read sets the state silently.
            if (last != null && !last.equals(state)) {
                for (InfoListener listener : listeners) {
                    listener.onInfoChanged();
                }
            }
        }
    };
    private static boolean registered;

    private static NetworkState read() {
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, the state comes from fromNetworkInfo(null).
        return NetworkState.fromNetworkInfo(cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static NetworkState getNetworkState() {
        synchronized (NetworkMonitor.class) {
            // Registration happens once, under the class lock.
            if (!registered) {
                registered = true;
                Global.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        // Concurrent first callers may each read the state, and the last write wins.
        if (state == null) {
            state = read();
        }
        return state;
    }

    public static void addListener(InfoListener listener) {
        // Adding the same listener twice keeps one copy.
        listeners.addIfAbsent(listener);
    }

    public static boolean isAvailable() {
        return getNetworkState().connected;
    }

    public static boolean isConnected() {
        return isAvailable();
    }

    public static boolean isWifi() {
        return isAvailable() && getNetworkState().type == NetworkType.WIFI;
    }

    public static boolean isEthernet() {
        return isAvailable() && getNetworkState().type == NetworkType.ETHERNET;
    }

    public static boolean isMobile() {
        NetworkType type = getNetworkState().type;
        // The type is taken from one read and availability from another, so a change in between
        // can mix two states.
        return isAvailable() && (type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G || type == NetworkType.MOBILE_4G);
    }

    public static boolean isWap() {
        // Example: a connected 3G network on "uniwap" is wap, while Wi-Fi never is, because
        // isMobile is false.
        return isMobile() && getCurrentNetwork().isWap();
    }

    /** Wap access points reach the net only through the operator's proxy. */
    public static boolean needsProxy() {
        return isWap();
    }

    public static boolean hasProxy() {
        // Checks only the JVM property, independent of the current network.
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }

    public static AccessPoint getCurrentNetwork() {
        return getNetworkState().accessPoint;
    }

    public static String getApnName() {
        return getNetworkState().getApnName();
    }

    public static String getNetworkTypeName() {
        return getNetworkState().type.name();
    }

    public static int getSignalLevel() {
        // Returns the value the receiver holds; it is not read fresh.
        return receiver.signalLevel;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Global.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ServiceProvider getSimProvider() {
        TelephonyManager tm = telephony();
        // If no TelephonyManager is available, the result is NONE.
        return tm == null ? ServiceProvider.NONE : ServiceProvider.fromOperatorCode(tm.getSimOperator());
    }

    public static ServiceProvider getNetworkProvider() {
        TelephonyManager tm = telephony();
        return tm == null ? ServiceProvider.NONE : ServiceProvider.fromOperatorCode(tm.getNetworkOperator());
    }

    /** The operator of the current mobile network: the SIM's, else the access point's. */
    public static ServiceProvider getServiceProvider() {
        ServiceProvider provider = getSimProvider();
        // Example: a SIM code "46001" gives CHINA_UNICOM. With no SIM code match, a "cmwap" access
        // point gives CHINA_MOBILE.
        return provider != ServiceProvider.NONE ? provider : getCurrentNetwork().getProvider();
    }
}
