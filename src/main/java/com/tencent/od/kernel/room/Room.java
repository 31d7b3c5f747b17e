/*
 * Contract for a joined room: its ids, type, owner, member list, dating list, chat and game
 * controllers, plus exit and seat-state calls. RoomListener turns named event-center events into
 * typed callbacks. RoomStateEvent and RoomInfoEvent carry the payloads for those events, and
 * RoomTickListener receives seat-update ticks.
 */
package com.tencent.od.kernel.room;

import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.od.app.fragment.chat.ChatChannel;
import com.tencent.od.app.fragment.truthgame.TruthGameController;
import com.tencent.od.common.Readiness;
import com.tencent.od.common.eventcenter.EventListener;

public abstract interface Room
  extends Readiness, com.tencent.od.common.eventcenter.IODObservable<Room.RoomListener>
{
  public abstract long getOwnerId();
  
  public abstract TruthGameController getTruthGame();
  
  public abstract RoomMemberList getMemberList();
  
  public abstract DatingList getDatingList();
  
  public abstract ChatChannel getChatChannel();
  
  public abstract long getRoomId();
  
  public abstract int getRoomType();
  
  public abstract boolean exitRoom();
  
  public abstract void requestExtraData(RoomTickListener listener);
  
  public abstract byte[] getExtraData();
  
  public abstract boolean updateSeatState(int paramInt1, int seatId, int newState);
  
  public static abstract class RoomListener
    implements EventListener
  {
    /**
     * Has an empty default, so listeners that ignore member moves need not override it.
     */
    public void onMemberUpdate(MoveStats moveStats) {}
    
    public abstract void onStateChanged(int oldState, int newState);
    
    public abstract void onRoomInfoUpdated(Room room, MemberListEvent memberListEvent);
    
    /**
     * Dispatches by event name: room-info events go to onRoomInfoUpdated and state events to
     * onStateChanged. Any other name, or a null body, is ignored. The body is cast to the event
     * class matching the name, so a body of another type throws ClassCastException.
     */
    @Override
    public final void onEvent(String name, Object body)
    {
      if (name.equals(Room.RoomInfoEvent.EVENT_NAME))
      {
        Room.RoomInfoEvent infoEvent = (Room.RoomInfoEvent)body;
        if (infoEvent != null) {
          onRoomInfoUpdated(infoEvent.room, infoEvent.info);
        }
      }
      else if (name.equals(Room.RoomStateEvent.EVENT_NAME))
      {
        Room.RoomStateEvent stateEvent = (Room.RoomStateEvent)body;
        if (stateEvent != null) {
          onStateChanged(stateEvent.oldState, stateEvent.newState);
        }
      }
    }
  }
  
  /**
   * Payload for the state event; the fields are package-private, so only this package can fill
   * them in.
   */
  final class RoomStateEvent
  {
    public static String EVENT_NAME = "od_room_state_change";
    int oldState;
    int newState;
  }
  
  final class RoomInfoEvent
  {
    public static String EVENT_NAME = "od_room_info_updated";
    public Room room;
    public MemberListEvent info;
  }
  
  public static abstract interface RoomTickListener
  {
    public abstract void onSeatUpdated(int roomId);
  }
}
