package com.tencent.hy.module.events;

import com.tencent.hy.module.room.RoomSession;

/**
 * Callbacks for room info queries, room joins and the online count, keyed by roomId.
 */
public abstract interface RoomEventListener
{
  public abstract void onRoomInfoReceived(long roomId, RoomSession session);

  public abstract void onRoomJoined(long roomId, RoomSession session);

  public abstract void onOnlineCountChanged(int onlineCount);

  public abstract void onRoomInfoFailed(long roomId, int code, String message);

  public abstract void onJoinRoomFailed(long roomId, int code, String message);
}
