/*
 * Runs one room session: it enters the room, applies the room's settings, tracks the room's state
 * and leaves the room again. updateSeatState sends command 1001 and moves the state to 1.
 * commandCallback parses the reply, applies its SceneExtra through applyRoomConfig, subscribes a
 * UserStatusManager and moves the state to 2 or back to 0. exitRoom is allowed only in state 2: it
 * moves to 3 and sends 1002, and that reply or its timeout releases the controllers and returns to
 * state 0. Each state change is posted as a RoomStateEvent and passed to every observer on the
 * main handler. Sub-controllers are created lazily, and the return codes of the last enter,
 * room-info and exit requests are kept in resultCodes.
 */
package com.tencent.od.kernel.room;

import android.os.Handler;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.jungle.love.proto.nano.AuthKeyReq;
import com.tencent.jungle.love.proto.nano.AuthKeyRsp;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.jungle.love.proto.nano.ExitRoomReq;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.RoomInfoRsp;
import com.tencent.jungle.love.proto.nano.SceneExtra;
import com.tencent.jungle.love.proto.nano.StatusInfo;
import com.tencent.jungle.love.proto.nano.TitleInfo;
import com.tencent.od.app.TextInputEvent;
import com.tencent.od.app.fragment.chat.ChatChannel;
import com.tencent.od.app.fragment.truthgame.TruthGameController;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.StackTracer;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.core.av.impl.RoomController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.ReportBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ODRoom
  implements Room
{
  /**
   * A key that is handed out once. requestExtraData and applyRoomConfig fill it, and getExtraData
   * empties it.
   */
  byte[] authKey;
  DatingList avController;
  TruthGameController truthGame;
  RoomMemberList gameController;
  ChatChannel chatFragment;
  /**
   * Observers registered here hear of state changes, enter replies and, through Heartbeat, of
   * member updates.
   */
  public IODObservable.ObManager<Room.RoomListener> observers = new IODObservable.ObManager<>();
  UserStatusManager roomInfo;
  private String chatKey;
  /**
   * Bit 0 selects whether only users on stage are sent audio (see applyRoomConfig).
   */
  private long configFlags;
  private Heartbeat heartbeat;
  private String roomTitle;
  long enterTime;
  long roomId = 0L;
  long roomShowNo = 0L;
  /**
   * Values set by this class: 0 (idle or failed), 1 while the enter request is outstanding, 2
   * after a successful enter reply, and 3 while an exit request is outstanding.
   */
  private int roomState = 0;
  /**
   * The last retCode per request: key 1 for enter (1001, or 60012 on its timeout), key 2 for room
   * info (1006), and key 3 for exit (1002, or -1 on its timeout).
   */
  Map<Integer, Integer> resultCodes = new HashMap();
  
  public ODRoom(long roomId, long roomShowNo)
  {
    this.enterTime = System.currentTimeMillis();
    // Zero or negative arguments leave the id or show number at 0 until the enter reply's
    // SceneExtra sets them.
    if (roomId > 0L) {
      this.roomId = roomId;
    }
    if (roomShowNo > 0L) {
      this.roomShowNo = roomShowNo;
    }
  }
  
  @Override
  public final boolean onCreate()
  {
    this.roomState = 0;
    // Registers for server pushes from creation onward, so a status push (4005) can end the
    // session even before an enter finishes.
    ODFacade.registerEventWithId("event_svr_push", 1, this.pushCallback);
    return false;
  }
  
  @Override
  public final boolean onDestroy()
  {
    releaseControllers();
    ODFacade.unregisterEvent("event_svr_push", this.pushCallback);
    return false;
  }
  
  @Override
  public final boolean updateSeatState(int enterType, int bootCycle, int bootDayCycle)
  {
    ODLog.logEnterRoomTime("ODRoom.enter");
    // The state moves to 1 before the request goes out, so observers see the request as pending.
    changeState(1, 0);
    this.enterTime = System.currentTimeMillis();
    // Animation pushes are listened to only from an enter until exitRoom is called.
    ODFacade.registerEventWithId("event_svr_push", 1, this.animationCallback);
    long currentRoomId = this.roomId;
    long showNo = this.roomShowNo;
    long uin = ODCore.getUin();
    EnterRoomReq request = new EnterRoomReq();
    // The long ids are narrowed to int to fit the request fields.
    request.roomId = (int) currentRoomId;
    request.showNo = (int) showNo;
    request.uin = uin;
    request.source = 0;
    request.flag = 0;
    request.enterType = enterType;
    request.bootCycle = bootCycle;
    request.bootDayCycle = bootDayCycle;
    ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 1001, this.commandCallback);
    ODLog.debug("ODKernel|ODRoom", "enterroom userid = " + ODCore.getUin() + " bootCycle = " + bootCycle + " bootDayCycle = " + bootDayCycle);
    return true;
  }
  
  @Override
  public final boolean exitRoom()
  {
    ODLog.debug("ODKernel|ODRoom", "exit room  userid = " + ODCore.getUin());
    // Unregistered before the state check, so the animation listener is removed even when no exit
    // request is sent.
    ODFacade.unregisterEvent("event_svr_push", this.animationCallback);
    // Outside state 2 there is nothing to leave: no request is sent and false is returned.
    if (this.roomState != 2) {
      return false;
    }
    changeState(3, 0);
    long currentRoomId = this.roomId;
    long uin = ODCore.getUin();
    ExitRoomReq request = new ExitRoomReq();
    request.roomId = (int) currentRoomId;
    request.uin = uin;
    ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 1002, this.commandCallback);
    return true;
  }
  
  @Override
  public final long getOwnerId()
  {
    return this.roomShowNo;
  }
  
  /**
   * Hands the key out once: a second call returns null until requestExtraData or applyRoomConfig stores a
   * new key.
   */
  @Override
  public final byte[] getExtraData()
  {
    byte[] key = this.authKey;
    this.authKey = null;
    return key;
  }
  
  @Override
  public final void requestExtraData(final Room.RoomTickListener listener)
  {
    // With no cached key, fetch one with command 1062. Otherwise report success without a network
    // call.
    if (this.authKey == null)
    {
      AuthKeyReq request = new AuthKeyReq();
      request.roomId = (int) this.roomId;
      ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 1062, new ODCSChannel.ResponseCallback()
      {
        @Override
        public final boolean onResult(byte[] body, byte[] extra, int cmd, int retCode, String errMsg)
        {
          String message = "refreshAVRoomAuthKey ret=" + retCode + " " + errMsg;
          ODLog.info("ODKernel|ODRoom", message);
          if (retCode != 0)
          {
            ExceptionReporter.reportCaught(new RuntimeException(message));
          }
          else
          {
            try
            {
              AuthKeyRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new AuthKeyRsp(), body, 0, body.length);
              ODRoom.this.authKey = response.authKey;
            }
            catch (InvalidProtocolBufferNanoException e)
            {
              // A body that cannot be parsed is reported to the listener as -1, the same value the
              // timeout path uses.
              retCode = -1;
              ExceptionReporter.reportCaught(new RuntimeException(message));
            }
          }
          if (listener != null) {
            listener.onSeatUpdated(retCode);
          }
          return false;
        }
        
        @Override
        public final boolean onRawResponse(byte[] body, int cmd)
        {
          ExceptionReporter.reportCaught(new RuntimeException("refreshAVRoomAuthKey timeout"));
          if (listener != null) {
            listener.onSeatUpdated(-1);
          }
          return false;
        }
      });
      return;
    }
    // The cached-key path posts the success callback instead of calling it directly, so the
    // listener is never invoked from inside requestExtraData.
    ThreadHelper.getHandler().post(new StackTracer.TrackedRunnable()
    {
      @Override
      public final void runImpl()
      {
        if (listener != null) {
          listener.onSeatUpdated(0);
        }
      }
    });
  }
  
  @Override
  public final DatingList getDatingList()
  {
    ensureAvController();
    return this.avController;
  }
  
  @Override
  public final RoomMemberList getMemberList()
  {
    // Unlike the other controllers, this one is created only on demand here and never by
    // applyRoomConfig.
    if (this.gameController == null)
    {
      this.gameController = new WaitingList(this);
      this.gameController.onCreate();
    }
    return this.gameController;
  }
  
  /**
   * Returns the stored retCode of the last enter request. It is 0 before any reply, and 60012
   * after an enter timeout.
   */
  @Override
  public final int getRoomType()
  {
    if (this.resultCodes.containsKey(Integer.valueOf(1))) {
      return ((Integer)this.resultCodes.get(Integer.valueOf(1))).intValue();
    }
    return 0;
  }
  
  @Override
  public final long getRoomId()
  {
    return this.roomId;
  }
  
  @Override
  public final TruthGameController getTruthGame()
  {
    ensureTruthGame();
    return this.truthGame;
  }
  
  @Override
  public final ChatChannel getChatChannel()
  {
    ensureChatFragment();
    return this.chatFragment;
  }
  
  private void ensureAvController()
  {
    if (this.avController == null)
    {
      this.avController = new DatingListImpl(this);
      this.avController.onCreate();
    }
  }
  
  private void ensureTruthGame()
  {
    if (this.truthGame == null)
    {
      this.truthGame = new TruthGameController(this);
      this.truthGame.onCreate();
    }
  }
  
  private void ensureChatFragment()
  {
    // The channel keeps the roomId and chatKey it was built with, so later config changes do not
    // reach an existing channel.
    if (this.chatFragment == null)
    {
      this.chatFragment = new ChatChannel(this.roomId, this.chatKey);
      this.chatFragment.onCreate();
    }
  }
  
  /**
   * Copies every SceneExtra field into this room, overwriting values set by the constructor. A
   * null SceneExtra changes nothing. fullEnter is true only for an enter reply; then the room is
   * cached and its controllers and heartbeat are created. The room-info reply passes false and
   * only refreshes the settings.
   */
  final void applyRoomConfig(SceneExtra sceneExtra, boolean fullEnter)
  {
    if (sceneExtra == null) {
      return;
    }
    this.roomTitle = sceneExtra.title;
    this.roomId = sceneExtra.roomId;
    this.chatKey = sceneExtra.chatKey;
    this.roomShowNo = sceneExtra.showNo;
    this.configFlags = sceneExtra.configFlags;
    ODLog.info("ODKernel|ODRoom", "config flag = " + this.configFlags);
    // bit 0 of the config flags: only request the audio of users on stage
    boolean onlyStageAudio;
    // Example: flags 5 (binary 101) turn this on, and flags 4 (binary 100) turn it off.
    if ((this.configFlags & 1L) == 1L) {
      onlyStageAudio = true;
    } else {
      onlyStageAudio = false;
    }
    RoomController roomController = RoomController.getInstance();
    ODLog.info("ODKernel|ODAVRoom", "setOnlyRequestStageUserAudio " + onlyStageAudio);
    // The audio setup is touched only when the setting changes, so re-applying the same config
    // sends no audio calls.
    if (roomController.active != onlyStageAudio)
    {
      roomController.active = onlyStageAudio;
      if (roomController.active)
      {
        roomController.syncAudioList();
      }
      else
      {
        // Turning the setting off clears the requested ids and cancels the audio list, but only if
        // an AV room exists. A nonzero result is reported.
        AVRoomMulti room = ODCore.getAvSession().getSdkContext().getRoom();
        if (room != null)
        {
          roomController.requestedAudioIds = Collections.emptySet();
          int ret = room.cancelAudioList();
          String message = "cancel audio list ret = " + ret;
          ODLog.info("ODKernel|ODAVRoom", message);
          if (ret != 0) {
            ExceptionReporter.reportCaught(new RuntimeException(message));
          }
        }
      }
    }
    this.authKey = sceneExtra.authKey;
    if (fullEnter)
    {
      KernelUtil.getRoomManager().cacheRoom(this);
      ensureAvController();
      // Created once per ODRoom, so entering again does not register a second heartbeat observer.
      if (this.heartbeat == null) {
        this.heartbeat = new Heartbeat(this);
      }
      KernelUtil.getUserMgr();
      ensureTruthGame();
      ensureChatFragment();
    }
  }
  
  final void changeState(final int newState, final int flag)
  {
    // Setting the current state again does nothing, so nothing is broadcast twice.
    if (this.roomState == newState) {
      return;
    }
    ODLog.info("ODKernel|ODRoom", String.format("Room state changed from %d to %d with flag %d...", new Object[] { Integer.valueOf(this.roomState), Integer.valueOf(newState), Integer.valueOf(flag) }));
    this.roomState = newState;
    Room.RoomStateEvent event = new Room.RoomStateEvent();
    event.oldState = newState;
    event.newState = flag;
    ODFacade.postEvent(Room.RoomStateEvent.EVENT_NAME, event);
    // Observers are called through posts on the main handler, so onStateChanged runs after
    // changeState returns. If there is no handler, observers are skipped, but the event is still
    // posted.
    for (final Room.RoomListener listener : this.observers.getObservers())
    {
      Handler handler = ThreadHelper.getHandler();
      if (handler != null) {
        handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            listener.onStateChanged(newState, flag);
          }
        });
      }
    }
  }
  
  @Override
  public final IODObservable.ObManager<Room.RoomListener> getObManager()
  {
    return this.observers;
  }
  
  /** Lets go of the room's game, truth game, chat and audio controllers: when the room is idled, and on an exit's reply or its timeout. */
  final void releaseControllers()
  {
    if (this.gameController != null)
    {
      this.gameController.onDestroy();
      this.gameController = null;
    }
    if (this.truthGame != null)
    {
      this.truthGame.onDestroy();
      this.truthGame = null;
    }
    if (this.chatFragment != null)
    {
      this.chatFragment.onDestroy();
      this.chatFragment = null;
    }
    if (this.avController != null)
    {
      this.avController.onDestroy();
      this.avController = null;
    }
  }
  
  /**
   * Undoes the registrations made after an enter or room-info reply. roomInfo itself stays set.
   */
  final void unsubscribeRoomInfo()
  {
    if (this.roomInfo != null)
    {
      getObManager().unregister(this.roomInfo.userEventListener);
      ODFacade.unregisterEvent("event_svr_push", this.roomInfo.pushListener);
    }
  }
  
  /**
   * A success, or a failure with a positive code, reports the code unchanged. A failure with code
   * 0 or less is shifted into a separate range: -5 becomes 100000005 and 0 becomes 100000000. Such
   * codes are also reported as a caught exception.
   */
  final void reportEnterResult(boolean success, long timeConsume, int code, String message)
  {
    int reportCode;
    if ((success) || (code > 0)) {
      reportCode = code;
    } else {
      reportCode = 100000000 - code;
    }
    ReportBuilder reportBuilder = new ReportBuilder();
    reportBuilder.setAction("enterRoomResult");
    reportBuilder.setTimeConsume(timeConsume);
    reportBuilder.setInt1(success ? 1 : 2);
    reportBuilder.setInt2(reportCode);
    reportBuilder.setInt3((int)this.roomShowNo);
    reportBuilder.setRoomId(this.roomId);
    reportBuilder.setStr1(message);
    KernelUtil.submitReport(reportBuilder);
    if ((!success) && (code <= 0)) {
      ExceptionReporter.reportCaught(new Throwable("enterRoomResult error code is zero or negative, code = " + code));
    }
  }
  
  ODCSChannel.ResponseCallback commandCallback = new ODCSChannel.ResponseCallback()
  {
    @Override
    public final boolean onResult(byte[] body, byte[] extra, int cmd, int retCode, String errMsg)
    {
      if (cmd == 1001)
      {
        ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_ENTER_ROOM");
        ODRoom room = ODRoom.this;
        ODLog.debug("ODKernel|ODRoom", "enterroom收到回包 retcode = " + retCode + ", roomShowNo = " + room.roomShowNo + ", roomId = " + room.roomId);
        long timeConsume = System.currentTimeMillis() - room.enterTime;
        // The retCode is stored before it is checked, so getRoomType reflects failures too.
        room.resultCodes.put(Integer.valueOf(1), Integer.valueOf(retCode));
        if (retCode == 0)
        {
          MemberListEvent response;
          try
          {
            response = com.google.protobuf.nano.MessageNano.mergeFrom(new MemberListEvent(), body, 0, body.length);
          }
          catch (InvalidProtocolBufferNanoException e)
          {
            e.printStackTrace();
            response = null;
          }
          if (response != null)
          {
            // applyRoomConfig runs first, so UserStatusManager is looked up with the roomId from
            // the reply.
            room.applyRoomConfig(response.sceneExtra, true);
            room.roomInfo = UserStatusManager.getInstance(room.roomId);
            room.getObManager().register(room.roomInfo.userEventListener);
            ODFacade.registerEventWithId("event_svr_push", 1, room.roomInfo.pushListener);
            Room.RoomInfoEvent infoEvent = new Room.RoomInfoEvent();
            infoEvent.info = response;
            infoEvent.room = room;
            ODFacade.postEvent(Room.RoomInfoEvent.EVENT_NAME, infoEvent);
          }
          // If the body could not be parsed, the enter still counts as a success: observers
          // receive a null info, and the state is not moved to 2.
          room.reportEnterResult(true, timeConsume, 0, null);
          for (Room.RoomListener listener : room.getObManager().getObservers())
          {
            if (listener != null)
            {
              ODLog.logEnterRoomTime("ODRoom.onReceive_EnterRoom:调用onODRoomInfoUpdated");
              listener.onRoomInfoUpdated(room, response);
            }
          }
          if (response != null)
          {
            // stateFlag only picks the flag sent with state 2: 1 when set, 0 otherwise.
            if (response.stateFlag)
            {
              room.changeState(2, 1);
              return false;
            }
            room.changeState(2, 0);
          }
        }
        else
        {
          int flag;
          // Each error code is mapped to the flag sent with state 0. 30014 gives 36, 32001 gives
          // 68, and every other code gives 4.
          if (retCode == 30014) {
            flag = 36;
          } else if (retCode == 32001) {
            flag = 68;
          } else {
            flag = 4;
          }
          room.changeState(0, flag);
          room.reportEnterResult(false, timeConsume, retCode, errMsg);
          return false;
        }
      }
      else if (cmd == 1006)
      {
        ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_GET_ROOM_INFO");
        ODRoom room = ODRoom.this;
        room.resultCodes.put(Integer.valueOf(2), Integer.valueOf(retCode));
        if (retCode != 0) {
          return false;
        }
        try
        {
          // Only the first room's SceneExtra is applied, and without fullEnter, so no controllers
          // or heartbeat are created here.
          SceneExtra sceneExtra = com.google.protobuf.nano.MessageNano.mergeFrom(new RoomInfoRsp(), body, 0, body.length).rooms[0].sceneExtra;
          room.applyRoomConfig(sceneExtra, false);
          // The status subscription is moved only when one already exists and the config changed
          // the room id.
          if ((room.roomInfo != null) && (room.roomInfo.roomId != room.roomId))
          {
            room.unsubscribeRoomInfo();
            room.roomInfo = UserStatusManager.getInstance(room.roomId);
            room.getObManager().register(room.roomInfo.userEventListener);
            ODFacade.registerEventWithId("event_svr_push", 1, room.roomInfo.pushListener);
          }
          return false;
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          return false;
        }
      }
      else if (cmd == 1002)
      {
        ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_EXIT_ROOM");
        ODRoom room = ODRoom.this;
        ODLog.debug("ODKernel|ODRoom", "exit room收到回包 retcode = " + retCode);
        room.resultCodes.put(Integer.valueOf(3), Integer.valueOf(retCode));
        // A failed exit is broadcast with flag 8. The changeState(0, 0) that follows then does
        // nothing, because the state is already 0. A successful exit is broadcast with flag 0.
        if (retCode != 0) {
          room.changeState(0, 8);
        }
        room.releaseControllers();
        room.changeState(0, 0);
        room.unsubscribeRoomInfo();
      }
      return false;
    }
    
    @Override
    public final boolean onRawResponse(byte[] body, int cmd)
    {
      if (cmd == 1001)
      {
        ODLog.logEnterRoomTime("ODRoom.OnTimeOut:CMD_ENTER_ROOM");
        ODRoom room = ODRoom.this;
        ODLog.info("ODKernel|ODRoom", "enter room timeout!");
        // span from the start of this hour to the start of the next one, as yyyyMMddHHmmss
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
        Date now = new Date();
        String startHour = format.format(now);
        SimpleDateFormat nextFormat = new SimpleDateFormat("yyyyMMddHH");
        Date nextHour = new Date();
        // Date is lenient, so moving hour 23 forward rolls over to hour 00 of the next day.
        nextHour.setHours(now.getHours() + 1);
        String endHour = nextFormat.format(nextHour);
        ODLog.reportLogs(Long.valueOf(Long.parseLong(startHour + "0000")), Long.valueOf(Long.parseLong(endHour + "0000")));
        // The timeout is recorded as 60012 under the enter key, which getRoomType then returns.
        room.resultCodes.put(Integer.valueOf(1), Integer.valueOf(60012));
        room.changeState(0, 4);
        return false;
      }
      if (cmd == 1002)
      {
        ODLog.logEnterRoomTime("ODRoom.OnTimeOut:CMD_EXIT_ROOM");
        ODRoom room = ODRoom.this;
        ODLog.info("ODKernel|ODRoom", "exit room timeout!");
        // The exit timeout cleans up like a failed exit reply: it stores -1 and broadcasts state 0
        // with flag 8.
        room.resultCodes.put(Integer.valueOf(3), Integer.valueOf(-1));
        room.releaseControllers();
        room.changeState(0, 8);
        room.unsubscribeRoomInfo();
      }
      return false;
    }
  };
  PushDispatcher.PushListener pushCallback = new PushDispatcher.PushListener()
  {
    @Override
    public final void onPush(byte[] data, int cmd)
    {
      ODRoom room = ODRoom.this;
      if (cmd == 4005)
      {
        StatusInfo statusInfo;
        try
        {
          statusInfo = StatusInfo.parseFrom(data);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          return;
        }
        // A mode-3 status push whose startTime equals this user's uin returns the room to state 0
        // with flag 2.
        if (statusInfo.mode == 3)
        {
          if (ODCore.getUin() == statusInfo.startTime)
          {
            room.changeState(0, 2);
            return;
          }
          for (Object observer : room.getObManager().getObservers()) {}
        }
      }
    }
  };
  PushDispatcher.PushListener animationCallback = new PushDispatcher.PushListener()
  {
    @Override
    public final void onPush(byte[] data, int cmd)
    {
      if (cmd == 4042)
      {
        TitleInfo titleInfo;
        try
        {
          titleInfo = com.google.protobuf.nano.MessageNano.mergeFrom(new TitleInfo(), data, 0, data.length);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          ODLog.errorWithThrowable("ODRoom|CMD_PUSH_ANIMATION", "解析返回包出错.", e);
          titleInfo = null;
        }
        // Only a parsed push with a non-empty title becomes a TextInputEvent. Unparsable pushes
        // are logged and dropped.
        if ((titleInfo != null) && (!TextUtils.isEmpty(titleInfo.title)))
        {
          TextInputEvent event = new TextInputEvent();
          event.text = titleInfo.title;
          ODFacade.postEvent(TextInputEvent.eventName, event);
          ODLog.debug("ODRoom|animtionPush", "动画url:" + event.text + "    obj:" + this + "   pushObj:" + titleInfo);
        }
      }
    }
  };
}
