/*
 * Process-wide holder of the current room. A lazily created singleton keeps the prepared room id
 * and a RoomState. The active RoomSession is stored in ServiceLocator under the "room_service" key
 * and read back by the static getters, which return 0 or null when no session is registered.
 * prepareRoom resets the state and clears any previous session.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;

public class RoomContext {
  private static String TAG = "RoomContext";
  public volatile long roomId;
  public volatile RoomState state;
  private volatile static RoomContext instance;
  public RoomSession roomService = null;
  private RoomContext(){
    this.state = RoomState.STATE_NONE;
  }

  /**
   * Double-checked locking; because instance is volatile, other threads see a fully constructed
   * object.
   */
  public static RoomContext getInstance() {
    if (instance == null) {
      synchronized (RoomContext.class) {
        if (instance == null) {
          instance = new RoomContext();
        }
      }
    }

    return instance;
  }



  /* Reset current room context */
  public final void prepareRoom(long roomId) {
    this.state = RoomContext.RoomState.STATE_PREPARING;
    this.roomId = roomId;
    RoomContext.setRoomService(null);
  }
  /* Check if some room id is associated with current room */
  public final boolean belongsToRoom(long roomId) {
    // 0 means no room has been prepared. Example: a stored id of 0x100000005 matches 5, since both
    // truncate to 5.
    if (this.roomId == 0) return false;

    // Only the low 32 bits of the ids are compared
    return (int)(this.roomId) == (int)(roomId);
  }

  /* Check if we are in room */
  public final boolean isInRoom() {
    return this.state == RoomContext.RoomState.STATE_IN_ROOM;
  }

  /* Key properties */
  public static long getSubRoomId() {
    RoomSession roomService = RoomContext.getRoomService();
    if (roomService != null) {
      return roomService.params.subRoomId;
    } else {
      Logger2.info(TAG, "RoomContext.getSubRoomId()\uFF0Cbut not in room!");
      return 0;
    }
  }

  public static RankInfo getRoomInfo() {
    RoomSession roomService = RoomContext.getRoomService();
    if (roomService != null) {
      return roomService.anchor;
    }
    return null;
  }
  /**
   * Returns the session anchor's uin, not the roomId field, and 0 when there is no session or
   * anchor.
   */
  public static long getRoomId() {
    RankInfo roomInfo = RoomContext.getRoomInfo();
    if (roomInfo != null) {
      return roomInfo.uin;
    }
    return 0;
  }

  public static RoomSession getRoomService() {
    return (RoomSession) ServiceLocator.getInstance().get("room_service");
  }
  public static void setRoomService(RoomSession roomService) {
    // The old session is cleared before it is replaced, including when the new value is null, as
    // in prepareRoom.
    RoomSession rsold = getRoomService();
    if (rsold != null) {
      rsold.clear();
    }
    ServiceLocator.getInstance().set("room_service", roomService);
  }


  /**
   * Prefers the live session's room id and falls back to the id stored by prepareRoom.
   */
  public final long getCurrentRoomId() {
    RoomSession roomService = RoomContext.getRoomService();
    if (roomService != null) {
      return roomService.params.roomId;
    }
    return this.roomId;
  }

  public enum RoomState {
    STATE_NONE,
    STATE_PREPARING,
    STATE_JOINING,
    STATE_IN_ROOM
  }
}
