/*
 * Application for the app's processes. In every process, onCreate registers itself with
 * AppController and AppHolder and sets the plugin-mode flag. Only in the main process does it go
 * on to set up Global, the room framework, the service locator, logging, the crash handler,
 * activity tracking, notification observers, leak monitoring and the image loader. Most interface
 * methods forward to AppController, while isInitialized and markInitialized go to AppHolder.
 */
package com.tencent.hy;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.base.Global;
import com.tencent.base.util.ProcessUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.a.ActivityLifecycleMonitor;
import com.tencent.hy.common.b.ImageDecoder;
import com.tencent.hy.common.b.MemoryImageCache;
import com.tencent.hy.common.c.CrashHandler;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.monitor.leak.LeakMonitor;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.BeaconReporter;
import com.tencent.hy.common.report.ReportConfig;
import com.tencent.hy.common.router.PageRouter;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.LogUploader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.logout.AccountLogoutHub;
import com.tencent.hy.module.startup.AppLauncher;
import com.tencent.od.AppHolder;
import com.tencent.od.OdLifecycle;
import com.tencent.pluginHelper.DelayLoader;

import java.io.File;

/**
 * 花样进程的Application：AppControllerContract的方法交给AppController
 */
public class QTApp extends Application implements AppControllerContract, OdLifecycle, Global.HostInterface {

	/**
	 * Set in onCreate, so getInstance returns null before then.
	 */
	private static QTApp app;

	public static QTApp getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		AppController controller = AppController.getInstance();
		controller.attachHost(this);
		AppHolder.getInstance().setHost(this);
		// pluginMode must be set before the process check, so other processes see it too.
		controller.pluginMode = controller.isShadowRuntime();
		// 只有主进程需要初始化，其他进程是:service(WNS)和:webactivity
		if (!ProcessUtils.isMainProcess(this)) {
			return;
		}
		controller.channelName = AppConfig.getChannel();
		// Global.init runs only in the main process, so other processes skip the base-library
		// setup.
		Global.init(this, this);
		// 交友房间的框架(事件中心、模块管理)与花样同进程
		com.tencent.od.common.ODCore.init(this);
		com.tencent.od.common.ODCore.initLogging(this);
		DefaultServiceLocator.init(this);
		ReportConfig.ConfigBuilder reportOption = new ReportConfig.ConfigBuilder();
		reportOption.context = this;
		// 上报服务器的主机与端口:设置 report.server(host:port),读法同 huayang.report.ReportSender
		reportOption.host = System.getProperty("report.server", "stats.example:8000").split(":")[0];
		// Example: "stats.example:8000" gives host "stats.example" and port 8000. A value without
		// ":" throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
		// NumberFormatException, during onCreate.
		reportOption.port = Integer.parseInt(System.getProperty("report.server", "stats.example:8000").split(":")[1]);
		reportOption.enabled = AppConfig.enableReporting;
		// 上报未指定 action/bid/tid/opername/module 时的默认值:空串(上报包的字符串字段不收 null)
		reportOption.defaultAction = reportOption.defaultBid = reportOption.defaultTid = reportOption.defaultOpername = reportOption.defaultModule = "";
		// The services are looked up later by these string keys, so the keys must match their
		// readers.
		DefaultServiceLocator.getInstance().set("report_option", new ReportConfig(reportOption));
		DefaultServiceLocator.getInstance().set("beacon_report", new BeaconReporter());
		DefaultServiceLocator.getInstance().set("account_service", new Account());

		// Logs go to files/log inside app storage, and LogUploader reads from the same directory.
		String logDir = new File(getFilesDir(), "log").getAbsolutePath();
		Logger2.init(this, logDir);
		LogUploader.init(logDir, getCacheDir().getAbsolutePath(), ThreadManager.getInstance().getLongTimeHandler().getLooper());
		AppConfig.initChannel(this);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.context = this;
		// The previous default handler is captured before being replaced, so the crash handler can
		// keep it.
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		controller.activityStack = new ActivityLifecycleMonitor();
		// The monitor is stored on the controller before registration, so activity callbacks land
		// in the stack the controller reads.
		registerActivityLifecycleCallbacks(controller.activityStack);
		Downloader.DownloaderFactory.instance = new AppController$4(controller);
		ThreadManager.getInstance().postMain(new AppController$5(controller));
		controller.appEventNotifier = new AppController$6(controller, ExitMessage.class);
		NotificationCenter.getInstance().addObserver(controller.appEventNotifier);
		ExitBroadcastReceiver.register(this);
		NotificationCenter.getInstance().addObserver(controller.loginSuccessListener);
		NotificationCenter.getInstance().addObserver(controller.logoutListener);
		NotificationCenter.getInstance().addObserver(controller.loginEventListener);
		AccountLogoutHub.register();
		// Both the launcher and the router observe ExtraPayload notifications.
		NotificationCenter.getInstance().addObserver(ExtraPayload.class, AppLauncher.getInstance().uriHandler);
		NotificationCenter.getInstance().addObserver(ExtraPayload.class, PageRouter.getInstance().listener);
		new LeakMonitor(new AppController$7(controller)).install(this);

		controller.pluginLoader = new DelayLoader(this);
		// The memory cache gets one eighth of the max heap. For example, a 256 MB heap gives
		// 33554432 bytes.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new MemoryImageCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.imageDecoder(new ImageDecoder())
				.build());
		// UpdateManager gets a context only outside plugin mode.
		if (!controller.pluginMode) {
			UpdateManager.getInstance().context = this;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Forwarded to AppController.handleLowMemory.
		AppController.handleLowMemory();
	}

	@Override
	public Application getApplication() {
		return this;
	}

	@Override
	public void setInitCallback(Runnable runnable) {
		AppController.getInstance().setInitCallback(runnable);
	}

	@Override
	public boolean isPluginMode() {
		return AppController.getInstance().isPluginMode();
	}

	@Override
	public boolean startBackgroundThreads() {
		return AppController.getInstance().startBackgroundThreads();
	}

	@Override
	public Activity getTopActivity() {
		return AppController.getInstance().getTopActivity();
	}

	@Override
	public void finishAllActivities() {
		AppController.getInstance().finishAllActivities();
	}

	@Override
	public void finishActivitiesExcept(Class<?> activityClass) {
		AppController.getInstance().finishActivitiesExcept(activityClass);
	}

	@Override
	public void exitApp() {
		AppController.getInstance().exitApp();
	}

	@Override
	public void startNetworkTimer() {
		AppController.getInstance().startNetworkTimer();
	}

	@Override
	public void registerNetworkReceiver() {
		AppController.getInstance().registerNetworkReceiver();
	}

	@Override
	public void markControllerInitialized() {
		AppController.getInstance().markControllerInitialized();
	}

	@Override
	public boolean isControllerInitialized() {
		return AppController.getInstance().isControllerInitialized();
	}

	@Override
	public boolean isInitialized() {
		// This flag lives in AppHolder and is separate from the controller flag used by
		// isControllerInitialized.
		return AppHolder.getInstance().isInitialized();
	}

	@Override
	public void markInitialized() {
		AppHolder.getInstance().markInitialized();
	}
}
