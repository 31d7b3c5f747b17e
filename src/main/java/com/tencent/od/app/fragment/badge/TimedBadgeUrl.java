package com.tencent.od.app.fragment.badge;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A snapshot of Badges' current VIP wing URL with a lifetime read from a JSON "survival_time"
 * value in seconds, counted from creation. Expiry and callbacks come from ScheduleProperty.
 */
public final class TimedBadgeUrl extends ScheduleProperty<String> {

  /**
   * @param uid 此人的uid
   * @param value 包含 survival_time 的 JSON 字符串
   */
  public static TimedBadgeUrl create(long uid, String value) {
    TimedBadgeUrl self = new TimedBadgeUrl();
    // The uid is kept in the timestamp field and shown as "uid" by toString.
    self.timestamp = uid;
    self.setValue(Badges.getVipWingPicUrl());
    self.updateTime = SystemClock.elapsedRealtime();
    try {
      JSONObject obj = new JSONObject(value);
      // A missing key gives -1, so get returns null at once. Malformed JSON leaves survivalSeconds
      // at its default of 0.
      self.survivalSeconds = obj.optLong("survival_time", -1);
    } catch (JSONException ignore) {
    }
    return self;
  }

  private TimedBadgeUrl() {

  }

  @Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("[uid=")
        .append(timestamp)
        .append(",updateTime=")
        .append(updateTime)
        .append("survivalTime=")
        .append(survivalSeconds)
        .append("url=")
        .append(value)
        .append("hashCode=")
        .append(hashCode())
        .append("]");
    return b.toString();
  }
}
