/*
 * Computes the usable screen height in pixels for an Activity. The default is the default
 * display's metric height. Only when a screen is at least 1.97 times as long as it is wide (API
 * 21+, or not from the two listed makers) is the full physical height used, minus the system
 * navigation bar height unless a hardware menu or back key exists.
 */
package com.tencent.od.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public final class ScreenUtils {
  /**
   * get available height
   */
  public static int getUsableHeight(final Activity activity) {
    // Devices whose manufacturer matches either name here always get the plain display metric
    // height.
    if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
      return getDisplayHeight(activity);
    }
    // A permanent menu key or a hardware back key is taken to mean no on-screen navigation bar, so
    // its height stays 0.
    final boolean hasHardKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
        || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    int navigationBarHeight = 0;
    if (!hasHardKey) {
      final Resources rs = activity.getResources();
      final int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
      navigationBarHeight = rs.getDimensionPixelSize(id);
    }
    // Display.getRealSize only exists from API 17, so older versions fall back to the metric
    // height.
    if (android.os.Build.VERSION.SDK_INT < 17) {
      return getDisplayHeight(activity);
    }
    boolean navigationBarFlag = false;
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      final WindowManager wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
      if (wManager != null) {
        final Display defaultDisplay = wManager.getDefaultDisplay();
        final Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        int deviceW, deviceH;
        // Orientation is normalised so deviceH is the long side. For example, 1080x2160 gives 2.0
        // and takes the real-size branch, while 1080x1920 gives about 1.78 and does not.
        if (realSize.x < realSize.y) {
          deviceW = realSize.x;
          deviceH = realSize.y;
        } else {
          deviceW = realSize.y;
          deviceH = realSize.x;
        }
        // 长宽比较大的全面屏
        if ((float) deviceH / (float) deviceW >= 1.97f) {
          navigationBarFlag = true;
        }
      }
    }

    if (!navigationBarFlag) {
      return getDisplayHeight(activity);
    } else {
      final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
      final Point realSize = new Point();
      defaultDisplay.getRealSize(realSize);
      // realSize.y is the height in the current orientation; the navigation bar height is
      // subtracted only when no hardware key was found.
      return realSize.y - navigationBarHeight;
    }
  }

  /**
   * Height reported by the default display's DisplayMetrics.
   */
  private static int getDisplayHeight(final Activity activity) {
    final DisplayMetrics metric = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    return metric.heightPixels;
  }
}
