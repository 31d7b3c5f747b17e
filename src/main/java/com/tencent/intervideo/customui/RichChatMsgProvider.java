/*
 * Wraps a PushNotification and turns its fields into display values, each with a fallback for a
 * missing or invalid field.
 */
package com.tencent.intervideo.customui;

import android.graphics.Color;
import android.text.TextUtils;

import luckdrawpush.push.PushDetail;
import luckdrawpush.push.PushNotification;

public class RichChatMsgProvider extends BaseChatMsgProvider {
  PushNotification richMsg;

  public RichChatMsgProvider(PushNotification message) {
    richMsg = message;
  }

  /**
   * The channel field holds a color string for Color.parseColor, such as #FF0000. A null message,
   * an empty string or an unparseable value gives transparent.
   */
  public final int getTextColor() {
    if (richMsg == null) {
      return Color.TRANSPARENT;
    }
    if (TextUtils.isEmpty(richMsg.channel)) {
      return Color.TRANSPARENT;
    }
    try {
      return Color.parseColor(richMsg.channel);
    } catch (IllegalArgumentException e) {
      return Color.TRANSPARENT;
    }
  }

  /**
   * A missing detail, empty label or unparseable label falls back to black.
   */
  static int parseColor(PushDetail detail) {
    if (detail == null) {
      return Color.BLACK;
    }
    if (TextUtils.isEmpty(detail.label)) {
      return Color.BLACK;
    }
    try {
      return Color.parseColor(detail.label);
    } catch (IllegalArgumentException e) {
      return Color.BLACK;
    }
  }

  /**
   * The ratio field is the text size, with a fallback of 14 when it is missing, zero or negative:
   * ratio 18 gives 18, and ratio 0 gives 14.
   */
  static float parseTextSize(PushDetail detail) {
    if (detail == null) {
      return 14;
    }
    if (detail.ratio <= 0) {
      return 14;
    }
    return detail.ratio;
  }

  /**
   * The level field is the line count, with a minimum of 1.
   */
  static int parseLineCount(PushDetail detail) {
    if (detail == null) {
      return 1;
    }
    if (detail.level <= 0) {
      return 1;
    }
    return detail.level;
  }
}
