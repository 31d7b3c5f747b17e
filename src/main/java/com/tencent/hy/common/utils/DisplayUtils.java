/*
 * Screen helpers; getScreenHeight reads heightPixels from the activity's display metrics on each
 * call.
 */
package com.tencent.hy.common.utils;

import android.app.Activity;

/**
 * 显示相关的公共工具类
 */
public final class DisplayUtils {

    static int screenHeight = -1;

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

}
