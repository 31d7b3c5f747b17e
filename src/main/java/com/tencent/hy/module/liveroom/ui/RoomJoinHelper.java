/*
 * Enters a room in two blocking stages on a background executor. joinRoom submits a JoinRoomTask,
 * which takes a fresh cached RoomSession or calls queryRoomInfo, then joins through syncJoinRoom.
 * Each stage parks its worker thread on a CountDownLatch until a RoomActionAdapter callback fires.
 * Results reach the UI only as uiHandler messages, and sendUiMessage drops them once the handler
 * is null or RoomContext no longer belongs to the room. Shared state is the session cache, the
 * per-room JoinState map and the list of rooms whose info is loading. The JoinState map marks a
 * join in flight and carries error codes from callbacks back to the task.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.KeyedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.hy.module.events.FastEnterRoomErrorCallback;
import com.tencent.hy.module.events.FastEnterRoomListCallback;
import com.tencent.hy.module.events.JoinRoomErrorCallback;
import com.tencent.hy.module.events.JoinRoomResponseCallback;
import com.tencent.hy.module.events.JoinRoomTimeoutCallback;
import com.tencent.hy.module.events.RoomActionService;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.events.RoomConfig;
import com.tencent.hy.module.events.JoinRoomInfoErrorCallback;
import com.tencent.hy.module.events.JoinRoomInfoCallback;
import com.tencent.hy.module.events.SessionClock;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.qt.framework.network.Network;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RoomJoinHelper {
    /**
     * Created as a cached thread pool in the constructor. Each JoinRoomTask keeps one thread
     * blocked on its latches for the whole attempt, and the pool adds threads as needed. The field
     * is static, so a newly built helper replaces it.
     */
    static ExecutorService executor;
    /**
     * Filled only by onRoomInfoReceived, keyed by the replied room id. Both tasks remove an entry
     * whose isStale() is true before using it, and queryRoomInfo returns its result from here.
     */
    Map<Long, RoomSession> roomInfoCache = new HashMap<Long, RoomSession>();
    /**
     * An entry means a join for that room is in flight. JoinRoomTask inserts it under the map lock
     * and removes it when it finishes. The syncJoinRoom and queryRoomInfo callbacks write errCode
     * and errMsg into it, which is how results get back to the blocked task.
     */
    Map<Long, JoinState> joinStates = Collections.synchronizedMap(new HashMap<Long, JoinState>());
    /**
     * Holds the rooms RoomInfoTask is querying right now, so a second task for the same room
     * returns without querying.
     */
    ArrayList<Long> loadingRoomIds = new ArrayList();
    WeakHandlerCallback.RetryCallback<Long> retryCallback;
    /**
     * Every UI result is posted here. While it is null, tasks stop early and sendUiMessage posts
     * nothing.
     */
    VideoLiveRoomFragment.MessageHandler uiHandler;
    /**
     * Fixed at 20. It is both the page size requested by queryRecAnchors and the threshold below
     * which a reply ends paging.
     */
    private final int pageSize;
    RoomActionAdapter userCountListener;
    /**
     * Added to the "RoomInfoChange" topic only after a successful join, in JoinRoomTask.
     */
    final KeyedListener<Map<String, Object>> roomInfoSubscriber;

    /**
     * One join attempt on an executor thread: query room info unless a fresh session is cached,
     * install it in RoomContext, then join. Every exit after the joinStates entry is inserted
     * removes that entry, so a later joinRoom for the room can start again.
     */
    private final class JoinRoomTask
        implements Runnable
    {
        long roomId;
        boolean isFirstCall;

        JoinRoomTask(long roomId, boolean isFirstCall)
        {
            this.roomId = roomId;
            this.isFirstCall = isFirstCall;
        }

        @Override
        public final void run()
        {
            Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, begin!");
            // joinRoom checks joinStates without the lock, so two tasks for one room can be
            // queued. This check-then-put under the map lock lets only the first proceed. The
            // second returns without touching the entry it does not own.
            synchronized (RoomJoinHelper.this.joinStates) {
                if (RoomJoinHelper.this.joinStates.get(roomId) != null) {
                    return;
                }
                // startTime is the uptime base for every timestr in this attempt's reports. The
                // isFirstCall flag is stored as fromCache and reported as res2.
                RoomJoinHelper.this.joinStates.put(roomId, new JoinState(roomId,SystemClock.uptimeMillis(), isFirstCall));
            }
            final long mRequestRoomid = roomId;
            Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, requestRoomid:" + mRequestRoomid);
            // If the UI is gone or RoomContext does not belong to this room, the task skips
            // straight to the cleanup at the end. No cancel report is sent.
            if ((RoomJoinHelper.this.uiHandler != null) && (RoomContext.getInstance().belongsToRoom(mRequestRoomid)))
            {
                // jstate is the entry inserted above. Its errCode and errMsg are later filled by
                // the queryRoomInfo failure callback.
                JoinState jstate = RoomJoinHelper.this.joinStates.get(mRequestRoomid);
                if (jstate != null) {
                    new ReportHelper.ReportBuilder().setAction("enter_room").addParam("res1", "begin").addParam("roomid", jstate.roomId).addParam("res2", jstate.fromCache ? "1" : "0").addParam("timestr", SystemClock.uptimeMillis() - jstate.startTime).report();
                }
                // A cached session is used only while not stale; removing a stale one forces
                // queryRoomInfo to fetch again.
                RoomSession session = RoomJoinHelper.this.roomInfoCache.get(Long.valueOf(mRequestRoomid));
                if ((session != null) && (session.isStale()))
                {
                    RoomJoinHelper.this.roomInfoCache.remove(Long.valueOf(mRequestRoomid));
                    session = null;
                }
                boolean setServiceRoom = true;
                if (session == null)
                {
                    JoinState state = RoomJoinHelper.this.joinStates.get(mRequestRoomid);
                    if (state != null) {
                        // Step 1 marks the query stage, so a cancel during the query reports res3
                        // = 1.
                        state.step = state.stepQuery;
                    }
                    Logger2.info("VideoLiveRoomActionHelper", "updateResultToQueryStep");
                    boolean bIsSysRequest = true;
                    // Blocks until a room-info callback fires. Passing true makes the callbacks
                    // report into this room's joinStates entry and map its error code.
                    session = queryRoomInfo(mRequestRoomid, bIsSysRequest);
                    // the user left this room while the query was running
                    if ((RoomJoinHelper.this.uiHandler == null) || (!RoomContext.getInstance().belongsToRoom(mRequestRoomid)))
                    {
                        if (jstate != null) {
                            jstate.cancel();
                        }
                        RoomJoinHelper.this.joinStates.remove(Long.valueOf(this.roomId));
                        Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, end!");
                        return;
                    }
                    // A null session means the query failed. jstate.errCode then holds the code
                    // mapped in onRoomInfoFailed, for example 5207 for server code 7.
                    if (session == null)
                    {
                        Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_FAIL, ERR_QUERYROOMINFO");
                        RoomJoinHelper.this.sendUiMessage(mRequestRoomid, 13, jstate.errCode, (int)mRequestRoomid, jstate.errMsg);
                        RoomJoinHelper.this.joinStates.remove(Long.valueOf(this.roomId));
                        Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, end!");
                        return;
                    }
                }
                Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_GETROOMINFO");
                // Sent on both the cache and the query path. arg1 is the fromCache flag and obj is
                // the session.
                RoomJoinHelper.this.sendUiMessage(mRequestRoomid, 12, jstate.fromCache ? 1 : 0, 0, session);
                RoomContext roomContext = RoomContext.getInstance();
                // The join goes ahead only if RoomContext still targets the session's room id. The
                // state becomes STATE_JOINING and the session is installed as the room service
                // before the join request, so exitRoomIfJoined can already see a join in progress.
                if (roomContext.roomId == session.roomId) {
                    roomContext.state = RoomContext.RoomState.STATE_JOINING;
                    RoomContext.setRoomService(session);
                } else {
                    setServiceRoom = false;
                }
                // If RoomContext targets another room, the attempt is only reported as cancelled
                // with its current step.
                if (!setServiceRoom)
                {
                    if (jstate != null) {
                        jstate.cancel();
                    }
                }
                else
                {
                    JoinState state = RoomJoinHelper.this.joinStates.get(mRequestRoomid);
                    if (state != null) {
                        // Step 2 marks the join stage for any later cancel report.
                        state.step = state.stepJoin;
                    }
                    Logger2.info("VideoLiveRoomActionHelper", "updateResultToJoinStep");
                    // Blocks until a join callback fires. It returns this room's joinStates entry,
                    // or null if the action service is missing.
                    JoinState joinState = syncJoinRoom(mRequestRoomid, session);
                    // The result is delivered only while the UI still belongs to this room.
                    // Otherwise it is reported as a cancel at step 2.
                    if ((RoomJoinHelper.this.uiHandler != null) && (RoomContext.getInstance().belongsToRoom(mRequestRoomid)) && (joinState != null))
                    {
                        // Only onRoomJoined writes 0. Any other value, including the -99999
                        // initial value, is treated as a failure.
                        if (joinState.errCode == 0)
                        {
                            Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_SUCC");
                            RoomJoinHelper.this.sendUiMessage(mRequestRoomid, 14, 0, (int)mRequestRoomid, "进房成功");
                            // Subscribing only after success means pushed room-info changes are
                            // applied only to a room that was actually joined.
                            NotificationCenter notificationCenter = NotificationCenter.getInstance();
                            KeyedListener<Map<String, Object>> event = RoomJoinHelper.this.roomInfoSubscriber;
                            if (TextUtils.isEmpty("RoomInfoChange")) {
                                throw new IllegalArgumentException("Topic must not be null or empty");
                            }
                            if (event == null) {
                                throw new IllegalArgumentException("Event subscriber must not be null");
                            }
                            if (Logger2.isEnabled()) {
                                Logger2.verbose("NotificationCenter", "Subscribing by topic, topic:" + "RoomInfoChange" + ", subscriber:" + event);
                            }
                            notificationCenter.addObserver("RoomInfoChange", event);
                        }
                        else
                        {
                            Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_FAIL, errcode=" + joinState.errCode);
                            RoomJoinHelper.this.sendUiMessage(mRequestRoomid, 13, joinState.errCode, (int)mRequestRoomid, joinState.errMsg);
                        }
                    }
                    else if (joinState != null)
                    {
                        joinState.cancel();
                    }
                }
            }
            // Common cleanup, also reached from the early skip when the UI or room no longer
            // matched before the query.
            RoomJoinHelper.this.joinStates.remove(Long.valueOf(this.roomId));
            Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, end!");
        }
    }

    /**
     * Record of one join attempt: when it started, which stage it reached, the fromCache flag and
     * the result code and message. Its three report methods all use the "enter_room" action and
     * tag the stage in res1.
     */
    private final class JoinState
    {
        /**
         * Stays -99999 until a callback writes a result; the result check in JoinRoomTask accepts
         * only 0 as success.
         */
        int errCode=-99999;
        String errMsg;
        final int stepQuery;
        final int stepJoin;
        /**
         * 0 at creation, then set to stepQuery (1) when the query begins and to stepJoin (2) when
         * the join begins.
         */
        int step;
        long startTime;
        boolean fromCache;
        long roomId;

        JoinState(long roomId, long startTime, boolean fromCache)
        {
            this.step = 0;
            this.stepQuery = 1;
            this.stepJoin = 2;
            this.startTime = startTime;
            this.fromCache = fromCache;
            this.roomId = roomId;
        }

        /**
         * res3 carries the step reached, so a cancel with res3 = 2 happened after the join request
         * was made.
         */
        final void cancel()
        {
            new ReportHelper.ReportBuilder().setAction("enter_room").addParam("res1", "cancel").addParam("roomid", roomId).addParam("res2", fromCache ? "1" : "0").addParam("res3", step).addParam("timestr", SystemClock.uptimeMillis() - startTime).report();
        }

        /**
         * On failure mSession is null, so the report falls back to this record's roomId and uses 0
         * for sub room and anchor. A null errMsg or SessionClock label is sent as an empty string.
         */
        final void reportQueryRoomInfo(int errcode, String errMsg, RoomSession mSession)
        {
            String reportErrMsg = errMsg == null ? "" : errMsg;
            ReportHelper.ReportBuilder reportBuilder = new ReportHelper.ReportBuilder().setAction("enter_room").addParam("res1", "query_room_info").addParam("roomid", mSession != null ? mSession.params.roomId : roomId).addParam("sub_room_id", mSession != null ? mSession.params.subRoomId : 0L).addParam("anchor", mSession != null ? mSession.getAnchorUin() : 0L).addParam("result", String.valueOf(errcode)).addParam("res2", fromCache ? "1" : "0").addParam("res3", reportErrMsg);
            SessionClock sessionClock = SessionClock.getInstance();
            reportBuilder.addParam("res4", sessionClock.label == null ? "" : sessionClock.label).addParam("timestr", SystemClock.uptimeMillis() - startTime).report();
        }

        /**
         * Same fallbacks as reportQueryRoomInfo, without the anchor and res4 fields.
         */
        final void reportJoinRoom(int errcode, String errMsg, RoomSession mSession)
        {
            String reportErrMsg = errMsg == null ? "" : errMsg;
            ReportHelper.ReportBuilder reportBuilder = new ReportHelper.ReportBuilder().setAction("enter_room").addParam("res1", "join_room").addParam("roomid", mSession != null ? mSession.params.roomId : roomId).addParam("sub_room_id", mSession != null ? mSession.params.subRoomId : 0L).addParam("result", String.valueOf(errcode)).addParam("res2", fromCache ? "1" : "0");
            reportBuilder.addParam("res3", reportErrMsg).addParam("timestr", SystemClock.uptimeMillis() - startTime).report();
        }
    }

    /**
     * Fetches room info without joining and posts message 20. arg1 is the isFirstCall flag, arg2
     * is the room id cast to int, and obj is the session, which is null when there is neither a
     * result nor a cached entry.
     */
    final class RoomInfoTask
        implements Runnable
    {
        long roomId;
        boolean isFirstCall;

        RoomInfoTask(long roomId, boolean isFirstCall)
        {
            this.roomId = roomId;
            this.isFirstCall = isFirstCall;
        }

        @Override
        public final void run()
        {
            Logger2.info("VideoLiveRoomActionHelper", "GetRoomInfoTask, mRequestRoomid=" + roomId + " mIsFirstCall:" + isFirstCall);
            // Returns without posting anything if the same room is already loading or no UI
            // handler is set.
            if ((loadingRoomIds.contains(roomId)) || (uiHandler == null)) {
                return;
            }
            RoomSession roomInfo = roomInfoCache.get(roomId);
            if ((roomInfo != null) && (roomInfo.isStale()))
            {
                roomInfoCache.remove(roomId);
                roomInfo = null;
            }
            // The cache is used only when isFirstCall is true and a fresh entry exists. For
            // example, a call with isFirstCall false queries again even though a fresh entry is
            // cached.
            if ((!isFirstCall) || (roomInfo == null))
            {
                // Marks the room as loading only around the blocking query, so a concurrent task
                // for the same room returns early at the check above.
                loadingRoomIds.add(Long.valueOf(roomId));

                // Passing false keeps the callbacks from touching joinStates. If the query fails,
                // the result is whatever the cache still holds for the room, or null.
                roomInfo=queryRoomInfo(roomId, false);

                loadingRoomIds.remove(Long.valueOf(roomId));
            }
            else
            {
                Logger2.info("VideoLiveRoomActionHelper", "GetRoomInfoTask, get Room from cache! mRequestRoomid=" + roomId);
            }
            if (uiHandler != null) {
                uiHandler.obtainMessage(20, isFirstCall ? 1 : 0, (int)roomId, roomInfo).sendToTarget();
            }
        }
    }

    /**
     * Builds the online-count listener and the room-info subscriber, and replaces the shared
     * executor.
     */
    public RoomJoinHelper()
    {
        this.pageSize = 20;
        this.userCountListener = new RoomActionAdapter()
        {
            @Override
            public final void onOnlineCountChanged(int userCount)
            {
                // Throttles count updates. Message 105 is posted only when none is already
                // pending, so a burst of changes collapses into one until the UI handles it. The
                // report is sent only when a message is posted.
                if ((uiHandler != null) && (!uiHandler.hasMessages(105)))
                {
                    uiHandler.obtainMessage(105, userCount, userCount).sendToTarget();
                    new ReportHelper.ReportBuilder().setAction("get_roomusercount").addParam("timestr", String.valueOf(SessionClock.getInstance().getElapsedSinceStart())).addParam("res1", String.valueOf(userCount)).report();
                }
            }
        };
        roomInfoSubscriber = new KeyedListener<Map<String, Object>>()
        {
            @Override
            public void onKeyedEvent(String key, Map<String, Object> info)
            {
                // Keys are compared ignoring case; any other topic is ignored.
                if (!key.equalsIgnoreCase("RoomInfoChange")) {
                    return;
                }
                Logger2.verbose("VideoLiveRoomActionHelper", "onRoomInfoChange");
                long roomId = ((Long)info.get("RoomId")).longValue();
                // Only events for the current sub room id apply; events for other rooms leave the
                // config unchanged.
                if (roomId != RoomContext.getInstance().getSubRoomId()) {
                    return;
                }
                RoomSession roomService = RoomContext.getInstance().getRoomService();
                // Each key is optional. A key missing from the map leaves that config field as it
                // was.
                KernelValue speaK = (KernelValue)info.get("SpeakMode");
                if (speaK != null) {
                    roomService.roomConfig.speakMode = speaK.asUnsignedByte();
                }
                KernelValue Interval = (KernelValue)info.get("Interval");
                if (Interval != null)
                {
                    roomService.roomConfig.interval = ((int)Interval.asLong());
                    // A pushed interval of 0 is replaced by 300.
                    if (roomService.roomConfig.interval == 0) {
                        roomService.roomConfig.interval = 300;
                    }
                }
                KernelValue codecAbility = (KernelValue)info.get("CodecAbility");
                if (codecAbility != null) {
                    roomService.roomConfig.codecAbility = ((int)codecAbility.asLong());
                }
                KernelValue Name = (KernelValue)info.get("Name");
                if (Name != null) {
                    roomService.params.name = Name.toString();
                }
                KernelValue flag = (KernelValue)info.get("Flag");
                if (flag != null) {
                    RoomConfig roomConfig = roomService.roomConfig;
                    int flags = (int)flag.asLong();
                    // the ban switches are packed into the flag bits
                    if (roomConfig.flag != flags) {
                        roomConfig.flag = flags;
                        roomConfig.forbidAllWordChat = (flags & 0x400) != 0;
                        roomConfig.touristBan = (flags & 2) != 0;
                        roomConfig.forbidGuestWord = (flags & 8) != 0;
                        roomConfig.touristVoiceBan = (flags & 0x10) != 0;
                        roomConfig.touristTicketBan = (flags & 0x1000) != 0;
                    }
                }
                KernelValue textLenLimit = (KernelValue)info.get("TextLenLimit");
                if (textLenLimit != null) {
                    roomService.roomConfig.textLimit = (int) textLenLimit.asLong();
                }
                KernelValue speakDelayTime = (KernelValue)info.get("SpeakDelayTime");
                if (speakDelayTime != null) {
                    roomService.roomConfig.speakTimeAfterEnter = ((int)speakDelayTime.asLong());
                }
                // The explicit ban keys are applied after Flag, so within one event they override
                // the bits. For example, Flag 0x400 together with TextBan false leaves
                // forbidAllWordChat false.
                KernelValue textBan = (KernelValue)info.get("TextBan");
                if (textBan != null) {
                    roomService.roomConfig.forbidAllWordChat = (textBan.asBoolean());
                }
                KernelValue voiceBan = (KernelValue)info.get("VoiceBan");
                if (voiceBan != null) {
                    roomService.roomConfig.voiceBan = (voiceBan.asBoolean());
                }
                KernelValue touristBan = (KernelValue)info.get("Tourist_Ban");
                if (touristBan != null) {
                    roomService.roomConfig.touristBan = (touristBan.asBoolean());
                }
                KernelValue touristVoiceBan = (KernelValue)info.get("Tourist_VoiceBan");
                if (touristVoiceBan != null) {
                    roomService.roomConfig.touristVoiceBan = (touristVoiceBan.asBoolean());
                }
                KernelValue touristTextBan = (KernelValue)info.get("Tourist_TextBan");
                if (touristTextBan != null) {
                    roomService.roomConfig.forbidGuestWord = (touristTextBan.asBoolean());
                }
                KernelValue touristTicketBan = (KernelValue)info.get("Tourist_TicketBan");
                if (touristTicketBan != null) {
                    roomService.roomConfig.touristTicketBan = (touristTicketBan.asBoolean());
                }
                KernelValue textFrequency = (KernelValue)info.get("TextFrequency");
                if (textFrequency != null) {
                    roomService.roomConfig.speakInterval = (int) textFrequency.asLong();
                }
                KernelValue speakDelayTime2 = (KernelValue)info.get("SpeakDelayTime");
                if (speakDelayTime2 != null) {
                    roomService.roomConfig.speakTimeAfterEnter = (int) speakDelayTime2.asLong();
                }
            }
        };
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Returns true only when RoomContext is STATE_JOINING or STATE_IN_ROOM and the action service
     * is found, which then gets exitRoom. A STATE_PREPARING context is reset here to STATE_NONE
     * with room id 0 and no service, and the method returns false. Every other state also returns
     * false.
     */
    public static boolean exitRoomIfJoined(boolean mNotSendMsg)
    {
        RoomActionService actionService;
        RoomContext roomContext = RoomContext.getInstance();
        boolean bRet;
        if ((roomContext.state == RoomContext.RoomState.STATE_JOINING) || (roomContext.state == RoomContext.RoomState.STATE_IN_ROOM)) {
            bRet=true;
        }
        else
        {
            bRet=false;
            if (roomContext.state == RoomContext.RoomState.STATE_PREPARING)
            {
                roomContext.state = RoomContext.RoomState.STATE_NONE;
                roomContext.roomId = 0L;
                RoomContext.setRoomService(null);
            }
        }
        if (bRet)
        {
            Logger2.info("VideoLiveRoomActionHelper", "checkToExitRoom, call exit");
            // If the service cannot be found, the method returns false even though a room was
            // joined or joining.
            actionService = (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
            if (actionService != null)
            {
                actionService.exitRoom(mNotSendMsg);
                return true;
            }
        }
        return false;
    }

    /**
     * This unlocked check only skips obvious duplicates; JoinRoomTask repeats it under the map
     * lock. Without a network it posts message 13 with code 5006 and the check-network string and
     * submits no task.
     */
    public final void joinRoom(long roomId, boolean isFirstCall)
    {
        if (joinStates.get(roomId) != null)
        {
            Logger2.info("VideoLiveRoomActionHelper", "callJoinRoom, but requestRoomid[" + roomId + "] is alreadyloading");
            return;
        }
        if (!Network.getInstance().hasAvailableNetwork())
        {
            final String errMsg = AppUtils.getApplication().getApplicationContext().getString(R.string.check_network);
            sendUiMessage(roomId, 13, 5006, 0, errMsg);
            return;
        }
        Logger2.info("VideoLiveRoomActionHelper", "callJoinRoom, requestRoomid:" + roomId + " isFirstCall:" + isFirstCall);
        executor.submit(new JoinRoomTask(roomId,isFirstCall));
    }

    /**
     * Blocks the calling thread until one of the two callbacks counts down the latch, then reads
     * the cache. Success stores the session, so it is found. Failure leaves the cache untouched,
     * so the result is null or an earlier entry for the room.
     */
    final RoomSession queryRoomInfo(final long roomId, final boolean notifyJoinState)
    {
        Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, requestRoomid：" + roomId);
        RoomActionService actionService = (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
        if (actionService != null)
        {
            final CountDownLatch latch = new CountDownLatch(1);
            RoomActionAdapter roomActionAdapter = new RoomActionAdapter()
            {
                @Override
                public final void onRoomInfoReceived(long repliedRoomId, RoomSession mSession)
                {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, onGetRoomInfoSucc");
                    // The replied room id becomes the cache key and session.roomId; JoinRoomTask
                    // later compares that id with RoomContext.roomId.
                    mSession.roomId = repliedRoomId;
                    roomInfoCache.put(Long.valueOf(repliedRoomId), mSession);
                    // Only JoinRoomTask queries, which pass true, report into joinStates, and only
                    // while that room's entry exists.
                    if ((notifyJoinState) && (joinStates.containsKey(Long.valueOf(repliedRoomId)))) {
                        joinStates.get(Long.valueOf(repliedRoomId)).reportQueryRoomInfo(0, null, mSession);
                    }
                    latch.countDown();
                }

                @Override
                public final void onRoomInfoFailed(long repliedRoomId, int errcode, String errMsg)
                {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, onGetRoomInfoFail code:" + errcode + " msg:" + errMsg);
                    if ((notifyJoinState) && (joinStates.containsKey(Long.valueOf(repliedRoomId))))
                    {
                        joinStates.get(Long.valueOf(repliedRoomId)).reportQueryRoomInfo(errcode, errMsg, null);
                        // Server codes 3, 5, 7 and 9 map to 5203, 5205, 5207 and 5209, and 11 maps
                        // to 52011. Any other code, for example 2, becomes 5200.
                        if (errcode == 3) {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 5203;
                        } else if (errcode == 7) {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 5207;
                        } else if (errcode == 5) {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 5205;
                        } else if (errcode == 9) {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 5209;
                        } else if (errcode == 11) {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 52011;
                        } else {
                            joinStates.get(Long.valueOf(repliedRoomId)).errCode = 5200;
                        }
                        joinStates.get(Long.valueOf(repliedRoomId)).errMsg = errMsg;
                    }
                    // A caught exception goes to the crash reporter on every failure, whether or
                    // not joinStates was updated.
                    CrashReport.postCatchedException(new Exception("queryRoomInfoFail errCode:" + errcode + " errMsg:" + errMsg + " roomid:" + repliedRoomId));
                    latch.countDown();
                }
            };
            Logger2.info("RoomActionService", "queryJoinRoomInfo, requestRoomid=" + roomId);
            // The same adapter is also handed to both JoinRoomInfo callbacks built below.
            actionService.add(roomActionAdapter);
            JoinRoomInfo.RoomAuthenReq authenReq = new JoinRoomInfo.RoomAuthenReq();
            // The room id is cast to int for the request field.
            authenReq.roomid.set((int)roomId);
            // The machine code is filled from the device id the first time it is empty.
            // syncJoinRoom reuses it.
            if (TextUtils.isEmpty(AppConfig.machineCode)) {
                AppConfig.machineCode = BasicUtils.getDeviceId();
            }
            authenReq.machineCode.set(AppConfig.machineCode);
            long requestTime = System.currentTimeMillis();
            WnsRequest wnsReq = WnsRequest.obtain();
            wnsReq.cmd = "huayang.commproxy.noauth.0x5028_0x01";
            wnsReq.wnsReceiver = new JoinRoomInfoErrorCallback(actionService, roomId, roomActionAdapter);
            wnsReq.receiver = new JoinRoomInfoCallback(actionService, requestTime, roomId, roomActionAdapter);
            wnsReq.withMessage(authenReq).recycle();
            // blocks until one of the callbacks above has fired
            try
            {
                // An interrupt ends the wait silently, and the method still returns the cache
                // lookup below.
                latch.await();
            }
            catch (InterruptedException e) {}
        }
        return roomInfoCache.get(Long.valueOf(roomId));
    }


    /**
     * Sends the join request for a fetched session and blocks until onRoomJoined (success) or
     * onJoinRoomFailed (failure) fires. Returns null when the room action service or the
     * session is missing. Otherwise returns the room's entry in joinStates.
     */
    final JoinState syncJoinRoom(final long roomId, final RoomSession oldSession)
    {
        Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, requestRoomid:" + roomId);
        RoomActionService roomActionService = (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
        if ((roomActionService != null) && (oldSession != null))
        {
            final CountDownLatch latch = new CountDownLatch(1);
            RoomActionAdapter roomActionCallback = new RoomActionAdapter()
            {
                @Override
                public final void onRoomJoined(long mainRoomId, RoomSession roomSession)
                {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, onJoinRoomSucc mainRoomid:" + mainRoomId);
                    // Both callbacks create an entry if none exists, so the lookup at the end
                    // returns non-null once either callback has fired.
                    JoinState joinState = joinStates.get(roomId);
                    RoomSession session=roomSession;

                    if (joinState == null)
                    {
                        joinState = new JoinState(roomId,SystemClock.uptimeMillis(), false);
                        joinStates.put(Long.valueOf(roomId), joinState);
                    }
                    joinState.errCode = 0;
                    if (joinStates.containsKey(Long.valueOf(roomId))) {
                        joinStates.get(Long.valueOf(roomId)).reportJoinRoom(0, null, session);
                    }
                    latch.countDown();
                }

                @Override
                public final void onJoinRoomFailed(long mainRoomId, int errcode, String errMsg)
                {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, onJoinRoomFail mainRoomid:" + mainRoomId+" code:"+errcode+" msg:"+errMsg);
                    JoinState joinState = joinStates.get(roomId);
                    if (joinState == null)
                    {
                        joinState = new JoinState(roomId,SystemClock.uptimeMillis(), false);
                        joinStates.put(Long.valueOf(roomId), joinState);
                    }
                    // Unlike the room-info failure path, the join error code is stored without
                    // mapping.
                    joinState.errCode = errcode;
                    joinState.errMsg = errMsg;
                    if (joinStates.containsKey(Long.valueOf(roomId))) {
                        joinStates.get(Long.valueOf(roomId)).reportJoinRoom(errcode, errMsg, null);
                    }
                    CrashReport.postCatchedException(new Exception("onJoinRoomFail errCode:" + errcode + " errMsg:" + errMsg));
                    latch.countDown();
                }
            };

            if (oldSession != null)
            {
                Logger2.info("RoomActionService", "doJoinRoom, roomId=" + oldSession.params.roomId);
                roomActionService.add(roomActionCallback);
                JoinRoomInfo.SJoinRoomReq joinRoomReq = new JoinRoomInfo.SJoinRoomReq();
                // The main and sub room ids are cast to int for the request fields.
                joinRoomReq.roomid.set((int)oldSession.params.roomId);
                joinRoomReq.sub_roomid.set((int)oldSession.params.subRoomId);
                // The ticket type, signature, sequence and user info all come from the queried
                // session, so the join must follow a successful room-info query.
                joinRoomReq.st_type.set(oldSession.stType);
                joinRoomReq.sig_info.set(oldSession.sigInfo);
                joinRoomReq.set_id.set(oldSession.seq);
                joinRoomReq.user_info.set(oldSession.userInfo);
                joinRoomReq.machineCode.set(AppConfig.machineCode);
                CsRequest request = new CsRequest();
                // All three callbacks wrap roomActionCallback, so a response, an error or a
                // timeout can each release the latch.
                request.cmd = 12545;
                request.subCmd = 19;
                JoinRoomResponseCallback responseCallback = new JoinRoomResponseCallback(roomActionService, oldSession, roomActionCallback);
                request.responseCallback = responseCallback;
                JoinRoomErrorCallback errorCallback = new JoinRoomErrorCallback(roomActionService, oldSession, roomActionCallback);
                request.errorCallback = errorCallback;
                JoinRoomTimeoutCallback timeoutCallback = new JoinRoomTimeoutCallback(roomActionService, oldSession, roomActionCallback);
                request.timeoutCallback = timeoutCallback;
                request.setPayload(joinRoomReq);

            }
            try
            {
                // An interrupt ends the wait silently, and the current joinStates entry is
                // returned.
                latch.await();
            }
            catch (InterruptedException e) {}
            return joinStates.get(Long.valueOf(roomId));
        }
        return null;
    }

    /**
     * Pages recommended rooms into session.recommendList. Each page starts at the current list
     * size and asks for pageSize items. A reply shorter than a page clears hasAnchor, which stops
     * further queries until a refresh.
     */
    final void queryRecAnchors(final RoomSession session, boolean isRefresh)
    {
        if (session == null)
        {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, room is null");
            return;
        }
        // A refresh empties the list and re-enables paging, so the next request starts at 0.
        if (isRefresh)
        {
            if (session.recommendList != null) {
                session.recommendList.clear();
            }
            session.hasAnchor=(true);
        }
        if (!session.hasAnchor)
        {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, but no more RecAchors. roomid:" + session.params.roomId);
            return;
        }
        if (!Network.getInstance().hasAvailableNetwork())
        {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, but network is bad.");
            return;
        }
        final RoomActionService roomActionService = (RoomActionService) ServiceLocator.getInstance().get("roomaction_service");
        if (roomActionService != null)
        {
            final long requestTime = SystemClock.uptimeMillis();
            final long anchorUin = session.getAnchorUin();
            int start = 0;
            // For example, with 40 items already listed the request asks for start 40, num 20.
            if (session.recommendList != null) {
                start = session.recommendList.size();
            }
            RoomActionAdapter roomActionAdapter = new RoomActionAdapter()
            {
                @Override
                public final void onFastEnterRoomsReceived(long repliedAnchorUin, ArrayList<RecAnchorNode> recItems)
                {
                    if (session != null)
                    {
                        if (session.recommendList != null)
                        {
                            if (recItems != null)
                            {
                                // append only rooms that are not in the list yet
                                ArrayList<Long> mRoomIds = new ArrayList();
                                Iterator roomIterator = session.recommendList.iterator();
                                while (roomIterator.hasNext()) {
                                    mRoomIds.add(Long.valueOf(((RecAnchorNode)roomIterator.next()).roomId));
                                }
                                Iterator recIterator = recItems.iterator();
                                while (recIterator.hasNext())
                                {
                                    RecAnchorNode recAnchorNode = (RecAnchorNode)recIterator.next();
                                    if (!mRoomIds.contains(Long.valueOf(recAnchorNode.roomId))) {
                                        session.recommendList.add(recAnchorNode);
                                    }
                                }
                            }
                        }
                        else {
                            // With no list yet, the reply list itself is used as the session's
                            // list.
                            session.recommendList = recItems;
                        }
                        Logger2.info("VideoLiveRoomActionHelper", "queryFastEnterRoomList success:" + (recItems == null ? 0 : recItems.size()) + " all:" + (session.recommendList == null ? 0 : session.recommendList.size()));
                        // A null reply or fewer than pageSize items ends paging. For example, 7
                        // items for a request of 20 sets hasAnchor false.
                        if ((recItems == null) || (recItems.size() < pageSize)) {
                            session.hasAnchor=(false);
                        }
                    }
                    // Message 19 carries the whole merged list, not just the new page.
                    sendUiMessage(session.roomId, 19, 0, (int)session.roomId, session.recommendList);
                    new ReportHelper.ReportBuilder().setAction("query_recanchors").addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - requestTime)).addParam("result", 0).addParam("anchor", repliedAnchorUin).report();
                }

                @Override
                public final void onFastEnterRoomsFailed(long repliedAnchorUin, int errcode, String errMsg)
                {
                    // A failure is only reported. hasAnchor and the list stay as they were, so the
                    // next call requests the same start again.
                    new ReportHelper.ReportBuilder().setAction("query_recanchors").addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - requestTime)).addParam("result", errcode).addParam("res1", errMsg).addParam("anchor", repliedAnchorUin).report();
                }
            };
            // A negative anchor uin sends nothing, even though the adapter was already built.
            if ((anchorUin < 0L) || (start < 0)) {
                return;
            }
            homepage.FastEnterRoomListReq req = new homepage.FastEnterRoomListReq();
            req.anchor_uin.set(anchorUin);
            req.start.set(start);
            req.num.set(pageSize);
            Logger2.info("RoomActionService", "queryFastEnterRoomList anchorUin:" + anchorUin + " start:" + start + " num:" + pageSize);
            WnsRequest wnsReq = WnsRequest.obtain();
            wnsReq.cmd = "huayang.commproxy.noauth.0x1234_0x06";
            FastEnterRoomErrorCallback mWnsReceiver = new FastEnterRoomErrorCallback(roomActionService, roomActionAdapter, anchorUin);
            wnsReq.wnsReceiver = mWnsReceiver;
            FastEnterRoomListCallback mReceiver = new FastEnterRoomListCallback(roomActionService, roomActionAdapter, anchorUin);
            wnsReq.receiver = mReceiver;
            wnsReq.withMessage(req).recycle();
        }
    }

    /**
     * Posts only while a UI handler exists and RoomContext still belongs to roomId, so results for
     * a room the UI has left are dropped.
     */
    final void sendUiMessage(long roomId, int mainType, int arg1, int arg2, Object obj)
    {
        if (uiHandler != null) {
            if (RoomContext.getInstance().belongsToRoom(roomId)) {
                uiHandler.obtainMessage(mainType, arg1, arg2, obj).sendToTarget();
            }
        }
    }
}
