/*
 * Listens for the process-exit broadcast with one static receiver registered on the application
 * context. A broadcast is accepted only when its verify extra equals the token computed from the
 * same name list for the current or the previous minute. If the list is then null, empty or
 * contains this process's name, the receiver unregisters itself and posts an ExitMessage through
 * NotificationCenter.
 */
package com.tencent.hy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.qt.framework.crypt.MD5;

import java.util.ArrayList;
import java.util.List;

public class ExitBroadcastReceiver extends BroadcastReceiver {
	private static boolean registered;
	private static ExitBroadcastReceiver instance;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "com.tencent.process.exit".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			ArrayList nameList = bundle.getStringArrayList("procNameList");
			String verify = bundle.getString("verify");
			boolean exit = false;
			if ((verify == null) || (verify.length() == 0)) {
				return;
			}

			// accept the token of the current and of the previous minute
			boolean deny = (verify.equals(computeVerifyToken(nameList, false))) || (verify.equals(computeVerifyToken(nameList, true)));

			if (deny) {
				exit = true;
			}
			if (exit) {
				// A null or empty name list leaves exit true, so a verified broadcast without
				// names reaches every process that registered.
				if ((nameList != null) && (nameList.size() != 0)) {
					int myPid = Process.myPid();
					String processName = null;
					ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo proc : procList) {
						if (proc.pid == myPid) {
							processName = proc.processName;
							break;
						}
					}

					if (TextUtils.isEmpty(processName))
						exit = false;
					else {
						exit = false;
						for (int i = 0; i < nameList.size(); i++) {
							if (!processName.equals((String)nameList.get(i)))
								continue;
							exit = true;
							break;
						}

					}

				}

				if (exit)
				{
					if ((instance != null) && (registered)) {
						try {
							Context appContext = context.getApplicationContext();
							appContext.unregisterReceiver(instance);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					registered = false;
					NotificationCenter center = NotificationCenter.getInstance();
					ExitMessage message = new ExitMessage();
					// Posting requires the main looper; on any other thread this throws a
					// RuntimeException.
					if (Looper.myLooper() != Looper.getMainLooper()) {
						throw new RuntimeException("此方法只能在主线程调用");
					}
					center.post(message);
				}
			}
		}
	}
	
	/**
	 * Builds a string from the action name followed by the year, one-based month, day, hour and
	 * minute in local time with no separators, then the list's toString or "null". It hashes that
	 * with MD5.encode, prepends the hash to the string and hashes again. Checking the previous
	 * minute lets a token made at 10:59 still pass when it is received at 11:00.
	 */
	private static String computeVerifyToken(ArrayList<String> nameList, boolean isLastMinute)
	{
		Time time = new Time();
		if (isLastMinute) {
			time.set(System.currentTimeMillis() - 60 * 1000L);
		} else {
			time.setToNow();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("com.tencent.process.exit");
		sb.append(time.year);
		sb.append(time.month + 1);
		sb.append(time.monthDay);
		sb.append(time.hour);
		sb.append(time.minute);
		sb.append(nameList == null ? "null" : nameList.toString());
		String temp = new String(MD5.encode(sb.toString()));
		temp = temp + sb.toString();
		String verify = new String(MD5.encode(temp));
		return verify;
	}

	public static void register(Context context) {
		if (instance == null)
			instance = new ExitBroadcastReceiver();
		if ((instance == null) || (registered)) {
			return;
		}
		// Registration goes through the application context, so it does not depend on the lifetime
		// of the passed context.
		registered = true;
		try {
			Context appContext = context.getApplicationContext();
			appContext.registerReceiver(instance, new IntentFilter("com.tencent.process.exit"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
