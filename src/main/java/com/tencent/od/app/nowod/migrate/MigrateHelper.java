/*
 * Provides per-account preferences and the throttle check that limit how often migration notices
 * appear.
 */
package com.tencent.od.app.nowod.migrate;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.od.common.ODCore;

public final class MigrateHelper
{
  static SharedPreferences getPrefs()
  {
    // The file name ends with the current uin, so each account keeps its own timestamps.
    return ODCore.getInstance().context.getSharedPreferences("odNowMigrateSPKey" + String.valueOf(com.tencent.od.core.ODCore.getUin()), Context.MODE_PRIVATE);
  }

  // interval and stored timestamps are in seconds
  static boolean isTimeToNotice(String key, long interval)
  {
    // An interval of zero turns the notice off entirely.
    if (interval == 0L)
      return false;
    long lastTime = getPrefs().getLong(key, 0L);
    long now = System.currentTimeMillis() / 1000L;
    // A stored zero means the notice was never shown. For example, interval 86400, last 1000 and
    // now 90000 give 89000 > 86400, so the result is true.
    return (lastTime == 0L) || (now - lastTime > interval);
  }
}
