/*
 * Process-wide singleton holding a start timestamp and a mark timestamp in uptime milliseconds,
 * and measuring elapsed time against each.
 */
package com.tencent.hy.module.events;

import android.os.SystemClock;

public final class SessionClock
{
  private static SessionClock instance = new SessionClock();
  public boolean active;
  public String label;
  public long markUptime;
  public long startUptime;

  public static SessionClock getInstance()
  {
    return instance;
  }

  public final long getElapsedSinceMark()
  {
    // For example, markUptime 1000 with uptime now 4500 gives 3500; uptime does not advance during
    // deep sleep.
    return SystemClock.uptimeMillis() - this.markUptime;
  }

  public final long getElapsedSinceStart()
  {
    return SystemClock.uptimeMillis() - this.startUptime;
  }
}
