package com.tencent.hy.module.events;

import com.tencent.hy.module.room.RoomSession;

/**
 * Callbacks for room entry, exit, state changes and text messages, keyed by roomId.
 */
public abstract interface RoomEventListener
{
  public abstract void onRoomEntered(long roomId, RoomSession session);

  public abstract void onRoomLeft(long roomId, RoomSession session);

  public abstract void onState(int state);

  public abstract void onTextMessage(long roomId, int code, String message);

  public abstract void onTextMessageRevoked(long roomId, int code, String message);
}
