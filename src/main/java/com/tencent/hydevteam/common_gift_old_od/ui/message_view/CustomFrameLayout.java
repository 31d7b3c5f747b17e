/*
 * A FrameLayout whose drawing-cache switches can be turned off through one flag, and which fixes
 * window fitting and system UI visibility to set values whatever a caller passes.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
    /**
     * When false, each of the three cache setters below passes false to the framework. Caching can
     * then be switched off but never forced on.
     */
    public boolean canUseDrawCache = true;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        super.setDrawingCacheEnabled(canUseDrawCache && enabled);
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(canUseDrawCache && enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(canUseDrawCache && enabled);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        // The argument is ignored, so fitting system windows is always requested.
        super.setFitsSystemWindows(true);
    }

    @Override
    public void setSystemUiVisibility(int visibility) {
        // Any requested flags are replaced by the fullscreen flag alone.
        super.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void setCanUseDrawCache(boolean canUse) {
        canUseDrawCache = canUse;
    }
}
