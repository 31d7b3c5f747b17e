/*
 * Animation listener bound to a LuckDrawNoticeManager. When an animation ends, it schedules a
 * RestartAnimationRunnable to run 3000 ms later on the manager's currentView. This happens only if
 * that view is set at that moment.
 */
package com.tencent.intervideo.customui;

import android.view.animation.Animation;

final class RepeatAnimationListener
  implements Animation.AnimationListener
{
  final LuckDrawNoticeManager owner;
  
  RepeatAnimationListener(LuckDrawNoticeManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.owner.currentView != null) {
      // The runnable checks currentView again, because the view can be cleared during the delay.
      this.owner.currentView.postDelayed(new RestartAnimationRunnable(this), 3000L);
    }
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
