/*
 * A value with a lifetime, measured from updateTime (elapsedRealtime in ms) plus survivalSeconds.
 * get returns null once that time has passed. Otherwise it returns the value and schedules
 * expireTask on ThreadHelper's handler to call the given callback at expiry. Each get or cancel
 * first removes any pending expiry and drops the previous callback, so at most one expiry is
 * pending at a time.
 */
package com.tencent.od.app.fragment.badge;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.log.ODLog;

public class ScheduleProperty<T> {
  private static boolean DEBUG = false;
  protected T value;
  private Runnable expireTask = new Runnable() {

    @Override
    public void run() {
      if (expireCallback != null) {
        expireCallback.onExpired();
      }
    }
  };
  long updateTime;
  long survivalSeconds;
  private ExpireCallback expireCallback;
  long timestamp;

  public ScheduleProperty() {
  }

  /**
   * 取值，并且在缓存失效的时候回调
   *
   * @return null if value is already expired.
   */
  public T get(ExpireCallback callback) {
    if (DEBUG) {
      ODLog.debug(
          "ScheduleProperty", "realTime : " + SystemClock.elapsedRealtime() + " updateTime : " +
              updateTime + " mSurviveTime : " + survivalSeconds);
    }
    // For example, with updateTime 10000 and survivalSeconds 30, get returns null once the clock
    // passes 40000. At 25000 the delay computed below is 15000 ms.
    boolean expired = (SystemClock.elapsedRealtime() > updateTime + survivalSeconds * 1000);
    if (expired) {
      return null;
    } else {
      cancel();
      expireCallback = callback;
      // With survivalSeconds set to -1, the expiry check above already returns null. With 0, this
      // branch is reached only in the same millisecond as updateTime, and no callback is
      // scheduled.
      if (survivalSeconds <= 0) {
        if (DEBUG) {
          ODLog.debug("ScheduleProperty", "mSurviveTime <= 0, return");
        }
      } else {
        long limitTime = updateTime + survivalSeconds * 1000 - SystemClock.elapsedRealtime();
        if (DEBUG) {
          ODLog.debug(
              "ScheduleProperty",
              "mUpdateTime : " + updateTime + " , mSurviveTime : " + survivalSeconds + " , limitTime : "
                  + limitTime);
        }
        Handler handler = ThreadHelper.getHandler();
        if (handler != null) {
          handler.postDelayed(expireTask, limitTime);
        }
      }
      return value;
    }
  }

  public void setValue(T value) {
    this.value = value;
  }

  public void cancel() {
    expireCallback = null;
    Handler handler = ThreadHelper.getHandler();
    if (handler != null) {
      handler.removeCallbacks(expireTask);
    }
  }

  public interface ExpireCallback {

    void onExpired();
  }
}
