/*
 * Keeps a room's dating seats, stage and mode in step with the server and tells registered
 * DatingListListeners of changes. Dating info arrives in three ways, and each goes through
 * parseDatingInfo: server pushes with cmd 4002 or 4003 once onCreate registers for them, room info
 * updates from the Room listener, and a 2004 request sent when a member update carries a newer
 * sequence. parseDatingInfo fills seats in seatMap, resyncs the audio id set and sends a 3026
 * badge request whose reply sets each user's wing badge. onCreate must run before any seat lookup,
 * and onDestroy removes both listener registrations.
 */
package com.tencent.od.kernel.room;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.BatchItem;
import com.tencent.jungle.love.proto.nano.CompositeMessage;
import com.tencent.jungle.love.proto.nano.DatingInfoRequest;
import com.tencent.jungle.love.proto.nano.DatingInfoResponse;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.jungle.love.proto.nano.RoomStatus;
import com.tencent.jungle.love.proto.nano.BatchItemList;
import com.tencent.jungle.love.proto.nano.UserWings;
import com.tencent.jungle.love.proto.nano.ValueSet;
import com.tencent.jungle.love.proto.nano.WingItem;
import com.tencent.od.app.fragment.badge.TimedBadgeUrl;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.impl.RoomController;
import com.tencent.od.core.PushDispatcher.PushListener;
import com.tencent.od.kernel.KernelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatingListImpl
  implements DatingList
{
  protected long roomId;
  protected int roomType;
  protected List<Seat> seats = new ArrayList();
  protected int datingStage = 0;
  protected Map<Integer, List<Seat>> seatMap;
  /**
   * User ids, as strings, from the last parsed info, compared against each new parse to decide
   * whether the audio list must be resynced.
   */
  private Set<String> lastUserIds = Collections.emptySet();
  private int datingMode = 0;
  /**
   * Highest HeaderInfo seq seen so far; it only grows.
   */
  protected int lastSeq;
  /**
   * Set while a 2004 request is in flight so member updates don't send duplicates; the callback
   * clears it on both reply and raw response.
   */
  boolean wingRequestPending;
  PushListener svrPushListener = new PushListener()
  {
    @Override
    public final void onPush(byte[] body, int cmd)
    {
      DatingListImpl.this.onSvrPush(body, cmd);
      ODLog.debug("ODDatingList", "onSvrPush CMD = " + cmd);
    }
  };
  Room.RoomListener roomListener = new Room.RoomListener()
  {
    @Override
    public final void onMemberUpdate(MoveStats moveStats)
    {
      // Only a nonzero endY newer than lastSeq triggers a fetch; e.g. with lastSeq 5, endY 7 sends
      // a request, while endY 5 or 0 does nothing.
      if ((moveStats != null) && (moveStats.endY != 0) && (moveStats.endY > DatingListImpl.this.lastSeq)) {
        // fetch the full dating info unless a request is still pending
        if (!DatingListImpl.this.wingRequestPending)
        {
          DatingInfoRequest request = new DatingInfoRequest();
          // The request carries the room id truncated to int.
          request.roomId = (int) DatingListImpl.this.roomId;
          ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 2004, DatingListImpl.this.wingCallback);
          DatingListImpl.this.wingRequestPending = true;
        }
      }
    }
	
    @Override
    public final void onRoomInfoUpdated(Room room, MemberListEvent info)
    {
      if (info != null) {
        DatingListImpl.this.parseDatingInfo(info.info);
      }
    }
    
    @Override
    public final void onStateChanged(int oldState, int newState) {}
  };
  private final IODObservable.ObManager<DatingList.DatingListListener> observers = new IODObservable.ObManager();
  private ODCSChannel.ResponseCallback badgeCallback = new ODCSChannel.ResponseCallback()
  {
    // Shared by every badge request sent through this callback; it counts timeouts since the last
    // result.
    private int retryCount = 0;
    
    @Override
    public final boolean onResult(byte[] body, byte[] attach, int cmd, int seq, String errmsg)
    {
      // Any result, good or bad, resets the retry budget for the next timeout.
      this.retryCount = 0;
      // A seq of 0 means success; any other value is logged as the error code with errmsg.
      if (seq == 0) {
        try
        {
          BatchItemList response = BatchItemList.parseFrom(body);
          if (response.items.length > 0)
          {
            BatchItem[] items = response.items;
            int i = 0;
            int j = items.length;
            while (i < j)
            {
              BatchItem item = items[i];
              long l = item.id;
              UserWings userInfo = item.user;
              if (userInfo != null)
              {
                WingItem[] wings = userInfo.wings;
                int k = 0;
                for (int m = wings.length; k < m; k++)
                {
                  WingItem wi = wings[k];
                  // Only wings keyed "vip_wing" become the member's badge; each match also posts
                  // an event carrying the user id.
                  if (wi.key.equals("vip_wing"))
                  {
                    UserStatusManager statusMgr = UserStatusManager.getInstance(roomId);
                    statusMgr.getMember(l).badge = TimedBadgeUrl.create(l, wi.url);
                    ODFacade.postEvent("even_get_user_wings", Long.valueOf(l));
                  }
                }
              }
              i++;
            }
          }
        }
        catch (InvalidProtocolBufferNanoException ex)
        {
          ODLog.errorWithThrowable("ODKernel|DatingList", "GetUserBadgeInfo协议返回包解析错误.", ex);
        }
      } else {
        ODLog.error("ODKernel|DatingList", "GetUserBadgeInfo协议返回包错误.错误代码:" + seq + " 错误信息:" + errmsg);
      }
      return true;
    }
    
    @Override
    public final boolean onRawResponse(byte[] savedRequest, int cmd)
    {
      // Post-increment lets counts 0, 1 and 2 resend as retries 1 to 3; the fourth timeout gives
      // up.
      if (this.retryCount++ < 3)
      {
        ODLog.error("ODKernel|DatingList", "GetUserBadgeInfo协议超时,重试第" + this.retryCount + "次.");
        ODCSChannel.sendRequest(savedRequest, cmd, this);
      }
      else
      {
        ODLog.error("ODKernel|DatingList", "GetUserBadgeInfo协议超时,放弃.");
      }
      return true;
    }
  };
  ODCSChannel.ResponseCallback wingCallback = new ODCSChannel.ResponseCallback()
  {
    @Override
    public final boolean onResult(byte[] body, byte[] attach, int cmd, int seq, String errmsg)
    {
      // Replies for any other cmd are accepted without being parsed.
      if (cmd == 2004)
      {
    	  // Cleared before the seq check so a failed reply still lets the next member update send
    	  // a new request.
    	  wingRequestPending = false;
        if (seq != 0) {
          return false;
        }
        try
        {
          // The whole body is merged into a fresh response; a parse error is printed and the
          // dating state stays unchanged.
          DatingInfoResponse response = com.google.protobuf.nano.MessageNano.mergeFrom(new DatingInfoResponse(), body, 0, body.length);
          if ((response != null) && (response.datingInfo != null)) {
            parseDatingInfo(response.datingInfo);
          }
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
        }
      }
      return true;
    }
    
    @Override
    public final boolean onRawResponse(byte[] savedRequest, int cmd)
    {
      if (cmd == 2004)
      {
        wingRequestPending = false;
        return true;
      }
      return true;
    }
  };
  
  DatingListImpl(ODRoom room)
  {
    // The room listener is registered here, but the push listener waits for onCreate.
    roomId = room.roomId;
    // onDestroy unregisters this listener.
    room.getObManager().register(this.roomListener);
  }
  
  @Override
  public final IODObservable.ObManager<DatingList.DatingListListener> getObManager()
  {
    return this.observers;
  }
  
  @Override
  public final int getDatingStage()
  {
    return this.datingStage;
  }
  
  @Override
  public final Seat getSeat(int seatType, int seatNo)
  {
    return findSeat(seatType, seatNo, false);
  }
  
  // Looks up a seat; when createIfMissing is set, a missing seat is created and stored.
  private Seat findSeat(int seatType, int seatNo, boolean createIfMissing)
  {
    // Needs seatMap, which is created by onCreate.
    List<Seat> seatList = (List)this.seatMap.get(Integer.valueOf(seatType));
    // Returns null when nothing matches and creation is off; with creation on, a new seat is
    // appended to its type's list and the list is created if absent.
    Seat current = null;
    if (seatList != null)
    {
      Iterator iterator = seatList.iterator();
      while (iterator.hasNext())
      {
        current = (Seat)iterator.next();
        // Stops at the first non-null seat whose matches accepts seatNo.
        if ((current != null) && (current.matches(Integer.valueOf(seatNo)))) {
          break;
        }
        // Reset so that a loop ending without a match leaves current null and the create branch
        // can run.
        current = null;
      }
    }
    if ((current == null) && (createIfMissing))
    {
      current = new SeatImpl(seatType, seatNo);
      if (this.seatMap.get(Integer.valueOf(seatType)) == null) {
        this.seatMap.put(Integer.valueOf(seatType), new ArrayList());
      }
      ((List)this.seatMap.get(Integer.valueOf(seatType))).add(current);
    }
    return current;
  }
  
  @Override
  public final List<Seat> getSeats(int seatType)
  {
    // Null both before onCreate and when no seat of this type exists.
    if (this.seatMap == null) {
      return null;
    }
    return (List)this.seatMap.get(Integer.valueOf(seatType));
  }
  
  @Override
  public final void onDatingInfo(HeaderInfo info)
  {
    if (info == null) {
      return;
    }
    parseDatingInfo(info);
  }
  
  @Override
  public final List<Seat> getAllSeats()
  {
    // Builds a new list on each call by concatenating every type's list in HashMap iteration
    // order, so seat order across types is not fixed; requires onCreate to have created seatMap.
    List<Seat> result = new ArrayList();
    Iterator it = this.seatMap.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      List<Seat> seatList = (List)entry.getValue();
      if (seatList != null) {
        result.addAll(seatList);
      }
    }
    return result;
  }
  
  private boolean parseDatingInfo(HeaderInfo info)
  {
    // Records the highest seq so that member updates with an endY at or below it don't refetch.
    if (info.seq > this.lastSeq) {
      this.lastSeq = info.seq;
    }
    boolean hasValidStage = false;
    // Only stages 1 to 3 count; 0 or any value outside that range leaves datingStage as is, and
    // listeners hear only real changes.
    if (info.stage != 0 && (info.stage <= 3 && info.stage >= 0)) {
    	  hasValidStage = true;
    }
    if ((hasValidStage) && (this.datingStage != info.stage))
    {
      this.datingStage = info.stage;
      ODLog.debug("ODKernel|DatingList", String.format("setDatingStageInfo, datingStage = %d...", new Object[] { Integer.valueOf(this.datingStage) }));
      for (DatingList.DatingListListener listener : this.observers.getObservers()) {
        if (listener != null) {
          listener.onStageChanged(this, this.datingStage);
        }
      }
    }
    // Each status's timestamp is used as its user id, both in the badge request array and, as a
    // string, in the audio id set.
    long[] userIds = new long[info.statuses.length];
    Set<String> userIdSet = new HashSet();
    for (int i = 0; i < info.statuses.length; i++)
    {
      RoomStatus status = info.statuses[i];
      userIds[i] = status.timestamp;
      userIdSet.add(status.timestamp + ""); 
      // Seats are keyed by status.state as type and status.retryCount as number, and any seat not
      // yet present is created here.
      Seat seat = findSeat(status.state, status.retryCount, true);
      if (seat != null)
      {
    	  seat.setUser(KernelUtil.getUser(status.timestamp));
    	  seat.setLocked(status.enabled);
    	  seat.setLoverId(status.durationMs);  
        seat.setStatus(status.level);
      }
      // Looks up the same seat again without creating it, so it finds the one filled above and
      // sets its position.
      Seat seat2 = getSeat(status.state, status.retryCount);
      if (seat2 != null) {
        seat2.setPosition(status.mode);
      }
    }
    // Set equality ignores order, so the audio list is resynced only when the group of seated
    // users actually changes.
    if (!this.lastUserIds.equals(userIdSet))
    {
      this.lastUserIds = userIdSet;
      RoomController controller = RoomController.getInstance();
      controller.wantedAudioIds = this.lastUserIds;
      controller.syncAudioList();
    }
    ODLog.debug("ODKernel|DatingList", "parseEssentialDatingInfo: datingMode = " + info.datingMode);
    // Mode listeners fire only when the value differs, while the seat-rank event below is posted
    // on every parse.
    setDatingMode(info.datingMode);
    ODFacade.postEvent("od_dating_list_seat_rank_updated", Long.valueOf(this.roomId));
    // Skipped when the info has no statuses, so an empty seat list sends no badge request.
    if (userIds.length > 0)
    {
      ValueSet pb = new ValueSet();
      pb.values = userIds;
      ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(pb), 3026, this.badgeCallback);
    }
    return true;
  }
  
  private void setDatingMode(int newMode)
  {
    if (this.datingMode == newMode) {
      return;
    }
    int oldValue = this.datingMode;
    this.datingMode = newMode;
    for (DatingList.DatingListListener listener : this.observers.getObservers()) {
      if (listener != null) {
        listener.onModeChanged(oldValue, this.datingMode);
      }
    }
  }
  
  @Override
  public final int getDatingMode()
  {
    return this.datingMode;
  }
  
  protected final void onSvrPush(byte[] body, int cmd)
  {
    if (body == null) {
      return;
    }
    ODLog.debug("ODKernel|DatingList", "onSvrPush_DatingList Cmd = " + cmd);
    // Other push commands are ignored once logged.
    if ((cmd == 4002) || (cmd == 4003))
    {
      CompositeMessage msg;
      try
      {
        msg = CompositeMessage.parseFrom(body);
      }
      catch (InvalidProtocolBufferNanoException e)
      {
        e.printStackTrace();
        msg = null;
      }
      // Pushes for other rooms are dropped by comparing the message code with the int-truncated
      // room id.
      if ((msg != null) && (msg.code == (int) this.roomId) && (msg.header != null))
      {
        parseDatingInfo(msg.header);
      }
      ODLog.debug("ODKernel|DatingList", "onSvrPush_DatingList Cmd = " + cmd);
    }
  }
  
  @Override
  public final boolean onCreate()
  {
    this.roomType = 6;
    if (this.seatMap == null) {
      // Created only once; onDestroy clears the map but keeps it, so a later onCreate reuses the
      // same instance.
      this.seatMap = new HashMap();
    }
    ODFacade.registerEventWithId("event_svr_push", 1, this.svrPushListener);
    return false;
  }
  
  @Override
  public final boolean onDestroy()
  {
    // Clears every seat but keeps the map object.
    this.seatMap.clear();
    ODFacade.unregisterEvent("event_svr_push", this.svrPushListener);
    Room room = KernelUtil.getRoom(this.roomId);
    if (room != null) {
      room.getObManager().unregister(this.roomListener);
    }
    return false;
  }
  
  @Override
  public final Seat getPrimarySeat()
  {
    // The primary seat is type 3, number 0, and is looked up without being created, so it is null
    // until dating info has supplied it.
    return findSeat(3, 0, false);
  }
}
