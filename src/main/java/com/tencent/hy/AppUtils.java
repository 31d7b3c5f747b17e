/*
 * Static helpers that reach the host Application through AppController, pick which context to use
 * depending on plugin mode, and look up the current process name.
 */
package com.tencent.hy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public final class AppUtils
{
	public static Application getApplication()
	{
		return (Application) AppController.getInstance().hostApplication;
	}
	
	public static Context resolveContext(Context ctx)
	{
		return (AppController.getInstance().pluginMode) ? getApplication().getBaseContext() : ctx;
	}
	
	public static String getProcessName(Context ctx)
	{
		// Stays unknown when ctx is null, when no running process has this pid, or when any lookup
		// step throws, such as on a null process list.
		String procName = "unknown";
		
		if(ctx != null)
		{
			try
			{
				ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				
				for(ActivityManager.RunningAppProcessInfo proc : am.getRunningAppProcesses())
				{
					if(proc != null && proc.pid == Process.myPid())
					{
						procName = proc.processName;
						break;
					}
				}
			}
			catch(Exception ignore)
			{
			}
		}
		
		return procName;
	}
}
