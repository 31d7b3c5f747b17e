/*
 * Process-wide singleton that holds the app context and host holder, starts the io and timer
 * looper threads, finds and finishes activities through an ActivityLifecycleMonitor, and tears the
 * app down on exit. attachHost must run before anything reads context or hostApplication.
 * activityStack must be assigned before the activity methods run, since they use it without a null
 * check. startBackgroundThreads publishes loopers and a ChannelManager to DefaultServiceLocator,
 * then posts the callback from setInitCallback to the main thread and sets initialized. exitApp
 * removes the three listener fields from NotificationCenter.
 */
package com.tencent.hy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.tencent.hy.common.a.ActivityLifecycleMonitor;
import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.d.EmptyEvent;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportManager2;
import com.tencent.hy.common.report.transport.ReportThread;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.kernel.net.NetworkBroadcastReceiver;
import com.tencent.hy.kernel.net.PeriodicTask;
import com.tencent.hy.kernel.net.HelloTask;
import com.tencent.hy.module.logout.AccountLogoutHub;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hyodcommon.ApplicationHolder;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.pluginHelper.DelayLoader;
import com.tencent.pluginHelper.PluginPathHolder;
import com.tencent.pluginHelper.PluginPathHolder$1;
import com.tencent.pluginHelper.PluginUtils;
import com.tencent.pluginHelper.PluginVersionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * App回调处理集中类
 */
public final class AppController implements AppControllerContract {
	/**
	 * Created eagerly when the class loads, so getInstance returns this same object on every call.
	 */
	private static AppController instance = new AppController();
	public Context context;
	private HandlerThread ioThread;
	private Looper ioLooper;
	private NetworkBroadcastReceiver networkReceiver;
	/**
	 * Created on the first startNetworkTimer call and reused on later calls.
	 */
	private PeriodicTask netScheduler;
	/**
	 * Set by markControllerInitialized or at the end of the io thread's onLooperPrepared; once
	 * true, startBackgroundThreads returns without starting threads.
	 */
	public boolean initialized;
	/**
	 * Posted to the main thread once the io looper is ready, then cleared. A callback stored after
	 * the io thread has passed that point is not run by this class.
	 */
	public Runnable pendingInitTask;
	public TypedListener<ExitMessage> appEventNotifier;
	public DelayLoader pluginLoader;
	/**
	 * In plugin mode exitApp only finishes activities and may queue a version report; the process
	 * is left running.
	 */
	public boolean pluginMode;
	public String channelName = null;
	ApplicationHolder hostApplication; // 宿主Application对象
	public ActivityLifecycleMonitor activityStack = null;

	/**
	 * 登录成功响应事件
	 */
	public final TypedListener<LoginResult> loginSuccessListener = new TypedListener<LoginResult> (LoginResult.class) {
		@Override
		public void onEvent(LoginResult obj) {
			// Created on each login-success event; logoutListener destroys it on logout.
			SealsManager.init();
			SealsLogger.logDebug("QTApp", "登录成功，create海豹管理器");
		}
	};

	/**
	 * 注销成功响应事件
	 */
	public final TypedListener<EmptyEvent> logoutListener = new TypedListener<EmptyEvent> (EmptyEvent.class) {
		@Override
		public void onEvent(EmptyEvent obj) {
			SealsManager.destroy();
			SealsLogger.logDebug("QTApp", "登出成功，destroy海豹管理器");
		}
	};

	/**
	 * 登陆事件回调
	 */
	public final TypedListener<LoginResult> loginEventListener = new TypedListener<LoginResult>(LoginResult.class) {
		@Override
		public void onEvent(LoginResult result) {
			LoginResult loginResult = (LoginResult) result;
			Log.i("QTApp", "receive login event: loginResult = " + loginResult.result);
			// Only result 0 counts as success; any other code is logged above and otherwise
			// ignored.
			if (loginResult.result == 0) {
				PaySwitchState.getInstance().init(context, loginResult.uin);
				PaySwitchState.getInstance();
				// The switch state is requested only while the stored state is not yet marked
				// transferred.
				if(!PaySwitchState.getInstance().transferred){
					// 请求开关状态
					Account account = (Account) DefaultServiceLocator.getInstance().get("account_service");
					if (account != null) {
						// getTicket and getUin are static, so the account lookup only checks that
						// the service is registered. A null ticket is sent as an empty string;
						// otherwise the bytes are decoded with the platform default charset.
						byte[] ticketData = Account.getTicket();
						String ticket = "";
						if (ticketData != null) {
							ticket = new String(ticketData);
						}
						PaySwitchState.getInstance().requestSwitchState(String.valueOf(Account.getUin()),ticket);
					}
				}
			}


		}
	};

	private AppController() {

	}
	
	public static AppController getInstance() {
		return instance;
	}

	/**
	 * 附加宿主Application代理，跟Application生命周期保持同一个
	 */
	public final void attachHost(ApplicationHolder applicationHolder) {
		hostApplication = applicationHolder;
		context = hostApplication.getApplication();
	}
	/**
	 * 是否为Shadow运行时
	 */
	public final boolean isShadowRuntime() {
		// Only ClassNotFoundException maps to false; other loader errors propagate to the caller.
		try {
			getClass().getClassLoader().loadClass("com.tencent.shadow.runtime.ShadowApplication");
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}
	
	/**
	 * 是否为Plugin模式，否，则表示独立进程模式
	 */
	@Override
	public final boolean isPluginMode(){
		return pluginMode;
	}


	@Override
	public final void setInitCallback(Runnable runnable){
		this.pendingInitTask = runnable;
	}

	/**
	 * 初始化框架，请务必保证只执行一次
	 */
	@Override
	public final boolean startBackgroundThreads() {
		// Returns true at once if initialized is set. Otherwise it returns true right after
		// starting the threads, before their setup finishes, because initialized is set later on
		// the io thread.
		if (!initialized) {	
		} else {
			return true;
		}
		try {
			ioThread = new HandlerThread("io") {
				@Override
				protected final void onLooperPrepared() {
					Logger2.verbose("QTApp", "onLooperPrepared");
					// Runs on the io thread once its looper exists. The looper is published to the
					// service locator before initialized is set.
					ioLooper = getLooper();
					DefaultServiceLocator.getInstance().set("io_looper", ioLooper);
                    //系统全局服务列表
                    DefaultServiceLocator.getInstance().set("channelmanager_service", new ChannelManager(ioLooper));
					// Posting makes the callback run on the main thread rather than the io thread.
					// Clearing the field makes this path run it at most once.
					if (pendingInitTask!=null){
						ThreadManager.getInstance().postMain(pendingInitTask);
						pendingInitTask = null;
					}
					// 标志启动完成
					initialized = true;
					
				}
			};
			ioThread.start();
			// 初始化定时器线程
			new HandlerThread("timer") {
				@Override
				protected final void onLooperPrepared() {
					// Only the timer looper is published; this class keeps no reference to the
					// thread.
					Logger2.verbose("QTApp", "timer onLooperPrepared");
					// 初始化定时器
					DefaultServiceLocator.getInstance().set("timer_looper", getLooper());
				}
			}.start();
			// False only if creating or starting a thread throws here. Errors inside
			// onLooperPrepared happen later and are not seen by this method.
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 处理手机内存不足回调
	 */
	public static void handleLowMemory() {
		Logger2.verbose("QTApp", "onLowMemory");
	}

	/**
	 * 获取栈顶Activity?
	 */	
	@SuppressLint("NewApi")
	@Override
	public final Activity getTopActivity() {
		ActivityLifecycleMonitor monitor = activityStack;
		WeakReference<Activity> topRef = monitor.lastActivityRef;
		WeakReference<Activity> foundRef = null;
		Activity activity;
		if (topRef == null) {
			activity = null;
		} else {
			activity = monitor.lastActivityRef.get();
		}
		// When the cached top is gone, the scan takes the first activity that is neither finishing
		// nor, on API 17 and above, destroyed.
		if (activity == null) {
			// 缓存的栈顶Activity已失效，从列表中查找仍存活的Activity
			for (WeakReference<Activity> ref : monitor.activityRefs) {
				Activity candidate = ref.get();
				if (candidate == null) {
					continue;
				}
				// isDestroyed exists only from API 17, so older versions check isFinishing alone.
				if (!candidate.isFinishing()
						&& (Build.VERSION.SDK_INT < 17 || Build.VERSION.SDK_INT >= 17 && !candidate.isDestroyed())) {
					foundRef = ref;
					break;
				}
				// A finishing or destroyed activity is kept as a fallback. For example, [cleared,
				// A finishing, B live] gives B, while [A finishing, C destroyed] gives C. If every
				// ref is cleared, the result is null and the cache is unchanged.
				foundRef = ref;
			}
			if (foundRef != null) {
				activity = foundRef.get();
				// The found ref becomes the cached top, so later calls skip the scan while its
				// referent lives.
				monitor.lastActivityRef = foundRef;
			}
			return activity;
		}
		return activity;
	}

	/**
	 * 关闭所有Activity
	 */
	@Override
	public final void finishAllActivities() {
		ActivityLifecycleMonitor monitor = activityStack;
		monitor.exitPending = true;
		for (WeakReference<Activity> ref : monitor.activityRefs) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied after the loop, so cleared refs are dropped too, but lastActivityRef
		// is left as it is.
		monitor.activityRefs.clear();
		MainFragmentActivity.isVisible = false;
	}

	/**
	 * 关闭所有Activity，忽略指定的Activity
	 */	
	@Override
	public final void finishActivitiesExcept(Class<?> class_) {
		ActivityLifecycleMonitor monitor = activityStack;
		List<WeakReference<Activity>> kept = new ArrayList<>();
		for (WeakReference<Activity> ref : monitor.activityRefs) {
			Activity activity = ref.get();
			// Matches the exact class only, so subclasses are finished. A null class_ matches
			// nothing, so every activity is finished.
			if (activity != null && activity.getClass() == class_) {
				kept.add(ref);
				continue;
			}
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Keeps exactly the refs gathered in kept, including a matching activity that is already
		// finishing.
		monitor.activityRefs.retainAll(kept);
	}

	public static void releaseResources() {
	}

	public static void resetState() {
	}

	/**
	 * 退出应用
	 */ 
	@Override
	public final void exitApp() {
		Logger2.info("QTApp", "exit 1");
		// 取消未显示的Toast
		UIUtil.cancelToast();
		/** 关闭所有Activity */
		finishAllActivities();
		BaseFragmentActivity.startupDone = false;
		// Plugin mode returns after finishing activities, which skips the downloader, the
		// listeners, the report flush and process exit below.
		if (pluginMode){
			PluginPathHolder pluginPathHolder = PluginPathHolder.getInstance();
			Context appContext = context;
			Context hostContext = PluginUtils.getHostContext(appContext.getApplicationContext());
			if (hostContext != null){
				if (pluginPathHolder.path != null){
					PluginVersionHelper helper = new PluginVersionHelper(hostContext);
					//基准包不需要上报
					if (!PluginVersionHelper.hasSixgodZip()){
						//耗时的操作放逻辑线程上报
						ThreadManager.getInstance().postLogic(new PluginPathHolder$1(pluginPathHolder, helper, appContext));
					}
				}
			}
			return;
		}
		// Host-process path: cancel downloads, drop the logout hub and the listeners, queue the
		// report flush, stop the service, then end the process.
		Downloader.DownloaderFactory.getDownloader().cancel();
		AccountLogoutHub.unregister();
		/** 取消事件通知*/
		NotificationCenter.getInstance().removeObserver(loginSuccessListener);
		NotificationCenter.getInstance().removeObserver(logoutListener);
		NotificationCenter.getInstance().removeObserver(loginEventListener);

		// 发送上报任务到上报线程队列
		ReportManager2 reportManager = ReportManager2.getInstance();
		ReportThread reportThread = ReportThread.getInstance();
		Runnable reportTask = reportManager.flushTask;
		// post only queues the flush, and System.exit follows without waiting for it. If the
		// report thread has no handler, no flush is queued.
		if (reportThread.handler != null) {
			reportThread.handler.post(reportTask);
		}
		
		// 停止WNS
		WnsClient.getInstance().stopService(pluginMode);

		// 执行退出
		System.exit(0);
		Logger2.info("QTApp", "end exit");
	}
	
	/** 初始化网络定时器 */
	@Override
	public final void startNetworkTimer() {
		// The scheduler is created once, but each call schedules another HelloTask and overwrites
		// scheduler.future.
		if ( netScheduler == null) {
			netScheduler = new PeriodicTask(TimeUnit.MINUTES);
		}
		PeriodicTask scheduler = netScheduler;
		HelloTask task = new HelloTask(scheduler);
		// With an initial delay of 0, the first HelloTask runs immediately and then repeats with
		// periodMillis as the period in scheduler.unit.
		scheduler.future = scheduler.executor.scheduleAtFixedRate(task, 0L, scheduler.periodMillis, scheduler.unit);
	}
	
	/** 注册网络监听器 */
	@Override
	public final void registerNetworkReceiver() {
		// The receiver object is reused, but each call registers it again. The call needs the
		// context set by attachHost.
		if (networkReceiver == null) {
			networkReceiver = new NetworkBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
	}

	@Override
	public final void markControllerInitialized() {
		// Besides the flag, this makes later startBackgroundThreads calls return without starting
		// threads.
		initialized = true;
	}

	@Override
	public final boolean isControllerInitialized() {
		return initialized;
	}

	@Override
	public final void registerActivityLifecycleCallbacks(
			Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
		hostApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
	}

	@Override
	public final Application getApplication() {
		// The cast throws ClassCastException unless the holder given to attachHost is itself an
		// Application.
		return (Application)hostApplication;
	}
}
