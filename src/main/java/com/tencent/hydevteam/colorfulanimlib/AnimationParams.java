/*
 * Bundles the Lottie path, video path and start time of one playAnimation request.
 */
package com.tencent.hydevteam.colorfulanimlib;

public final class AnimationParams {

  public String lottiePath, videoPath;
  public long startTime;

}
