/*
 * Builds the ev section of an event JSON. It combines a DeviceInfo snapshot shared by all
 * instances with a turn number and custom id read for each instance. Static extras, if any exist,
 * are attached under eva. The constructor makes sure the shared snapshot exists before fillEvent
 * reads it. putExtras adds to one static JSONObject that every event uses.
 */
package com.tencent.stat.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatEventBuilder {
    public static StatLogger logger = StatHelper.getLogger();

    /**
     * Created lazily by the first constructor call, then reused and never refreshed.
     */
    public static DeviceInfo deviceInfo = null;
    public static JSONObject extraJson = null;
    public Integer turnNumber = null;
    public String customId = null;

    /**
     * The method is synchronized, so constructors running at the same time create only one
     * DeviceInfo. It stores the application context rather than the caller's context.
     */
    private static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context.getApplicationContext(), (byte) 0);
        }

        return deviceInfo;
    }

    /**
     * Writes the same device keys as DeviceInfo.fillJson. If deviceInfo is null, the device keys
     * are skipped but cn and tn are still written.
     */
    private void fillEvent(JSONObject event) {
        JSONObject eva = new JSONObject();

        try {

            if (deviceInfo != null) {
                DeviceInfo di = deviceInfo;
                String o;
                eva.put("sr", di.displayMetrics.widthPixels + "*" + di.displayMetrics.heightPixels);
                StatHelper.jsonPut(eva, "av", di.appVersion);
                StatHelper.jsonPut(eva, "ch", di.installChannel);

                StatHelper.jsonPut(eva, "mf", di.manufacturer);
                StatHelper.jsonPut(eva, "sv", di.sdkVersion);
                o = Integer.toString(di.apiLevel);
                StatHelper.jsonPut(eva, "ov", o);
                eva.put("os", 1);

                StatHelper.jsonPut(eva, "op", di.imsi);
                StatHelper.jsonPut(eva, "lg", di.language);

                StatHelper.jsonPut(eva, "md", di.model);
                StatHelper.jsonPut(eva, "tz", di.timeZone);

                if (di.rootFlag != 0) {
                    eva.put("jb", di.rootFlag);
                }

                StatHelper.jsonPut(eva, "sd", di.sdCard);
                StatHelper.jsonPut(eva, "apn", di.appPackage);

                if (StatHelper.isWifiNet(di.context)) {
                    JSONObject w = new JSONObject();
                    StatHelper.jsonPut(w, "bs", StatHelper.getWifiBssid(di.context));
                    StatHelper.jsonPut(w, "ss", StatHelper.getWifiSsid(di.context));
                    if (w.length() > 0) {
                        StatHelper.jsonPut(eva, "wf", w.toString());
                    }
                }
                StatHelper.jsonPut(eva, "sen", di.androidId);

                StatHelper.jsonPut(eva, "cpu", di.cpuInfo);
                StatHelper.jsonPut(eva, "ram", di.ramInfo);
                StatHelper.jsonPut(eva, "rom", di.romInfo);

            }
            StatHelper.jsonPut(eva, "cn", customId);

            // The tn key is left out when the turn number could not be read in the constructor.
            if (null != turnNumber) {
                eva.put("tn", turnNumber);
            }
            event.put("ev", eva);

            // Extras are the shared static object, so the same entries go into every event. They
            // are added only when there is at least one entry.
            if (extraJson != null && extraJson.length() > 0) {
                event.put("eva", extraJson);
            }

        } catch (Throwable t) {
            logger.e(t);
        }

    }

    /**
     * Errors are logged and not thrown, so an instance can exist with a null turnNumber or
     * customId.
     */
    public StatEventBuilder(Context context) {
        try {
            getDeviceInfo(context);

            turnNumber = StatHelper.getTurnNumber(context.getApplicationContext());
            customId = StatHelper.getCustomId(context);
        } catch (Throwable t) {
            logger.e(t);
        }
    }

    /**
     * A null map is ignored. Each entry is added to the shared extraJson, so a repeated key
     * overwrites the earlier value. Keys build up across calls, and org.json removes a key when
     * its value is null.
     */
    public static void putExtras(Map<String, String> extraMap) throws JSONException {
        if (null == extraMap) {
            return;
        }

        Map<String, String> extraData = new HashMap<String, String>(extraMap);
        if (extraJson == null) {
            extraJson = new JSONObject();
        }

        for (Map.Entry<String, String> entry : extraData.entrySet()) {
            extraJson.put(entry.getKey(), entry.getValue());
        }

    }

}
