package com.tencent.qt.base.common;

import android.content.Context;
import android.content.SharedPreferences;

final public class PreferenceStore {
	public PreferenceStore(Context paramContext,String key)
	{
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = paramContext.getSharedPreferences(key, 0);
	}
	public static PreferenceStore instance = null;
	public SharedPreferences prefs = null;
}
