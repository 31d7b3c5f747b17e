/*
 * Keeps a periodic heartbeat running for one ODRoom while the room is in state 2. The constructor
 * subscribes to the room's observers: reaching state 2 starts the loop and registers for server
 * pushes, and state 0 stops it. HeartbeatTask sends command 2101 with the room id and stamps
 * lastBeatTime. Each parsed reply, or a 4009 push, goes to handleHeartbeatResponse, which resets
 * missedBeats, may change the interval, reschedules, and forwards the MoveStats to the room's
 * observers. A failed or unparsable reply only reschedules.
 */
package com.tencent.od.kernel.room;

import android.os.SystemClock;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.CodeMessage;
import com.tencent.jungle.love.proto.nano.InfoWrapper;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;

public final class Heartbeat
{
  /**
   * Seconds between beats. A nonzero speed in a MoveStats reply replaces it, and it never goes
   * below 1.
   */
  private long intervalSeconds = 5L;
  /**
   * Gates the whole loop: scheduleBeat, the task and the reply callback all do nothing while it is
   * false. Clearing it stops the loop without removing an already posted task.
   */
  boolean heartbeatActive;
  ODRoom room;
  /**
   * Beats sent since the last parsed reply or push. The task adds one per send, and
   * handleHeartbeatResponse sets it back to zero.
   */
  int missedBeats;
  /**
   * Uptime in ms of the last send, or of the start. scheduleBeat measures the next delay from
   * this, not from when the reply arrived.
   */
  long lastBeatTime;
  private Room.RoomListener roomObserver = new Room.RoomListener()
  {
    @Override
    public final void onRoomInfoUpdated(Room updatedRoom, MemberListEvent info) {}
    
    @Override
    public final void onStateChanged(int state, int flag)
    {
      if (state == 2)
      {
        Heartbeat heartbeat = Heartbeat.this;
        // Prevents a second start, which would register the push listener again and queue a second
        // task.
        if (!heartbeat.heartbeatActive)
        {
          heartbeat.heartbeatActive = true;
          heartbeat.missedBeats = 0;
          ODFacade.registerEventWithId("event_svr_push", 1, heartbeat.pushCallback);
          heartbeat.lastBeatTime = SystemClock.uptimeMillis();
          // Because lastBeatTime was just set, the first beat fires about one full interval after
          // the start.
          heartbeat.scheduleBeat();
        }
        return;
      }
      if (state == 0)
      {
        Heartbeat heartbeat = Heartbeat.this;
        heartbeat.heartbeatActive = false;
        // Stopping only clears the flag and the push registration. A task that is still pending
        // runs, but sends nothing.
        ODFacade.unregisterEvent("event_svr_push", heartbeat.pushCallback);
      }
    }
  };
  private HeartbeatTask heartbeatTask = new HeartbeatTask();
  ODCSChannel.ResponseCallback beatResponseCallback = new ODCSChannel.ResponseCallback()
  {
    @Override
    public final boolean onResult(byte[] body, byte[] extra, int cmd, int retCode, String errMsg)
    {
      if (!Heartbeat.this.heartbeatActive) {
        return false;
      }
      // A nonzero retCode skips parsing and keeps the loop going at the current interval.
      if (retCode != 0)
      {
        Heartbeat.this.scheduleBeat();
        return false;
      }
      MoveStats response;
      try
      {
        response = com.google.protobuf.nano.MessageNano.mergeFrom(new MoveStats(), body, 0, body.length);
      }
      catch (InvalidProtocolBufferNanoException e)
      {
        e.printStackTrace();
        response = null;
      }
      if (response == null)
      {
        Heartbeat.this.scheduleBeat();
        return false;
      }
      Heartbeat.this.handleHeartbeatResponse(response);
      return true;
    }
    
    @Override
    public final boolean onRawResponse(byte[] body, int cmd)
    {
      // Rescheduling here keeps beats going when a request ends on this path instead of in
      // onResult.
      Heartbeat.this.scheduleBeat();
      return true;
    }
  };
  PushDispatcher.PushListener pushCallback = new PushDispatcher.PushListener()
  {
    @Override
    public final void onPush(byte[] data, int cmd)
    {
      // A 4009 push wraps the same MoveStats as a beat reply. It resets the count and restarts the
      // wait just as a reply does.
      if (cmd == 4009)
      {
        InfoWrapper wrapper;
        try
        {
          wrapper = com.google.protobuf.nano.MessageNano.mergeFrom(new InfoWrapper(), data, 0, data.length);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          wrapper = null;
        }
        if (wrapper == null) {
          return;
        }
        Heartbeat.this.handleHeartbeatResponse(wrapper.info);
      }
    }
  };
  
  public Heartbeat(ODRoom room)
  {
    this.room = room;
    this.room.getObManager().register(this.roomObserver);
  }
  
  /**
   * Spaces beats intervalSeconds apart, counted from the last send. For example, with a 5 s
   * interval and 1200 ms elapsed, the delay is 3800 ms; with 7000 ms elapsed, it is 0 and the beat
   * posts at once. Any pending task is removed first, so at most one stays queued.
   */
  final void scheduleBeat()
  {
    if (!this.heartbeatActive) {
      return;
    }
    long delay = this.intervalSeconds * 1000L;
    long elapsed = SystemClock.uptimeMillis() - this.lastBeatTime;
    if (delay > elapsed) {
      delay -= elapsed;
    } else {
      delay = 0L;
    }
    if (this.heartbeatTask.scheduled)
    {
      ThreadHelper.getHandler().removeCallbacks(this.heartbeatTask);
      this.heartbeatTask.scheduled = false;
    }
    this.heartbeatTask.scheduled = ThreadHelper.getHandler().postDelayed(this.heartbeatTask, delay);
  }
  
  /**
   * Speed 0 keeps the old interval, -3 becomes 1 s, and 8 becomes 8 s. The next beat is scheduled
   * with the new interval before observers hear of the reply.
   */
  private void handleHeartbeatResponse(MoveStats response)
  {
    this.missedBeats = 0;
    if (response.speed != 0)
    {
      this.intervalSeconds = response.speed;
      if (this.intervalSeconds < 1L) {
        this.intervalSeconds = 1L;
      }
    }
    scheduleBeat();
    ODRoom odRoom = this.room;
    ODLog.debug("ODKernel|ODRoom", "on receive heartbeat rsp [ essentialDatingSeq = " + response.endY + ", memberListSeq = " + response.duration + ", user amount = " + response.startX + "]");
    for (Room.RoomListener listener : odRoom.getObManager().getObservers()) {
      listener.onMemberUpdate(response);
    }
  }
  
  private final class HeartbeatTask
    implements Runnable
  {
    /**
     * Holds the result of postDelayed, so it is true only while a post from scheduleBeat is
     * pending. run clears it before doing anything else.
     */
    boolean scheduled;
    
    private HeartbeatTask() {}
    
    @Override
    public final void run()
    {
      this.scheduled = false;
      Heartbeat heartbeat = Heartbeat.this;
      if (heartbeat.heartbeatActive)
      {
        CodeMessage request = new CodeMessage();
        request.code = (int) heartbeat.room.roomId;
        byte[] data = com.google.protobuf.nano.MessageNano.toByteArray(request);
        // Set before sending, so the next delay counts from this send.
        heartbeat.lastBeatTime = SystemClock.uptimeMillis();
        ODCSChannel.sendRequest(data, 2101, heartbeat.beatResponseCallback);
        heartbeat.missedBeats += 1;
      }
    }
  }
}
