/*
 * Switches on a native patch, only on ARM devices at API levels 14 to 19, after init has stored an
 * application context. enableSafeStatus loads the native library once and fingerprints a system
 * library with SHA1. If that fingerprint matches the one stored in SharedPreferences, it passes
 * the ten stored integer parameters to native code. It then starts one report thread and turns on
 * the native status. Static flags remember across calls whether the library loaded, whether setup
 * finished, and whether the feature is permanently disabled for this process.
 */
package com.tencent.kingkong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class Common
{
	private static Context appContext = null;
	/**
	 * Once true, every later enableSafeStatus call returns immediately for the rest of the
	 * process.
	 */
	private static boolean disabled = false;
	private static boolean initialized = false;
	private static boolean libLoaded = false;

	private static native void nativeSetParameters(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8,
			int p9, int p10);

	private static native boolean nativeSetSafeStatus(boolean paramBoolean);

	// Returns the Base64-encoded SHA1 of the file, or "" on any failure.
	private static String computeSha1(String path)
	{
		// An empty path returns "" without opening a file; any exception later also leaves the
		// result as "".
		if (path.length() <= 0)
			return "";
		InputStream in1 = null;
		BufferedInputStream in0 = null;
		String sha1 = "";
		MessageDigest messagedigest = null;
		
		try
		{
			if (path.length() <= 0)
			{
				if (in0 != null)
				{
					try
					{
						in0.close();
					} catch (IOException e) {
					}
				}
				if (in1 != null)
				{
					try
					{
						in1.close();
					} catch (IOException e) {
					}
				}
				return sha1;
			}
			in1 = new FileInputStream(path);
			in0 = new BufferedInputStream(in1);
			messagedigest = MessageDigest.getInstance("SHA1");
			messagedigest.reset();
			byte[] buffer = new byte[1024];
			while (true)
			{
				int ret = in0.read(buffer);
				// read returns -1 at end of stream, which ends the loop.
				if (ret <= 0)
					break;
				messagedigest.update(buffer, 0, ret);
			}
			// Flag 2 is Base64.NO_WRAP, so the string has no trailing newline and compares exactly
			// with the stored value.
			sha1 = new String(Base64.encode(messagedigest.digest(), 2));
			if (in0 != null)
			{
				try
				{
					in0.close();
				} catch (IOException e) {
				}
			}
			if (in1 != null)
			{
				try
				{
					in1.close();
				} catch (IOException e) {
				}
			}			
		} catch (Throwable e) { 	
		} finally {
			if (in0 != null)
			{
				try
				{
					in0.close();
				} catch (IOException e) {
				}
			}
			if (in1 != null)
			{
				try
				{
					in1.close();
				} catch (IOException e) {
				}
			}
		}
		return sha1;
	}
	
	private static boolean isArmCpu() {
		Process process = null; 
        String abi = ""; 
		InputStreamReader ir = null;
        BufferedReader br = null;

        try { 
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");            
            ir = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(ir);
            // Only the first output line is used, for example "armeabi-v7a", which contains "arm";
            // "x86" does not.
            abi = br.readLine();        
            if (abi.contains("arm")) {
                return true;
            } else { 
                return false;
            } 
        } catch (IOException e) { 
            return false;
        } finally {
        	if (br != null) {
        		try {
        			br.close();
        		} catch (Exception e) {
        		}
        	}
        	if (ir != null) {
        		try {
        			ir.close();
        		} catch (Exception e) {
        		}
        	}
        	if (process != null) {
        		process.destroy();
        	}
        }
	}
	
	private static boolean loadNativeLib()
	{
		// Non-ARM devices never try to load the library.
		if (!isArmCpu())
			return false;
		try
		{
			System.loadLibrary("kkfixer");
			return true;
		} catch (Exception localException)
		{
			return false;
		}
		catch (Throwable localThrowable)
		{
		}
		return false;
	}

	public static void init(Context ctx)
	{
		// Only the first context is kept, and it is the application context, so no Activity is
		// held.
		if (appContext == null)
			appContext = ctx.getApplicationContext();
	}

	public static synchronized void enableSafeStatus()
	{
		Log.d("Lynn", "setSafeUxssStatus:true");
		// Calls before init, or on API levels outside 14 to 19 inclusive, do nothing.
		if ((appContext == null) || (disabled) || 
				(Build.VERSION.SDK_INT < 14) ||  
				(Build.VERSION.SDK_INT > 19)) {
			return;
		}
		if (!libLoaded)
		{
			if (!loadNativeLib())
			{
				disabled = true;
				return;
			}
			libLoaded = true;
		}
		if (!initialized)
		{
			boolean canBeUsed = true;
			SharedPreferences prefs = appContext.getSharedPreferences(
					"SHARED_PREFERENCE_FREAK_FIXER", 0);
			SharedPreferences.Editor edit = prefs.edit();
			if (prefs.getBoolean(
					"SHARED_PREFERENCE_ERROR_REPORTED", false))
			{
				Log.d("Lynn", "Give up for error reported from native");
				canBeUsed = false;
			}
			else
			{
				// Stored parameters are only valid for the library build they were computed for.
				String curSHA1 = computeSha1("/system/lib/libandroid_runtime.so");
				String preSHA1 = prefs
						.getString(
								"SHARED_PREFERENCE_LIBSSL_SHA1",
								"");
				// A changed fingerprint, including the first run when nothing is stored, clears
				// the stored parameters and records the new fingerprint; native code is not
				// configured on this call.
				if (!curSHA1.equals(preSHA1))
				{
					Log.d("Lynn", "PreSHA1 : " + preSHA1 + ", CurSHA1 : " + curSHA1 + " ;");
					for (int i = 0; i < 6; i++)
					{
						edit.putInt("SHARED_PREFERENCE_V" + i, -1);
					}
					edit.putString(
							"SHARED_PREFERENCE_LIBSSL_SHA1",
							curSHA1);
					edit.commit();
				}
				else
				{
					int v0 = prefs.getInt("SHARED_PREFERENCE_V0", -1);
					int v1 = prefs.getInt("SHARED_PREFERENCE_V1", -1);
					int v2 = prefs.getInt("SHARED_PREFERENCE_V2", -1);
					int v3 = prefs.getInt("SHARED_PREFERENCE_V3", -1);
					int v4 = prefs.getInt("SHARED_PREFERENCE_V4", -1);
					int v5 = prefs.getInt("SHARED_PREFERENCE_V5", -1);
					int v6 = prefs.getInt("SHARED_PREFERENCE_V6", -1);
					int v7 = prefs.getInt("SHARED_PREFERENCE_V7", -1);
					int v8 = prefs.getInt("SHARED_PREFERENCE_V8", -1);
					int v9 = prefs.getInt("SHARED_PREFERENCE_V9", -1);
					// A -1 in any slot means the values are not all known, so native code is not
					// configured.
					if ((v0 != -1) && (v1 != -1) && (v2 != -1) && (v3 != -1)
							&& (v4 != -1) && (v5 != -1) && (v6 != -1) && (v7 != -1)
							&& (v8 != -1) && (v9 != -1))
					{
						nativeSetParameters(v0, v1, v2, v3, v4, v5, v6, v7, v8, v9);
						Log.d("Lynn", "Set Parameters : " + v0 + ", " + v1 + ", "
								+ v2 + ", " + v3 + ", " + v4 + ", " + v5 + ", "
								+ v6 + ", " + v7 + ", " + v8 + ", " + v9);
					}
				}
			}
			if (!canBeUsed)
			{
				disabled = true;
				return;
			}
			// Set even when no parameters were sent, so stored values are not read again until the
			// process restarts.
			initialized = true;
		}
		// The thread and the native status switch happen only once per process; later calls just
		// log.
		if (reportThread == null)
		{
			Log.d("Lynn", "Create Report Thread!...");
			reportThread = new ReportThread();
			reportThread.start();
			nativeSetSafeStatus(true);
		}
		Log.d("Lynn", "setSafeStatus true OK");
	}

	private static ReportThread reportThread = null;
}
