/*
 * Holds process-wide static state (the application context, a host interface, debug and gray
 * flags, and a cached package name) for the rest of the library. init must run first, typically
 * from the Application, because getContext and getHostInterface throw BaseLibException while their
 * fields are still null. The Context helpers then delegate to the stored context through
 * getContext. The flags stay false until init reads them, and getHook hands back a no-op Hook when
 * none is stored, so callers never receive null.
 */
package com.tencent.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.base.trace.Tracer;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.log.BaseLogger;
import com.tencent.wns.util.AppInfoUtil;

import java.io.File;

/**
 * 在这里，你可以看到任何关于“外部”的莫名的想法。比如“是否debug模式”，“Context”等。
 * <p/>
 * 所谓“外部”，没有什么确切的界限，但通常指那些不能确定（不能由开发者控制）、或者存在某种“客观限制”的东西；
 * 比如“是否debug模式”，需要由编译工具在打包时确定，开发者在编码时无法得知这样的结果；再比如“Context”，
 * 开发者并不能自己创建和维护它，而必须由应用的运行环境来提供，因此它也属于“外部”的范畴。
 */
public final class Global {
    /**
     * Null until init stores it; getContext refuses to return it while null.
     */
    private static Context appContext;
    private static HostInterface hostInterface;
    /**
     * Both flags start false and are forced back to false if reading the application info throws.
     */
    private static boolean debug, gray;
    private static boolean initialized = false;
    /**
     * Lazily filled by getCachedPackageName; null until the first call.
     */
    private static String packageName;
    private static Hook hook;

    public static String getCachedPackageName() {
    	// An empty or null cache triggers a read through getContext, so before init this throws
    	// BaseLibException instead of returning null.
    	if (TextUtils.isEmpty(packageName)) {
    		packageName = getContext().getPackageName();
    	}
    	return packageName;
    }
    
    /**
     * Subclasses implement onEvent; DEFAULT is a shared instance whose onEvent does nothing.
     */
    public static abstract class Hook {
    	public static final Hook DEFAULT = new Hook() {
    		@Override
    		public final void onEvent() {

    		}
    	};

    	public abstract void onEvent();

    }

    /**
     * Stores the context and host, and reads the debug and gray flags from the application info.
     */
    public static final void init(Context context, HostInterface hostInterface) {
        // Set before any flag is read, so it stays true even when the application info lookup
        // below fails.
        initialized = true;
        Global.appContext = context;
        try {
			ApplicationInfo appInfo = AppInfoUtil.getApplicationInfo(context);
			if (appInfo != null) {
				// debug mirrors the FLAG_DEBUGGABLE bit of the manifest's application flags.
				debug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
				Bundle metaData = appInfo.metaData;
				// The meta-data key is the package name plus ".isGray", e.g. package a.b gives key
				// "a.b.isGray"; a missing bundle or key yields false.
				gray = metaData != null && metaData.getBoolean(context.getPackageName()
						+ ".isGray");
			}
			// The warning is logged only when at least one flag is on, so release builds stay
			// silent here.
			if (Global.debug || Global.gray) {
				BaseLogger
						.log(Tracer.WARN, "Wns.Global.Runtime", 
								"DEBUG or gray is ON , debug = " + Global.debug
										+ ", gray=" + Global.gray, null);
			}
		} catch (Exception e) {
			// Any exception while reading the flags makes the process behave as a non-debug,
			// non-gray build.
			debug = false;
			gray = false;
		}
        // Stored after the try block, so the host is set even when the flag lookup throws; passing
        // null leaves getHostInterface throwing.
        Global.hostInterface = hostInterface;
    }

    public static interface HostInterface {
    }

    /**
     * @return default context
     */
    public static final Context getContext() {
        // Every Context accessor below (getAssets to getSystemService) goes through this check, so
        // each one throws BaseLibException until init has stored a context.
        if (appContext == null) {
            throw new BaseLibException("Global's Context is NULL, have your Application in manifest subclasses BaseApplication or " +
                    "Call 'Global.init(this)' in your own Application ? ");
        }
        return appContext;
    }

    public static final HostInterface getHostInterface() {
        if (hostInterface == null) {
            throw new BaseLibException("Global's hostInterface is NULL, have your Application in manifest subclasses BaseApplication or " +
                    "Call 'Global.init(this)' in your own Application ? ");
        }
        return hostInterface;
    }

    /**
     * @return 是否调试版
     */
    public static final boolean isDebug() {
        return debug;
    }

    /**
     * @return debug or gray ?
     */
    public static final boolean isDebugOrGray() {
        return debug || gray;
    }

    /**
     * @return current process name
     */
    public static final String getProcessName() {
        // Reads appContext directly instead of calling getContext, so it does not throw
        // BaseLibException before init.
        return ProcessUtils.getProcessName(appContext);
    }

    public static final AssetManager getAssets() {
        return getContext().getAssets();
    }

    public static final Resources getResources() {
        return getContext().getResources();
    }

    public static final PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static final Looper getMainLooper() {
        return getContext().getMainLooper();
    }

    public static final Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    public static final String getPackageName() {
        return getContext().getPackageName();
    }

    public static final SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE limits the preferences file to this application.
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static final File getFilesDir() {
        return getContext().getFilesDir();
    }

    public static final File getCacheDir() {
        return getContext().getCacheDir();
    }

    public static final void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public static final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return getContext().registerReceiver(receiver, filter);
    }

    public static final ComponentName startService(Intent intent) {
        return getContext().startService(intent);
    }

    public static final boolean stopService(Intent intent) {
        return getContext().stopService(intent);
    }

    public static final boolean bindService(Intent intent, ServiceConnection connection) {
        // BIND_AUTO_CREATE makes the system create the service if it is not running while the
        // binding exists.
        return getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static final void unbindService(ServiceConnection connection) {
        getContext().unbindService(connection);
    }

    public static final Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    public abstract static class Extension {
    }

    /**
     * Falls back to Hook.DEFAULT whenever no hook is stored.
     */
    public static Hook getHook() {
    	if (hook == null) {
    		return Hook.DEFAULT;
    	}
		return hook;
	}
}
