/*
 * Process-wide mutable settings kept in static fields: server endpoints, feature switches and user
 * choices. A static block switches the directory host and port to the test server values when a
 * test flag file exists. saveToPref and loadFromPref move four fields to and from preferences
 * under fixed keys, and saveUpdateCfg stores the update fields. The channel name comes from a
 * downloaded channel file or the bundled asset and is cached in channelCache; initChannel seeds
 * that cache from preferences first.
 */
package com.tencent.hy.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.huayang.R;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.setting.TestHelperFlags;
import com.tencent.pluginHelper.PluginUtils;
import com.tencent.qt.framework.config.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App全局设置
 */
public final class AppConfig {
	
	/** 服务器域名 */
	public static String dirHost = "dir.server.example";
	public static int dirPort = 8000;
	/** 测试服务器IP */
	public static String serverIp = "203.0.113.1";
	public static int serverPort = 80;
	public static String backupServerIp = "203.0.113.2";
	/** 是否开启统计 */
	public static boolean enableTracking = true;
	/** 是否开启测试上报 */
	public static boolean enableReporting = true;
	/** 是否开启热更新功能 */
	public static boolean enableUpdates = true;
	/** 是否输出Log日志 */
	public static boolean enableLogging = true;

	/** 视频通话的网络设置 */
	public  static int videoNetworkMode = 0;
	/** 语音通话的网络设置 */
	public  static int audioNetworkMode = 0;
	
	/** 是否显示调试信息? */
	public static boolean showDebugInfo = false;;
	/** 该App是否已经被激活? */
	public static boolean hasAppActivated = false;

	/** 是否记住密码 */
	public static boolean rememberPassword = false;
	/** 设备id */
	public static String deviceId = "";
	/** 机器码，第一次进房时由 BasicUtils.getMachineCode 算出 */
	public static String machineCode;
	/** 主页引导图 */
	public static int guideImageRes = R.drawable.main_guide;
	/** 移动网络下的语音策略 */
	public static int mobileAudioPolicy = 0;
	/** 请求走 WNS 通道 */
	public static boolean useWns = true;
	/** 连击礼物显示数量 */
	public static boolean comboCountEnabled = true;
	/** 上一次应用普通更新，访问的url */
	public static String updateQueryUrl = "";
	/** 更新相关的公众号 */
	public static  String updatePubNo = "";
	/** 是否需要上报普通渠道更新下载数 */
	public static boolean reportUpdate = false;

	static{
		// 测试包则修改服务器地址
		if (TestHelperFlags.hasTestTtFile()) {
			// Field initializers above run first, so serverIp and serverPort already hold their
			// values here. The copy happens once at class load, so later changes to them do not
			// reach dirHost or dirPort.
			dirHost = AppConfig.serverIp;
			dirPort = AppConfig.serverPort;
		}
	}

	/**
	 * 保存配置到preference
	 */
	public static void saveToPref(Context context) {
		Logger2.verbose("Config", "saveToPref");
		// loadFromPref uses the same preferenceFields keys, so a key renamed here must change
		// there too.
		PrefsUtils.savePrefBoolean(context, preferenceFields.hasAppActivated ,
				hasAppActivated);
		PrefsUtils.savePrefBoolean(context, preferenceFields.rememberPassword , rememberPassword);
		PrefsUtils.savePrefInt(context, preferenceFields.videoNetworkMode , videoNetworkMode);
		PrefsUtils.savePrefInt(context, preferenceFields.audioNetworkMode , audioNetworkMode);
	}

	// sharepreference中的字段
	private class preferenceFields{
		final static String hasAppActivated = "has_app_activated";
		final static String rememberPassword = "is_remember_password";
		final static String videoNetworkMode = "video_network_mode";
		final static String audioNetworkMode = "audio_network_mode";
	}
	
	/**
	 * 从preference加载配置
	 */
	public static void loadFromPref(Context context) {
		Logger2.verbose("Config", "loadFromPref");
		// The defaults false and 0 apply when a key has never been saved.
		hasAppActivated = PrefsUtils.loadPrefBoolean(context, preferenceFields.hasAppActivated,
				false);
		rememberPassword = PrefsUtils.loadPrefBoolean(context,  preferenceFields.rememberPassword , false);
		videoNetworkMode = PrefsUtils.loadPrefInt(context, preferenceFields.videoNetworkMode , 0);
		audioNetworkMode = PrefsUtils.loadPrefInt(context, preferenceFields.audioNetworkMode , 0);
		Logger2.info("Config",  "avnetwork "+preferenceFields.videoNetworkMode + "=" + videoNetworkMode+" "+preferenceFields.audioNetworkMode  + "=" + audioNetworkMode);
	}

	/**
	 * 保存升级相关信息到preference
	 */
	public static void saveUpdateCfg(Context context) {
		Logger2.verbose("tyctest", "saveUpdateCfg");
		// Only saved in this class; AppConfig has no loader for these three keys.
		PrefsUtils.savePrefString(context, "update_query_url", updateQueryUrl);
		PrefsUtils.savePrefString(context, "update_pub_no", updatePubNo);
		PrefsUtils.savePrefBoolean(context, "report_update", reportUpdate);
	}

	/**
	 * Empty means not yet loaded. Files are read only while it is empty, so a missing or empty
	 * CHANNEL value is read again on every call.
	 */
	private static String channelCache = "";

	private static final String channelFileName = "channel.ini";

	/**
	 * 获取当前包的渠道号，优先读取外部渠道文件，否则读取assets中的渠道文件
	 *
	 * @return 渠道号，读取失败返回"".
	 */
	public static final String getChannel() {
		if (TextUtils.isEmpty(channelCache)) {
			Properties props = new Properties();
			try {
				InputStream in = null;
				// A file at the PluginUtils.getChannelFile path takes priority over the assets
				// copy.
				File externalFile = PluginUtils.getChannelFile(AppUtils.getApplication());
				if (externalFile.exists()) {
					in = new FileInputStream(externalFile);
				} else {
					in = AppUtils.getApplication().getAssets().open(channelFileName);
				}
				try {
					props.load(in);
					if(props.getProperty("CHANNEL")!=null){
						channelCache = props.getProperty("CHANNEL");
					}
				} finally {
					// Closing in finally releases the stream even when load throws.
					in.close();
				}
			} catch (IOException e) {
				// Any IOException, from opening, reading or closing, returns "" for this call. A
				// value cached before close failed stays cached.
				return "";
			}
		}
		return channelCache;
	}

	/**
	 * Held apart from channelCache; getChannel does not read it.
	 */
	public static final String getChannelOverride() {
		return channelOverride;
	}

	public static final void setChannelOverride(String channelOverride) {
		AppConfig.channelOverride = channelOverride;
	}

	private static String channelOverride = "";

	/**
	 * The same literal that getChannel looks up in the properties file, used here as the
	 * preference key.
	 */
	private static final String CHANNEL_KEY = "CHANNEL";
	/**
	 * 初始化渠道号到PreferenceManager
	 */
	public static final void initChannel(Context context){
		File externalFile = PluginUtils.getChannelFile(AppUtils.getApplication());//外部下载的渠道包文件路径
		//优先取preference中的渠道号
		channelCache = PrefsUtils.loadPrefString(context.getApplicationContext(), CHANNEL_KEY, null);
		//preference中没有时，取渠道包中的渠道号
		if(TextUtils.isEmpty(channelCache)){
			// A non-empty preference value wins. Otherwise the load above has left channelCache
			// null or empty, which forces getChannel to read the files, and a non-empty result is
			// saved so later calls find it in preferences.
			if(!TextUtils.isEmpty(channelCache = getChannel())){
				//将渠道包中的渠道号写入preference
				PrefsUtils.savePrefString(context.getApplicationContext(), CHANNEL_KEY, channelCache);
			}
		}
	}

}
