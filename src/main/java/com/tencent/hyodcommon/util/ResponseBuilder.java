/*
 * Builds JSON reply strings for commands that carry an optional cmd and seqid. The replies cover
 * network type and carrier, OS and model, webview timing, app version and the gift switch. Each
 * success reply has code 0, a msg, cmd and seqid when they are non-null, and a data object. When
 * building throws, buildErrorResponse assembles a fallback string by hand with code -1. JSON and
 * package lookup failures therefore reach the caller as a reply string rather than an exception.
 */
package com.tencent.hyodcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.hyodcommon.PaySwitchState;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseBuilder {
    private static final String TAG = "e";

    /**
     * Reports type and radio for the active network, plus a carrierType taken from the IMSI
     * prefix. type is 0 when disconnected, 1 for Wi-Fi, 2, 3 or 4 for the mobile subtype groups
     * below, and -1 when unknown. carrierType is 0 when the IMSI is unavailable or does not start
     * with 460.
     */
    public static String getNetworkInfo(Context context, String cmd, String seqid) {
        // -1 survives when connected to a network that is neither Wi-Fi nor mobile, since no
        // branch below matches; radio then stays "unknown".
        int type = -1;
        String radio = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection and takes the type 0 path.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            type = 0;
            radio = "unknown";
        }

        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = 1;
            radio = "wifi";
        }

        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The first pass sets type from the subtype group. Unlisted subtypes, including LTE
            // and EHRPD, fall to -1 here and are set by the second switch.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    type = 2;
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = 3;
                    break;

                default:
                    type = -1;
                    break;
            }


            int networkType = networkInfo.getSubtype();
            // The second pass names the radio and overrides type for subtypes the first pass left
            // at -1. For example, LTE gives -1, then "lte" with type 4, while HSDPA gives 3, then
            // "hsdpa" with type unchanged.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    radio = "1xrtt";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    radio = "cdma";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    radio = "edge";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    radio = "evdo0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    radio = "evdoa";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    radio = "gprs";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    radio = "hsdpa";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    radio = "hspa";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    radio = "hsupa";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    radio = "umts";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    radio = "ehrpd";
                    type = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    radio = "evdob";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    radio = "hspap";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    radio = "iden";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    radio = "lte";
                    type = 4;
                    break;
                // Unlisted subtypes fall back to the platform's subtype name. TD-SCDMA, WCDMA and
                // CDMA2000 keep that name and get type 3; any other name becomes "unknown" and
                // type stays -1.
                default:

                    // Unknown
                    radio = networkInfo.getSubtypeName();

                    if (radio.equalsIgnoreCase("TD-SCDMA") || radio.equalsIgnoreCase("WCDMA") || radio.equalsIgnoreCase("CDMA2000")) {
                        type = 3;
                    } else {
                        radio = "unknown";
                    }
                    break;
            }
        }


        // Carrier detection runs regardless of the network branch, so it also runs when
        // disconnected or on Wi-Fi.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        // Reading the subscriber ID throws SecurityException without the phone-state permission;
        // imsi then stays null and carrierType stays 0.
        try {
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            Log.d(TAG, "getSubscriberId not permitted: " + e.getMessage());
        }
        int carrierType = 0;
        // Only IMSIs starting with 460 are classified. The listed five-digit prefixes map to 1
        // through 4, for example 46001 gives 2, and any other 460 prefix also gives 2.
        if (imsi != null && imsi.startsWith("460")) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                carrierType = 1;

            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                carrierType = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                carrierType = 3;

            } else if (imsi.startsWith("46020")) {
                carrierType = 4;

            } else {
                carrierType = 2;
            }
        }

        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("radio", radio);
            data.put("carriertype", carrierType);
            JSONObject rootObject = new JSONObject();
            rootObject.put("code", 0);
            rootObject.put("msg", "get network info success");

            // A null cmd or seqid is left out entirely rather than written as JSON null.
            if (cmd != null) {
                rootObject.put("cmd", cmd);
            }
            if (seqid != null) {
                rootObject.put("seqid", seqid);
            }

            rootObject.put("data", data);
            Log.d(TAG, rootObject.toString());
            return rootObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, seqid, e.getMessage());
        }
    }

    /**
     * Reports the OS release and the device model. modelVersion repeats Build.MODEL, so both
     * fields carry the same string.
     */
    public static String getSystemInfo(String cmd, String seqid) {
        try {
            JSONObject data = new JSONObject();
            data.put("systemName", "Android OS");
            data.put("systemVersion", Build.VERSION.RELEASE);
            data.put("model", Build.MODEL);
            data.put("modelVersion", Build.MODEL);
            JSONObject rootObject = new JSONObject();
            rootObject.put("code", 0);
            rootObject.put("msg", "get device system info success");

            if (cmd != null) {
                rootObject.put("cmd", cmd);
            }
            if (seqid != null) {
                rootObject.put("seqid", seqid);
            }

            rootObject.put("data", data);
            Log.d(TAG, rootObject.toString());
            return rootObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, seqid, e.getMessage());
        }
    }

    /**
     * Packs the caller-supplied timestamps and URL into data unchanged; nothing is measured here.
     * A null url leaves that key out, because JSONObject.put removes the key when the value is
     * null.
     */
    public static String getWebViewTiming(String cmd, String seqid, long startTimestamp, long startLoadUrlTimestamp, long webviewCreateTime, String url) {
        try {
            JSONObject data = new JSONObject();
            data.put("webviewCreateTime", webviewCreateTime);
            data.put("startTimestamp", startTimestamp);
            data.put("startLoadUrlTimestamp", startLoadUrlTimestamp);
            data.put("url", url);
            JSONObject rootObject = new JSONObject();
            rootObject.put("code", 0);
            rootObject.put("msg", "get success");
            if (cmd != null) {
                rootObject.put("cmd", cmd);
            }
            if (seqid != null) {
                rootObject.put("seqid", seqid);
            }

            rootObject.put("data", data);
            Log.d(TAG, rootObject.toString());
            return rootObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, seqid, e.getMessage());
        }
    }

    /**
     * Looks up this app's own package info to report its versionName and packageName. A
     * NameNotFoundException or JSONException returns the error reply instead.
     */
    public static String getClientVersion(Context context, String cmd, String seqid) {
        JSONObject msg = new JSONObject();
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pkg.versionName;
            String packageName = pkg.packageName;
            msg.put("code", 0);
            msg.put("msg", "get client version success.");
            if (cmd != null) {
                msg.put("cmd", cmd);
            }
            if (seqid != null) {
                msg.put("seqid", seqid);
            }

            JSONObject data = new JSONObject();
            data.put("version", versionName);
            data.put("packageName", packageName);
            msg.put("data", data);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, null, e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, null, e.getMessage());
        }
    }

    /**
     * Always reports gift_switch as 1. The PaySwitchState singleton is obtained, and created if
     * absent, but none of its fields are read.
     */
    public static String getGiftSwitch(
                    String cmd, String seqid) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("code", 0);
            msg.put("msg", "get client gift switch success.");
            if (cmd != null) {
                msg.put("cmd", cmd);
            }
            if (seqid != null) {
                msg.put("seqid", seqid);
            }
            JSONObject result = new JSONObject();
            PaySwitchState.getInstance();
            result.put("gift_switch", 1);
            msg.put("data", result);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return buildErrorResponse(cmd, null, e.getMessage());
        }
    }

    /**
     * Builds the code -1 reply by string concatenation instead of JSONObject, so it still works
     * when JSON building is what failed. A null msg becomes an empty string. For example, cmd "a",
     * seqid null and msg "x" give { "code": -1, "cmd": "a","msg": "x"}.
     */
    private static String buildErrorResponse(String cmd, String seqid, String msg) {
        StringBuilder defaultErrorRespBuilder = new StringBuilder();
        defaultErrorRespBuilder.append("{ \"code\": -1");
        if (cmd != null) {
            defaultErrorRespBuilder.append(", \"cmd\": \"");
            defaultErrorRespBuilder.append(cmd);
            defaultErrorRespBuilder.append("\"");
        }
        if (seqid != null) {
            defaultErrorRespBuilder.append(", \"seqid\": \"");
            defaultErrorRespBuilder.append(seqid);
            defaultErrorRespBuilder.append("\"");
        }
        defaultErrorRespBuilder.append(",\"msg\": \"");
        defaultErrorRespBuilder.append(msg == null ? "" : msg);
        defaultErrorRespBuilder.append("\"");
        defaultErrorRespBuilder.append("}");
        String defaultErrorResp = defaultErrorRespBuilder.toString();
        Log.d(TAG, "default error msg : " + defaultErrorResp);
        return defaultErrorResp;
    }
}
