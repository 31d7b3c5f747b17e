/*
 * Posted by RepeatAnimationListener to start the manager's hideAnimation on currentView. It does
 * nothing if currentView was cleared while the post was pending.
 */
package com.tencent.intervideo.customui;

final class RestartAnimationRunnable
  implements Runnable
{
  final RepeatAnimationListener owner;
  
  RestartAnimationRunnable(RepeatAnimationListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    if (this.owner.owner.currentView != null) {
      this.owner.owner.currentView.startAnimation(this.owner.owner.hideAnimation);
    }
  }
}
