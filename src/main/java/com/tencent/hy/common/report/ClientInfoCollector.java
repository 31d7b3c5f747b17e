/*
 * Runnable that fills a ReportManager's app version name, telephony device id, model, OS release
 * and manufacturer, then its network type; ReportManager posts it to the main thread when the
 * singleton is first built. Each string falls back to empty when the platform returns null.
 */
package com.tencent.hy.common.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ConnectivitySensor;

final class ClientInfoCollector implements Runnable {
	final ReportManager manager;

	ClientInfoCollector(final ReportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		ReportManager rm = this.manager;
		PackageManager pm = rm.context.getPackageManager();
		String versionName = null;
		// One try block covers all five lookups, so a failure at any step logs a warning and
		// leaves every later field at its empty default; the network type is still computed
		// afterwards.
		try {
			final PackageInfo pi = pm.getPackageInfo(rm.context.getPackageName(), 0);
			versionName = pi.versionName;
			rm.clientVersion = (versionName == null ? "" : versionName);

			// 通过 TelephonyManager 获得 DeviceId
			TelephonyManager tm = (TelephonyManager) rm.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			rm.deviceId = tm.getDeviceId();
			rm.deviceId = (rm.deviceId == null ? "" : rm.deviceId);

			rm.deviceModel = Build.MODEL;
			rm.deviceModel = (rm.deviceModel == null ? "" : rm.deviceModel);

			rm.osVersion = Build.VERSION.RELEASE;
			rm.osVersion = (rm.osVersion == null ? "" : rm.osVersion);

			rm.manufacturer = Build.MANUFACTURER;
			rm.manufacturer = (rm.manufacturer == null ? "" : rm.manufacturer);
		} catch (Exception e) {
			Logger2.warn("HuayangReporter",
					"get client info error " + e.getMessage());
		}

		// Only the WIFI, 2G and 3G strings are mapped; any other string from ConnectivitySensor
		// leaves the type at unknown (1).
		int type = BoboDataReporter.ReportItem.NETWORK_TYPE_UNKNOWN;
		
		ConnectivitySensor wrapper = new ConnectivitySensor(rm.context);
        if (wrapper.getNetworkType().equals("WIFI")) {
            type = BoboDataReporter.ReportItem.NETWORK_TYPE_WIFI;
        }
        else if (wrapper.getNetworkType().equals("2G")) {
            type = BoboDataReporter.ReportItem.NETWORK_TYPE_2G;
        }
        else if (wrapper.getNetworkType().equals("3G")) {
            type = BoboDataReporter.ReportItem.NETWORK_TYPE_3G;
        }
        rm.networkType = type;
	}
}
