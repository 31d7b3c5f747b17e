/*
 * Observable list of a room's members, refreshed from an ItemList and queried by member type or
 * uid.
 */
package com.tencent.od.kernel.room;

import com.tencent.jungle.love.proto.nano.ItemList;
import com.tencent.od.common.Readiness;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.List;

public abstract interface RoomMemberList
  extends Readiness, com.tencent.od.common.eventcenter.IODObservable<RoomMemberList.RoomMemberListener>
{
  public abstract boolean containsMember(long uid);
  
  public abstract void onMemberListUpdate(ItemList memberList);
  
  public abstract List<IODUser> getMembers(int memberType);
  
  public static abstract class RoomMemberListener
    implements com.tencent.od.common.eventcenter.IODObservable.Event
  {
    /**
     * Tells listeners that the list's ready state has changed.
     */
    public abstract void onReadyChanged(boolean ready);
  }
}
