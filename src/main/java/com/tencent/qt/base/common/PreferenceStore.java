/*
 * Opens a private SharedPreferences file named by key. The static instance slot is not filled by
 * this constructor.
 */
package com.tencent.qt.base.common;

import android.content.Context;
import android.content.SharedPreferences;

final public class PreferenceStore {
	public PreferenceStore(Context context,String key)
	{
		prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
	}
	public static PreferenceStore instance = null;
	public SharedPreferences prefs = null;
}
