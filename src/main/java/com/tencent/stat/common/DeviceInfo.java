/*
 * Takes a one-time snapshot of device, app and environment properties when constructed, and can
 * write them into a JSON report under short keys. The constructor reads build constants, locale
 * and time zone directly, and gets the rest from StatHelper and StatConfig through the given
 * context. The context is kept so that Wi-Fi details can be read later, when the JSON is built.
 * The fields are public and can still be changed after construction.
 */
package com.tencent.stat.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.stat.StatConfig;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
	public String sdkVersion;
	public int apiLevel;
	public DisplayMetrics displayMetrics;
	public String appVersion;
	public String installChannel;
	public String model;
	public String manufacturer;
	public String timeZone;
	public String imsi;
	public String language;
	public String appPackage;
	public String sdCard;
	public Context context;
	public String androidId;
	
	public String cpuInfo;
	public String ramInfo;
	public String romInfo;
	
	public int rootFlag;
	
	private DeviceInfo(Context context) {
		this.sdkVersion = "1.6.2";
		this.apiLevel = android.os.Build.VERSION.SDK_INT;
		this.model = android.os.Build.MODEL;
		this.manufacturer = android.os.Build.MANUFACTURER;
		this.language = Locale.getDefault().getLanguage();
		this.rootFlag = 0;
		this.appPackage = null;
		
		this.context = null;
		this.androidId = null;
		this.cpuInfo = null;
		this.ramInfo = null;
		this.romInfo = null;
	
		// The null defaults above are replaced here. The context is kept because fillJson needs it
		// later to look up Wi-Fi.
		this.context = context;
		this.displayMetrics = StatHelper.getDisplayMetrics(context);
		this.appVersion = StatHelper.getAppVersion(context);
		this.installChannel = StatConfig.getInstallChannel(context);
		this.imsi = StatHelper.getImsi(context);
		this.timeZone = TimeZone.getDefault().getID();
		this.rootFlag = StatHelper.getRootFlag();
		this.sdCard = StatHelper.getSdCardInfo(context);
		this.appPackage = context.getPackageName();
		// The Android ID is read only on API level 14 or higher; on older devices androidId stays
		// null.
		if (this.apiLevel >= 14) {
			this.androidId = StatHelper.getAndroidId(context);
		}

		this.cpuInfo = StatHelper.getCpuInfo().toString();
        this.ramInfo = StatHelper.getRamInfo(context);
        this.romInfo = StatHelper.getRomInfo();
        
	}

	/**
	 * The marker byte is ignored. This package-private overload only delegates to the private
	 * constructor, and it is the one StatEventBuilder calls.
	 */
	DeviceInfo(Context context, byte marker) {
		this(context);
	}

	/**
	 * Writes the device fields into the given JSON object.
	 * 
	 * @param json
	 */
    private void fillJson(JSONObject json) throws JSONException {
        // Resolution is written as width*height, for example "1080*1920". It is put directly, so
        // displayMetrics must be non-null here.
        json.put("sr", this.displayMetrics.widthPixels + "*" + this.displayMetrics.heightPixels);
        StatHelper.jsonPut(json, "av", this.appVersion);
        StatHelper.jsonPut(json, "ch", this.installChannel);

        StatHelper.jsonPut(json, "mf", this.manufacturer);
        StatHelper.jsonPut(json, "sv", this.sdkVersion);
        StatHelper.jsonPut(json, "ov", Integer.toString(this.apiLevel));
        // The os value is the constant 1 in every report.
        json.put("os", 1);

        StatHelper.jsonPut(json, "op", this.imsi);
        StatHelper.jsonPut(json, "lg", this.language);

        StatHelper.jsonPut(json, "md", this.model);
        StatHelper.jsonPut(json, "tz", this.timeZone);

        // The jb key is written only for a nonzero flag, so a missing jb means the flag was 0.
        if (this.rootFlag != 0) {
            json.put("jb", this.rootFlag);
        }

        StatHelper.jsonPut(json, "sd", this.sdCard);
        StatHelper.jsonPut(json, "apn", this.appPackage);
        
        // Wi-Fi details are read live at serialization, not taken from the snapshot. The nested
        // object is stored as its string form, and only if it ended up with at least one entry.
        if (StatHelper.isWifiNet(this.context)) {
            JSONObject wifiInfo = new JSONObject();
            StatHelper.jsonPut(wifiInfo, "bs", StatHelper.getWifiBssid(context));
            StatHelper.jsonPut(wifiInfo, "ss", StatHelper.getWifiSsid(context));
            if (wifiInfo.length() > 0) {
                StatHelper.jsonPut(json, "wf", wifiInfo.toString());
            }
        }

        StatHelper.jsonPut(json, "sen", this.androidId);
        StatHelper.jsonPut(json, "cpu", this.cpuInfo);
        StatHelper.jsonPut(json, "ram", this.ramInfo);
        StatHelper.jsonPut(json, "rom", this.romInfo);

    }
    
}
