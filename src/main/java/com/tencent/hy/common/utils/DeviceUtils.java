/*
 * Holds a device identifier that stays null until initDevice reads it from the telephony service.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息, 在获得读取手机状态的权限后初始化.
 */
public final class DeviceUtils {

    public static String deviceId;

    public static void initDevice(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null when the device has no telephony service.
        deviceId = telephonyManager == null ? null : telephonyManager.getDeviceId();
    }
}
