/*
 * Reads app and device facts through static helpers. The version name and code are cached in
 * public static fields, so the package manager is asked only until a non-empty name or non-zero
 * code is stored. The device id and the signed query take their context and account from service
 * locators rather than from parameters, so those services must be set up before either call. The
 * remaining helpers report the process and task state from ActivityManager and the first local
 * IPv4 address.
 */
package com.tencent.hy.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 基础工具类
 */
public final class BasicUtils {

    /**
     * Returns the cached name once it is non-empty. A failed lookup is swallowed and leaves the
     * field as it was, so the next call tries again.
     */
    public static String getVersionName(Context context) {
        try {
            if (TextUtils.isEmpty(versionName)) {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Cache for getVersionName. It is public, so any code may overwrite or clear it, and an empty
     * value makes the next call query the package manager again.
     */
    public static String versionName = "";

    /**
     * Zero stands for "not yet read". A lookup that fails with NameNotFoundException returns the
     * stored value, and the next call retries.
     */
    public static int getVersionCode(Context context) {
        try {
            if (versionCode == 0) {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            return versionCode;
        }  catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        Context context = ServiceLocator.getInstance().context;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null id into the text "null", so the hashCode calls below
        // never meet null.
        final String deviceId = "" + telephonyManager.getDeviceId();
        final String simId = "" + telephonyManager.getSimSerialNumber();
        // The first UUID half is the Android ID hash, widened from int to long.
        final long idPart1 = (("" + Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)).hashCode());
        // The second half shifts the device-id hash into the high 32 bits and ORs the SIM-serial
        // hash into the result.
        final long idPart2 = (((long) deviceId.hashCode() << 32) | simId.hashCode());
        // Removing the dashes leaves the UUID's 32 hex digits.
        return new UUID(idPart1, idPart2).toString().replaceAll("-", "");
    }

    /**
     * Cache for getVersionCode, with zero meaning "not yet read".
     */
    public static int versionCode;

    /**
     * 获取签名后的url query
     */
    public static String buildSignedQuery(String url) {
        // The account comes from the service registered as "account_service". When it, its user
        // info or its login helper is missing, uin stays 0 and key stays empty, and the query is
        // still built.
        Account platformAccount = (Account) DefaultServiceLocator.getInstance().get("account_service");
        long uin = 0;
        String key = "";
        if (platformAccount != null) {
            if (platformAccount.userInfo != null && platformAccount.loginHelper != null) {
                uin = platformAccount.userInfo.uin;
                if (platformAccount.loginHelper.userSigInfo != null) {
                    // The key bytes come from the AccountManager singleton; the account's
                    // userSigInfo is only tested for null.
                    byte[] clientKey = AccountManager.getInstance().sigBytes;
                    if (clientKey != null && clientKey.length > 0) {
                        StringBuilder builder = new StringBuilder(clientKey.length << 1);
                        for (int i = 0; i < clientKey.length; i++) {
                            // Each byte becomes two lowercase hex digits, masked with 0xFF so
                            // negative bytes are not sign-extended: bytes 0x0A and 0xFF give
                            // "0aff".
                            builder.append(String.format("%02x", clientKey[i] & 0xFF));
                        }
                        key = builder.toString();
                    }
                }
            }
        }
        String signed = String.format("keyindex=%d&daid=%d&clientuin=%d&clientkey=%s", 19, 396, uin, key);
        // The query is appended straight onto url with no separator, so the caller passes a url
        // that already ends in ? or &.
        return url += signed;
    }

    /**
     * 判断 APP 进程是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // Only the first process whose name equals the package name decides. The result is true if
        // its importance is IMPORTANCE_FOREGROUND and false otherwise; no matching process also
        // gives false.
        for (RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
    
    public static boolean isTopActivity(Context context, Class<?> activity) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched. The result is true when its top activity belongs
        // to this package and its class name equals activity's name exactly.
        List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);       
        if (runningTaskInfo.size() > 0) {
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            if( cn.getPackageName().equals(context.getPackageName()) && cn.getClassName().equals(activity.getName())){
                return true;
            }
        }
        return false;
    }

	// 得到本地ip
	public static String getLocalIpAddress() {
		try {
			// Walks every interface and address in enumeration order and returns the first address
			// that is not loopback and whose text form is IPv4, so IPv6 addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress = inetAddress.getHostAddress();
						if (ipaddress != null
								&& InetAddressUtils.isIPv4Address(ipaddress)) {
							Logger2.info("BasicUtils","getLocalIPAddress" + ipaddress);
							return ipaddress;
						}
					}
				}
			}
		} catch (SocketException ex) {
			// On SocketException, or when no address qualifies, the method returns an empty
			// string.
			Logger2.error("getLocalIPAddress Error", ex.toString());
		}
		return "";
	}
}
