/*
 * A FrameLayout whose drawing-cache setters can be switched off. While canUseDrawCache is false,
 * each of the three cache setters passes false to the superclass, whatever it was asked.
 * Separately, it always passes true for fitsSystemWindows and the fullscreen flag for system UI
 * visibility, ignoring the caller's argument.
 */
package com.tencent.hy.common.widget.combo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

  public CustomFrameLayout(Context context) {
    super(context);
  }

  public CustomFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Public, and also settable through setCanUseDrawCache. It is read only when a cache setter is
   * next called, so turning it off does not by itself disable a cache that is already enabled.
   */
  public boolean canUseDrawCache = true;

  @Override
  public void setDrawingCacheEnabled(boolean enabled) {
    if(!canUseDrawCache){
      enabled = false;
    }
    super.setDrawingCacheEnabled(enabled);
  }

  @Override
  protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
    if(!canUseDrawCache){
      enabled = false;
    }
    super.setChildrenDrawnWithCacheEnabled(enabled);
  }

  @Override
  protected void setChildrenDrawingCacheEnabled(boolean enabled) {
    if(!canUseDrawCache){
      enabled = false;
    }
    super.setChildrenDrawingCacheEnabled(enabled);
  }

  @Override
  public void setFitsSystemWindows(boolean fitSystemWindows) {
    super.setFitsSystemWindows(true);
  }

  @Override
  public void setSystemUiVisibility(int visibility) {
    super.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
  }

  public void setCanUseDrawCache(boolean canUseDrawCache){
    this.canUseDrawCache = canUseDrawCache;
  }
}
