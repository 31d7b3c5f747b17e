/*
 * Listens to the change-anchor animation of a LiveRoomChangeRoomLayout. It shows that layout's
 * anchor image while the animation runs. At the end it hides the image again and, when video is
 * already showing, reveals the video surface above other surfaces.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

final class ChangeAnchorAnimListener implements Animation.AnimationListener {
  final LiveRoomChangeRoomLayout layout;
  
  ChangeAnchorAnimListener(final LiveRoomChangeRoomLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onAnimationStart(final Animation animation) {
    layout.changeAnchorAnimView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(final Animation animation) {
  }

  @Override
  public void onAnimationEnd(final Animation animation) {
    // 视频已在播放时显示视频视图
    if (layout.videoShowing) {
      layout.anchorVideoView.setVisibility(View.VISIBLE);
      layout.anchorVideoView.setZOrderOnTop(true);
    }
    layout.changeAnchorAnimView.setVisibility(View.INVISIBLE);
  }
}
