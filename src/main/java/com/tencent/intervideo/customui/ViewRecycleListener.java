/*
 * When an animation ends, the listener detaches the manager's current notice view from the
 * container. It then stores the view in noticeViews under its view type, clears currentView and
 * currentPush, and calls showNextNotice.
 */
package com.tencent.intervideo.customui;

import android.view.animation.Animation;

final class ViewRecycleListener
  implements Animation.AnimationListener
{
  final LuckDrawNoticeManager owner;
  
  ViewRecycleListener(LuckDrawNoticeManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.owner.currentView != null)
    {
      this.owner.currentView.clearAnimation();
      this.owner.container.removeView(this.owner.currentView);
      this.owner.noticeViews.put(this.owner.currentView.getViewType(), this.owner.currentView);
    }
    // Both fields are cleared even when no view was set, so showNextNotice always starts with
    // nothing shown.
    this.owner.currentView = null;
    this.owner.currentPush = null;
    this.owner.showNextNotice();
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
