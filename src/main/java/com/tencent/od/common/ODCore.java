/*
 * Process-wide singleton whose public fields hold the application context, event center, module
 * manager and activity stack. Those fields stay null until init runs; init fills them and also
 * sets up crash reporting. initLogging is a separate call that starts image loading and log
 * output. ODFacade and ThreadHelper reach these fields through getInstance.
 */
package com.tencent.od.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.OdBroadcaster;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.common.activitystack.ActivityStack;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.od.common.file.OdFileUtils;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.module.ModuleManager;
import com.tencent.od.debug.AntiSystemCrash;

/**
 * FW核心
 */
public class ODCore {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	public static String TAG = "ODApplication|ODFramework";
	private static final String CURRENT_SVN_REF = "origin/release/huayang@a79bfcf6703a7e40a4280ee31099bc26e5a45edc";
	
	
	public static void init(Context applicationContext) {
	    // The framework parts are created first; crash reporting then starts with channel "hy" and
	    // the source reference as user data, and the crash guard is installed after it. The end timing line is logged only in test
	    // mode.
	    Log.i("ODPerf", "InitODCore开始,time = " + System.currentTimeMillis());
        // getInstance creates the singleton on the first call; calling init a second time replaces
        // all four parts with new objects.
        ODCore core = getInstance();
        core.context = applicationContext;
        core.eventCenter = new EventCenter();
        core.pluginManager = new ModuleManager(core);
        core.activityStack = new ActivityStack(core);
        OdBroadcaster.setContext(applicationContext);
        // 上报Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        strategy.setAppChannel("hy");
        CrashReport.initCrashReport(applicationContext, BUGLY_APP_ID, false, strategy);
        CrashReport.putUserData(applicationContext, "SVN", CURRENT_SVN_REF);

        // 捕捉异常
        AntiSystemCrash.install();
        if (AppEnvironment.isTestMode()) {
            Log.i("ODPerf", "InitODCore结束,time = " + System.currentTimeMillis());
        }
    }

    public static void initLogging(Context context) {
        // 初始化ImageLoader
        ImageLoaderHelper.initImageLoader(context);
        // Log files go to the log/ subfolder of the app data directory returned by OdFileUtils.
        String odLogPath = OdFileUtils.getAppDataDir() + "log/";
        ODLog.initLogger(context.getPackageName(), odLogPath);
        // Adds an extra external-storage directory; when logs are reported, files in it are chosen
        // by modification time.
        ODLog.addReportDirectory(Environment.getExternalStorageDirectory().getPath() + "/tencent/imsdklogs/com/tencent/mobileqq", ODLog.LogReportStrategy.STRATEGY_SELECTFILE_BY_MODIFYTIME);
    }

    /**
     * The field is public, so it can be read or reassigned directly, bypassing getInstance.
     */
    public static ODCore instance = null;

    public static ODCore getInstance() {
        // The unlocked test skips locking once the instance is set, and the locked test keeps two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (ODCore.class) {
                if (instance == null) {
                    instance = new ODCore();
                }
            }
        }
        return instance;
    }


    public int counter = 0;
	public EventCenter eventCenter;
	public ModuleManager pluginManager;


	public Context context;
	public ActivityStack activityStack;
}
