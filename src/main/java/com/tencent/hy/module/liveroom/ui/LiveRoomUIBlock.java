/*
 * Base for the room page's UI blocks. bind stores the fragment and page listener, every lifecycle
 * and room hook is an empty default that subclasses override as needed, and release drops both
 * references. isClickIntervalElapsed gives subclasses a shared 500 ms click debounce, which they
 * pair with lastClickTime.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.hy.module.room.RoomSession;

public abstract class LiveRoomUIBlock
{
  public VideoLiveRoomFragment fragment;
  
  VideoLiveRoomFragment.OnRoomPageListener listener;
  
  long lastClickTime = 0L;

  static boolean isClickIntervalElapsed(long last, long now)
  {
    // The gap must exceed 500 ms, taken as an absolute value: last 1000 and now 1500 give false,
    // 1501 gives true, and a clock set back by 600 ms also passes.
    return Math.abs(now - last) > 500L;
  }

  void bind(View view, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.OnRoomPageListener listener)
  {
    this.fragment = fragment;
    this.listener = listener;
  }

  void onCreate(View view)
  {
  }

  void onResume()
  {
  }

  void onPause()
  {
  }

  void onPageSwitch(boolean paramBoolean)
  {
  }

  void onFragmentVisible(boolean visible)
  {
  }

  void onAnchorUpdated(RoomSession session, boolean withAnimation)
  {
  }

  void onStart()
  {
  }

  void onStop()
  {
  }

  void onConnectionChanged(boolean connected)
  {
  }

  void onEnterRoom()
  {
  }

  void onLayerOpened()
  {
  }

  void onLayerClosed(boolean isCurrentRoom)
  {
  }

  void refreshCover() {
  }

  void startVideo() {
  }

  void stopVideo() {
  }

  public void release() {
    this.listener = null;
    this.fragment = null;
  }
}
