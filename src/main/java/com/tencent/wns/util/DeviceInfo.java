/*
 * Builds an '&'-separated key=value description of the device, OS, network, screen, storage, CPU
 * and memory, and caches that static part. Each call returns the cache plus a freshly built suffix
 * of stored extras, in-memory extraInfo entries and appState, so only the suffix varies unless a
 * rebuild is forced. The singleton registers with NetworkMonitor in its constructor, and each
 * change notification forces a rebuild. The returned string ends with '&'.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.base.Global;
import com.tencent.base.os.SystemPropertyReader;
import com.tencent.base.os.info.InfoListener;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.StorageInfo;
import com.tencent.base.trace.Tracer;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.log.BaseLogger;
import com.tencent.wns.service.WnsGlobal;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfo implements InfoListener
{
	private static DeviceInfo instance = new DeviceInfo();
	
	/**
	 * A public mutable map whose entries are appended as key=value& on every call, including calls
	 * served from the cache.
	 */
	public Map<String, String> extraInfo = new HashMap<String, String>();

	private String cachedInfo = null;
	
    private DeviceInfo()
    {
    	NetworkMonitor.addListener(this);
    }
	
    public synchronized static DeviceInfo getInstance()
    {
        return instance;
    }
    
	/**
	 * With force false and a non-empty cache, no system services are queried. When the context is
	 * null, the previous cache (or "") plus the suffix is returned and the cache is left as it
	 * was.
	 */
	public synchronized String buildDeviceInfo(boolean force)
	{
		if (!force && !TextUtils.isEmpty(cachedInfo))
		{
			return cachedInfo + buildStateSuffix() + "&";
		}
		Context c = Global.getContext();
		if (c == null)
		{
			return (cachedInfo == null ? "" : cachedInfo) + buildStateSuffix() + "&";
		}
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Without a display, dm keeps its zero fields, so p= becomes 0*0 and d= becomes 0.0.
		if (wm != null && wm.getDefaultDisplay() != null)
		{
			wm.getDefaultDisplay().getMetrics(dm);
		}
		
		StringBuilder sb = new StringBuilder();
		try
		{
			// A null TelephonyManager or a throwing getDeviceId ends in the catch, which writes
			// N/A instead.
			sb.append("i=").append(tm.getDeviceId()).append('&');
		}
		catch (Exception e)
		{
			sb.append("i=N/A&");	
		}
		sb.append("m=").append(android.os.Build.MODEL).append('&');
		sb.append("o=").append(android.os.Build.VERSION.RELEASE).append('&');
		sb.append("a=").append(android.os.Build.VERSION.SDK_INT).append('&');
		
		String networkTag;
		NetworkState networkState = NetworkMonitor.getNetworkState();
		switch (networkState.type)
		{
		case MOBILE_2G:
			networkTag = "2g";
			break;
		case MOBILE_3G:
			networkTag = "3g";
			break;
		case MOBILE_4G:
			networkTag = "4g";
			break;
		case ETHERNET:
			networkTag = "ethernet";
			break;
		case WIFI:
			networkTag = "wifi";
			break;
		// Any type not listed, including unknown ones, is reported as "wan".
		default:
			networkTag = "wan";
			break;
		}
		sb.append("n=").append(networkTag).append('&');
		sb.append("sc=").append(StorageInfo.isSdCardReady() ? 1 : 0).append('&');
		sb.append("sd=").append(0).append('&');
		sb.append("p=").append(dm.widthPixels).append('*').append(dm.heightPixels).append('&');
		sb.append("f=").append(android.os.Build.MANUFACTURER).append("&");
		sb.append("d=").append(dm.density).append("&");
		sb.append("pid=").append(Global.getContext().getPackageName()).append("&");
		sb.append("aid=").append(getAndroidId()).append("&");
	    String romInfo = SystemPropertyReader.get("ro.build.description", "", 1500L);
	    String suffix = "";
	    if(!TextUtils.isEmpty(romInfo))
	    {
	    	// Splits on whitespace and keeps the second and third tokens, so "a b c d" gives
	    	// "b,c"; with fewer than three tokens rom= stays empty.
	    	String[] ss = romInfo.split("\\s+");
	    	if(ss.length > 2)
	    	{
	    		suffix = ss[1]+","+ss[2];
	    	}
	    }
	    sb.append("rom=").append(suffix).append("&");
	    sb.append("cc=").append(PerformanceUtil.getCpuCount()).append("&");
	    sb.append("cf=").append(PerformanceUtil.getMaxCpuFreq()).append("&");
	    sb.append("mm=").append(PerformanceUtil.getTotalMemory()).append("&");
		// The cache holds only the static part; the suffix is rebuilt on every call.
		cachedInfo = sb.toString();

		String result = cachedInfo + buildStateSuffix() + "&";
		
		BaseLogger.log(Tracer.INFO, "DeviceInfos", new StringBuilder("device=").append(result).toString(), null);
		
		return result;
	}
	
	private String buildStateSuffix()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(buildExtraInfo());
		// appState is 1 when the app is not in the foreground and 0 when it is.
		sb.append("&appState=").append(!WnsGlobal.isForeground()? 1 : 0);
		return sb.toString();
	}

	@Override
	public final void onInfoChanged()
	{
		// Called by NetworkMonitor so the cached n= value follows the current network.
		buildDeviceInfo(true);
	}
	
    private String buildExtraInfo()
    {
    	String result = "";
        // The string saved by setExtraInfo is inserted verbatim, followed by '&'; neither it nor
        // the map entries are escaped.
        String userExtras = LifetimeStore.getString("extra_deviceinfos", "");
        if (!TextUtils.isEmpty(userExtras)) {
        	result += userExtras + '&';
        }
        for (Map.Entry<String,String> e : extraInfo.entrySet())
        {
            result += e.getKey() + '=' + e.getValue() + '&';
        }
        return result;
    }
    
    public static void setExtraInfo(String info)
    {
        LifetimeStore.putString("extra_deviceinfos", info).commit();
    }
    
    /**
     * Returns "" if the lookup throws.
     */
    private static String getAndroidId()
    {
    	String result = "";
		try
		{
			result = Settings.System.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Throwable e)
		{
		}
		return result;
    }
}
