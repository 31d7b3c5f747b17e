/*
 * A lazily created singleton drives safe mode from two map files in the app's storage. Unless
 * shouldSkip says otherwise, the constructor first updates the config file and may clear caches
 * after an OS API change. It then loads the tag file and empties it unless its device id, qua and
 * record time all still match, and finally runs any clear flags pending in SafeModePrefs.
 * enterSafeMode later writes a fresh tag into the same tagMap and sets a start flag. It then kills
 * every process of this app, so the next launch's constructor is what reads that tag. The static
 * context and the cached device id and version name are shared by all of these steps.
 */
package com.tencent.safemode;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.account.db.TicketDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class SafeModeManager {

	private static final String TAG = "SafeModeManager";

	/**
	 * The tag file name; an empty value would make both the internal and the external lookup yield
	 * no path.
	 */
	private static final String kPrefFileNameTag = "SAFE_MODE_TAG_NEW.safe";

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built instance.
	 */
	private static volatile SafeModeManager instance;

	private static String cachedName;

	// for dependences
	private static String versionName = "";
	/**
	 * Cached android_id; once it is non-null, getDeviceId returns it without asking Settings
	 * again.
	 */
	public static String deviceId;
	/**
	 * Read once at class load and used by every static helper; when it is null, shouldSkip returns
	 * true and the constructor touches no files.
	 */
	private static Context context = Global.getContext();

	/**
	 * Null means not yet computed; shouldSkip fills it once from the manifest's debuggable flag.
	 */
	private Boolean debugFlag = null;
	private long timestamp = -1;
	/**
	 * Starts as an empty map with no path, so later puts work even when the constructor returns
	 * early, but saving it only logs a failure.
	 */
	private SafeModeMapFile tagMap;
	public SafeModeMapFile configMap;

	public int mode = 0;
	private boolean safeModeEnabled = false;
	private List<Object> items = Collections.synchronizedList(new ArrayList<Object>());
	private boolean inSafeMode = false;
	private long createTime = System.currentTimeMillis();
	private Integer number = null;

	public static SafeModeManager getInstance() {

		if (instance == null) {
			synchronized (SafeModeManager.class) {
				if (instance == null) {
					instance = new SafeModeManager();
				}
			}
		}

		return instance;
	}

	/**
	 * All of these go to CacheCleaner for the biz-data clear, while the clear-app-data flag clears
	 * only "lib".
	 */
	private static final String[] clearDirs = {"tk_file", TicketDbHelper.dbName, "lib"};

	private SafeModeManager() {
		tagMap = new SafeModeMapFile();
		configMap = new SafeModeMapFile();
		// Any Throwable below is logged and swallowed, leaving the maps as far as they got.
		try {
			if (context != null) {
				safeModeEnabled = SafeModePrefs.getFlag("ENABLE");
			}
			// Skips in debuggable builds unless the ENABLE flag is set, and always when context is
			// null.
			if (shouldSkip())
				return;

			File path = getDataFile("SAFE_MODE_CONFIG.safe");
			configMap = new SafeModeMapFile(path == null ? null
			                                             : path.getPath());

			int savedApi = configMap.getInt("api-level", -1);
			String savedType = configMap.getString("persist-type",
			                                       "map");
			// A recorded API level, or the "bundle" marker that SafeModeMapFile sets on an
			// unreadable stream, triggers the check. Example: savedApi 19, default threshold 20
			// and SDK 21 give 19 < 20 <= 21, so caches are cleared; the bundle case has savedApi
			// -1, which is always below the threshold.
			if (savedApi != -1 || savedType.equals("bundle")) {
				int needCleanApi = configMap.getInt("ApiLevelDelete", 20);

				if (savedApi < needCleanApi && needCleanApi <= Build.VERSION.SDK_INT) {
					SafeModeLog.log(
					    4,
					    TAG,
					    "cleaning all app data cfgApi="
					    + needCleanApi + " savedApi="
					    + savedApi + ", cfgType="
					    + savedType, null);
					CacheCleaner.clearAppCaches(context, clearDirs);
				}
			}

			// Records the running API level, so the next launch on the same OS has savedApi equal
			// to SDK_INT and is not cleared again. For example, 21 < 20 is false.
			configMap.data.put("api-level", Build.VERSION.SDK_INT);
			configMap.putString("persist-type", "map");
			configMap.save();

			// Prefers the internal files dir; getDataFile returns null when that dir is missing or
			// not readable and writable.
			path = TextUtils.isEmpty(kPrefFileNameTag) ? null : getDataFile(kPrefFileNameTag);
			SafeModeLog.log(4, TAG, "internal path="
			                               + (path == null ? null : path.getAbsolutePath()), null);
			if (path == null) {
				File externalDataDir;
				// Falls back to the external files dir only when it exists.
				path = !(TextUtils.isEmpty(kPrefFileNameTag))
				       && ((externalDataDir = context
				       .getExternalFilesDir(null)) != null)
				       && externalDataDir.exists() ? new File(
						externalDataDir, kPrefFileNameTag) : null;
				SafeModeLog.log(4, TAG, "external path="
				                               + (path == null ? null : path.getAbsolutePath()), null);
			}

			if (path != null) {
				tagMap = new SafeModeMapFile(path.getPath());

				// A missing or empty tag file leaves nothing to validate.
				if (tagMap.data != null && !tagMap.data.isEmpty()) {
					String tagInfo;
					// Builds the summary only when logging is on, since log would discard it
					// anyway.
					if (tagMap != null && SafeModeLog.logEnabled) {
						tagInfo = "enterTag=" + tagMap.getBoolean("enterTag") + "  ,"
						          + "displayTag=" + tagMap.getLong("displayTag", 0L) + "  ,"
						          + "scene=" + tagMap.getString("scene", "") + "  ,"
						          + "processName=" + tagMap.getString("processName", "") + "  ,"
						          + "deviceID=" + tagMap.getString("deviceID", "") + "  ,"
						          + "qua=" + tagMap.getString("qua", "") + "  ,"
						          + "recordTime=" + tagMap.getLong("recordTime", 0L) + "  ,";
					}
					else {
						tagInfo = "";
					}
					SafeModeLog.log(1, TAG, "tag: "
					                                + tagInfo, null);

					// Each check in this chain that fails empties the tag and saves it, so a tag
					// from another device or build is never acted on.
					String deviceID = tagMap.getString(
							"deviceID", "");
					if (TextUtils.isEmpty(deviceID)) {
						SafeModeLog.log(8, TAG,
						                "no device id , clear tag file", null);
						tagMap.clear().save();

					}
					else {
						// A null current id skips the comparison and keeps the tag.
						String currentid = getDeviceId();
						if ((currentid != null)
						    && !(currentid.equals(deviceID))) {
							SafeModeLog.log(
									8,
									TAG,
									" device id not match, clear tag file", null);
							tagMap.clear().save();

						}
						else {
							String qua = tagMap.getString(
									"qua", "");
							if (TextUtils.isEmpty(qua)) {
								SafeModeLog.log(8, TAG,
								                "no qua , clear tag file", null);
								tagMap.clear().save();

							}
							else {
								String curQua = getVersionName(context);
								if ((curQua != null)
								    && !(curQua.equals(qua))) {
									SafeModeLog.log(8, TAG,
									                "qua not match , clear tag file", null);
									tagMap.clear().save();

								}
								else {
									long lastRecordTime = tagMap.getLong("recordTime", 0);
									// lastRecordTime 0 counts as expired. Example: a tag recorded
									// 13 hours ago gives 46,800,000 ms, which is not below
									// 43,200,000, so it is cleared.
									long tagExpireTime = configMap.getLong("TagFileExpireTime", 43200000L); // 默认12小时

									if (lastRecordTime != 0
									    && (System.currentTimeMillis()
									        - lastRecordTime < tagExpireTime)) {
										// Turns on logging only when the loaded tag actually
										// carries enterTag.
										if (hasEnterTag()) {
											SafeModeLog.init(context);
										}

										SafeModeLog.log(8, TAG, "valid tag file loaded", null);

                                        // The tag was written by a different process than this
                                        // one, so the stored qua in SafeModePrefs is reset.
                                        if (hasEnterTag() && !tagMap.getString("processName", "").equals(ProcessUtils.getProcessName(context))) {
                                            SafeModePrefs.resetQua();
                                        }
                                    } else {
										SafeModeLog.log(8, TAG,
										                "tag file expired, clear tag file", null);
										tagMap.clear().save();
                                    }
                                }
                            }
                        }
                    }

                }
			}
			else {
				// Without a usable path the tag cannot persist; enterSafeMode's later save will
				// only log a failure.
				tagMap = new SafeModeMapFile();
			}

			// Each clear flag is reset right after it is used, so a pending clear runs on only one
			// launch.
			if (SafeModePrefs.getFlag("clear-app-biz-data")) {
				CacheCleaner.clearAppCaches(context, clearDirs);
				setClearFlag(false);
			}

			if (SafeModePrefs.getFlag("clear-app-data")) {
				CacheCleaner.clearAppCaches(context, "lib");
				setClearFlag(true);
			}

		}
		catch (Throwable e) {
			SafeModeLog.log(16, TAG, "", e);
		}
	}

	/**
	 * Lazily reads android_id; a null result is not cached, so the next call queries Settings
	 * again.
	 */
	private static String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}

		deviceId = Settings.Secure
		    .getString(context.getContentResolver(), "android_id");

		return deviceId;
	}


	/**
	 * Any failure reading the application info counts as not debuggable.
	 */
	private static boolean isDebuggable() {
		try {
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns false, meaning run, whenever ENABLE is set; otherwise it returns whether the app is
	 * debuggable, computed on the first call.
	 */
	public final boolean shouldSkip() {
		if (context == null) {
			return true;
		}

		if (safeModeEnabled) {
			SafeModeLog.log(2, TAG, "assertMe,safe mode opened", null);
			return false;
		}

		if (debugFlag == null) {
			boolean flag = isDebuggable();
			SafeModeLog.log(4, TAG, "assertMe=" + flag, null);
			debugFlag = flag;
			SafeModeLog.log(2, TAG, "assertMe,is rdm or debug ="
			                                  + debugFlag, null);

		}

		return debugFlag;

	}

	/**
	 * Caches only a non-empty version name; a null context or an unknown package returns "RDM_T"
	 * without caching it, so later calls retry.
	 */
	public static String getVersionName(Context context) {
		if (!(TextUtils.isEmpty(versionName))) {
			return versionName;
		}

		try {
			if (context != null) {
				String packageName = context.getPackageName();
				versionName = context
				    .getPackageManager().getPackageInfo(
								       packageName, 0).versionName;
				return versionName;
			}
			else {
				return "RDM_T";
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		return "RDM_T";
	}

	/**
	 * The tag is saved before any process is killed, so the constructor on the next launch finds
	 * it; with no throw, nothing runs after killAllProcesses.
	 */
	public final void enterSafeMode(SafeModeConst.SafeModeScene scene) {

		try {
			if (shouldSkip())
				return;

			if (inSafeMode) {
				SafeModeLog.log(8, TAG,
				                "is in safe mode, can not enter safemode again", null);
				return;
			}

			SafeModeLog.log(
					8,
					TAG,
					ProcessUtils.getProcessName(context)
					+ " begins write enter tag,DisplayBit="
					+ Integer.toBinaryString(7) + ",scene=" + scene, null);

			// Processes other than the main and service ones write no tag and kill nothing.
			if (!(ProcessUtils.isMainProcess(context))
			    && !isServiceProcess()) {
				SafeModeLog.log(8, TAG,
				                "trigger tag , process="
				                + ProcessUtils.getProcessName(context), null);

				for (Object item : items) {
				}

				return;
			}

			tagMap.data.put("enterTag", true);
			tagMap.putLong("displayTag", 7);
			tagMap.putString("scene", scene.name());
			tagMap.putString("processName",
			                 ProcessUtils.getProcessName(context));

			String deviceid = getDeviceId();
			if (deviceid != null) {
				tagMap.putString("deviceID", deviceid);
			}
			String qua = getVersionName(context);
			if (qua != null) {
				tagMap.putString("qua", qua);
			}
			// The next launch compares this time against TagFileExpireTime.
			tagMap.putLong("recordTime", System.currentTimeMillis());
			tagMap.save();

			// The service process records false and the main process records true.
			if (isServiceProcess()) {
				SafeModePrefs.putBoolean("SHOULD_START_WNS", false).commit();
			}
			else {
				SafeModePrefs.putBoolean("SHOULD_START_WNS", true).commit();
			}

			killAllProcesses();
		}
		catch (Throwable e) {
			SafeModeLog.log(16, TAG, "", e);
		}

	}

	/**
	 * Lists the running processes, drops those with a different uid, kills every remaining one
	 * except itself, then kills itself last. The do/while(false) lets a missing process list break
	 * straight to the self-kill.
	 */
	private static void killAllProcesses() {

		SafeModeLog.log(4, TAG, "killing all process", null);

		final int myPid = Process.myPid();

		do {
			Collection<RunningAppProcessInfo> procs = null;

			ActivityManager am = (ActivityManager) context
			    .getSystemService(Context.ACTIVITY_SERVICE);

			if (am != null) {
				procs = am.getRunningAppProcesses();

				if (procs != null) {
					int uid = Process.myUid();
					Iterator iterator = procs.iterator();
					while (iterator.hasNext()) {
						RunningAppProcessInfo p = (RunningAppProcessInfo) iterator
						    .next();
						// Keeps same-uid entries and removes every other entry from the returned
						// collection through the iterator.
						if ((p != null) && (p.uid == uid)) {
							continue;
						}
						iterator.remove();
					}
				}

			}
			if (procs == null)
				break;
			for (RunningAppProcessInfo proc : procs) {
				if (myPid == proc.pid)
					continue;

				Process.killProcess(proc.pid);
			}

		}
		while (false);

		Process.killProcess(myPid);

	}

	/**
	 * Matches any process name that contains ":service", not only one ending with it.
	 */
	private static boolean isServiceProcess() {
		String processName = ProcessUtils.getProcessName(context);

		return (processName != null) && (processName.contains(":service"));
	}

	/**
	 * Returns null for an empty name or a files dir that is absent, unreadable or unwritable; it
	 * does not check whether the file exists.
	 */
	private static File getDataFile(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		File dir = context.getFilesDir();
		if ((dir == null) || !(dir.exists()) || !(dir.canWrite())
		    || !(dir.canRead())) {
			return null;
		}

		return new File(dir, fileName);
	}

	public static Context getContext() {
		return context;
	}

	private boolean hasEnterTag() {
		return tagMap.getBoolean("enterTag");
	}

	/**
	 * true resets clear-app-data and false resets clear-app-biz-data, matching the two clears in
	 * the constructor.
	 */
	private static void setClearFlag(boolean result) {
		SafeModePrefs
		    .putBoolean(result ? "clear-app-data" : "clear-app-biz-data",
		                false).commit();
	}
}
