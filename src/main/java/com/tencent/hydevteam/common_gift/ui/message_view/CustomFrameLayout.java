/*
 * A FrameLayout whose drawing-cache requests can be vetoed by a flag. It also asks to fit system
 * windows and to hide the status bar whatever argument it is given.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean canUseDrawCache = true;

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // While canUseDrawCache is false, every enable request becomes false. Clearing the flag
        // doesn't turn off a cache that is already on until the next call.
        super.setDrawingCacheEnabled(canUseDrawCache ? enabled : false);
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(canUseDrawCache ? enabled : false);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(canUseDrawCache ? enabled : false);
    }

    public void setCanUseDrawCache(boolean can) {
        canUseDrawCache = can;
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(true);
    }

    @Override
    public void setSystemUiVisibility(int visibility) {
        // Every visibility request, including 0 to bring the bars back, is replaced by
        // SYSTEM_UI_FLAG_FULLSCREEN.
        super.setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
