/*
 * Implements NetworkSensor by reading the active network from ConnectivityManager and the mobile
 * subtype from TelephonyManager, both fetched once in the constructor. getAccessPoint names the
 * connected network, and hasAvailableNetwork is derived from that name. getNetworkType sorts the
 * connection into WIFI, 3G or 2G, with 2G also covering the disconnected case, and getProxy offers
 * no proxy.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qt.framework.network.NetworkSensor;

import java.net.InetSocketAddress;

/**
 * 基于 ConnectivityManager 的网络传感器
 */
public final class ConnectivitySensor implements NetworkSensor {

	Context context;
	ConnectivityManager connectivityManager;
	TelephonyManager telephonyManager;

	public ConnectivitySensor(Context context) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getAccessPoint() {
		NetworkInfo activeNetwork = this.connectivityManager.getActiveNetworkInfo();
		// Only a network in State.CONNECTED counts. Connecting or absent gives "None", which
		// hasAvailableNetwork treats as offline.
		if (activeNetwork == null || activeNetwork.getState() != State.CONNECTED) {
			return "None";
		}

		String type = activeNetwork.getTypeName();
		// For any type other than WIFI, the type name is replaced by the network's extra info when
		// that is non-empty.
		if (type != null && !type.equalsIgnoreCase("WIFI")) {
			String extra = activeNetwork.getExtraInfo();
			if (extra != null && !extra.equals("")) {
				type = extra;
			}
		}

		return type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getNetworkType() {
		NetworkInfo activeNetwork = this.connectivityManager.getActiveNetworkInfo();
		if (activeNetwork == null || activeNetwork.getState() != State.CONNECTED) {
			// A disconnected device reports "2G", the same value as a slow link, so callers cannot
			// tell the two apart from this result.
			return "2G";
		}

		int type = activeNetwork.getType(); // WIFI or MOBILE
		int subType = this.telephonyManager.getNetworkType();
		
		if (type == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			// Every listed mobile subtype, LTE included, maps to "3G". Any other subtype, and any
			// connection type other than WIFI or mobile, gives "2G".
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case 14 /*TelephonyManager.NETWORK_TYPE_EHRPD*/:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "3G";
			default:
				return "2G";
			}
		} else {
			return "2G";
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean hasAvailableNetwork() {
		String ap = getAccessPoint();
		// True exactly when getAccessPoint returned a non-empty name other than "None".
		return !TextUtils.isEmpty(ap) && !ap.equals("None");
	}

	@Override
	public final InetSocketAddress getProxy() {
		// Always returns null, so no proxy address is offered.
		return null;
	}

}
