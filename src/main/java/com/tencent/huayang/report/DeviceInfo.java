/*
 * Captures fixed identity values for report requests: the caller's app id, product name and
 * source, plus the telephony device id and the build model, OS release and manufacturer. Any
 * missing value is stored as an empty string.
 */
package com.tencent.huayang.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo
{
	final String appId, productName, source, deviceId, osVersion, deviceModel,
			manufacturer;
	final int protocolVersion = 2;

	public DeviceInfo(String appId, String productName, String source,
			Context context)
	{
		String deviceId = "";
		// Reading the device id can throw, for example without phone-state permission. The catch
		// leaves it empty, and the finally still assigns every final field.
		try
		{
			deviceId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId == null)
				deviceId = "";
		}
		catch (Exception e)
		{
			// device id unavailable, keep it empty
		}
		finally
		{
			String deviceModel = Build.MODEL;
			deviceModel = deviceModel == null ? "" : deviceModel;
			String osVersion = Build.VERSION.RELEASE;
			osVersion = osVersion == null ? "" : osVersion;
			String manufacturer = Build.MANUFACTURER;
			manufacturer = manufacturer == null ? "" : manufacturer;
			this.appId = appId;
			this.productName = productName;
			this.source = source;
			this.deviceId = deviceId;
			this.osVersion = osVersion;
			this.deviceModel = deviceModel;
			this.manufacturer = manufacturer;
		}
	}
}
