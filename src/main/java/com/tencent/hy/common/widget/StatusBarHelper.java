/*
 * At construction, checks whether the activity's window has a translucent status bar. If it does,
 * a hidden full-width View as tall as the status bar is added at the top of the decor view. Config
 * reads that height from the platform dimension resource, and showing or coloring tintView is left
 * to callers.
 */
package com.tencent.hy.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在 DecorView 顶部放一块与状态栏等高的着色 View（tintView）。
 */
public class StatusBarHelper {
    public final Config config;
    /** 窗口已设了 FLAG_TRANSLUCENT_STATUS，tintView 才存在。 */
    public boolean statusBarAvailable;
    public boolean tintEnabled;
    public View tintView;

    public StatusBarHelper(Activity activity) {
        Window window = activity.getWindow();
        config = new Config(activity);
        // The flag is read once here, so setting it after construction does not create tintView.
        statusBarAvailable = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            tintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, config.statusBarHeight);
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            // Starts GONE, so nothing shows until a caller makes it visible.
            tintView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(tintView);
        }
    }

    public static final class Config {
        public final int statusBarHeight;

        Config(Context context) {
            // getIdentifier returns 0 when the resource is not found, which leaves the height at 0
            // instead of throwing.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
    }
}
