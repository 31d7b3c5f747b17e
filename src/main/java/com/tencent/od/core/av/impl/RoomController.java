/*
 * Process-wide singleton for the one AV room: it enters and exits through the SDK, keeps BASE,
 * ENTERING, OK or EXITING as its IntState value, and manages which remote audio streams are
 * requested. Entry is asynchronous: enterRoom sets ENTERING, and roomListener later sets OK or
 * BASE. Exit calls the SDK synchronously, and onExitRoomComplete finishes a normal exit. Endpoint
 * updates refresh audioUserIds, after which syncAudioList requests the intersection of
 * wantedAudioIds and audioUserIds whenever it differs from the last accepted request.
 */
package com.tencent.od.core.av.impl;

import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.od.common.BaseIntState;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.AVRoom;
import com.tencent.od.core.av.AudioControlAlias;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.ReportBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RoomController extends BaseIntState implements AVRoom {
    private static final RoomController instance = new RoomController();

    /**
     * Changed only through setRoomId while in BASE; read by enterRoom and the reports.
     */
    public long roomId;
    /**
     * Start time of the latest enter attempt; reset in enterRoom and used for the time consumed in
     * the enter-result reports.
     */
    private long enterTime = System.currentTimeMillis();
    /**
     * Gate for all audio-list requests: syncAudioList and requestAudioList2 return without effect
     * while it is false.
     */
    public boolean active;
    /**
     * Endpoint ids currently publishing audio, according to onEndpointsUpdateInfo; emptied on
     * exit, disconnect and room switch.
     */
    private Set<String> audioUserIds = new HashSet<String>();
    /**
     * Ids the caller wants to hear; only those also present in audioUserIds are requested.
     */
    public Set<String> wantedAudioIds = Collections.emptySet();
    /**
     * Last set the SDK accepted; replaced only on a zero return, so a failed request is sent again
     * on the next sync.
     */
    public Set<String> requestedAudioIds = Collections.emptySet();

    private RoomController() {
        setValue(AVRoom.BASE);
        roomId = 0;
    }

    /**
     * Example: wanted {A, B} and audio {B, C} give {B}; nothing is sent if {B} was already
     * requested, otherwise {B} is requested.
     */
    public void syncAudioList() {
        if(!active) return;

        Set<String> newIds = new HashSet<String>(wantedAudioIds);
        newIds.retainAll(audioUserIds);
        if (newIds.equals(requestedAudioIds)) return;

        this.requestAudioList2(newIds);
    }

    /**
     * Sends the whole set as the room's audio request list; a non-zero return is logged and
     * reported and leaves requestedAudioIds unchanged.
     */
    private void requestAudioList2(Set<String> audioIds) {
        if(!active) return;

        String[] pushIds = audioIds.toArray(new String[0]);

        ODLog.info("ODKernel|ODAVRoom", "request audio list " + audioIds.toString());

        int ret = ODCore.getAvSession().getSdkContext().getRoom().requestAudioList(pushIds);

        if (0 != ret) {
            String errMessage = "request audio list ret = " + ret;
            RuntimeException runtimeException = new RuntimeException(errMessage);
            ODLog.errorWithThrowable("ODKernel|ODAVRoom", "requestAudioList" , runtimeException);
            ExceptionReporter.reportCaught(runtimeException);
            return;
        }

        requestedAudioIds = audioIds;
    }

    public static RoomController getInstance() {
        return instance;
    }

    /** 传入房间当前的房间号 */
    @Override
    public void setRoomId(long newRoomId) {
        // Setting the same id does nothing in any state; a different id is accepted only in BASE
        // and is otherwise reported and rejected with IllegalStateException.
        if (roomId == newRoomId) return;
        if (this.hasValue(AVRoom.BASE)) {
            roomId = newRoomId;
        } else {
            IllegalStateException stateException = new IllegalStateException(
                    "房间状态不为OD_AV_ROOM_OUT时更改房间ID, " +
                            "current roomId = " + roomId + ", state = " + value + ", want to set roomId = " + newRoomId);
            // 证明状态设置错误了
            ExceptionReporter.reportCaught(stateException);
            throw new IllegalStateException("房间状态不为OD_AV_ROOM_OUT时更改房间ID");
        }
    }

    /** 进入音视频房间，结果在回调中处理 */
    @Override
    public boolean enterRoom(byte[] authBytes) {
        // Repeated calls while entering or entered succeed without a second SDK request; a call
        // during EXITING is reported and fails, as does a call without an SDK context.
        if (this.hasValue(AVRoom.OK) || this.hasValue(ENTERING)) return true;

        if (this.hasValue(EXITING)) {
            ExceptionReporter.reportCaught(new IllegalStateException("AV房间状态为OD_AV_ROOM_EXITING的情况下试图进入房间."));
            return false;
        }

        AVCore avCore = ODCore.getAvSession();
        AVContext context = null;
        if (null != avCore) context = avCore.getSdkContext();
        if (null == context) return false;
        // The builder below casts roomId to int, so only its low 32 bits reach the SDK.
        ODLog.debug("ODKernel|ODAVRoom", "start enter av room, roomId = " + roomId);
        // 设置房间相关参数
        AVRoomMulti.EnterParam.Builder builder = new AVRoomMulti.EnterParam.Builder((int)roomId);

        // 以"Guest"角色进入
        builder.auth(11L, authBytes).avControlRole("Guest").isEnableSpeaker(true);

        //设置房间音频类型
        builder.audioCategory(0);
        enterTime = System.currentTimeMillis();
        // The outcome arrives later in roomListener.onEnterRoomComplete; ENTERING is set right
        // after the request, and true is returned even though entry may still fail.
        context.enterRoom(roomListener, builder.build());

        // 置状态值.异步处理，不考虑进展.
        setValue(ENTERING);

        KernelUtil.reportEvent("start_enter_av_room", roomId, 0, 0, "", "");
        return true;
    }

    /** 退出房间，同步调用SDK */
    @Override
    public boolean exitRoom() {
        // Exit returns true at once from BASE or EXITING; during ENTERING it is reported and
        // refused because the enter callback is still pending.
        if (this.hasValue(BASE) || this.hasValue(EXITING)) return true;

        if (this.hasValue(ENTERING)) {
            ExceptionReporter.reportCaught(new IllegalStateException("AV房间状态为OD_AV_ROOM_ENTERING的情况下试图退出房间."));
            return false;
        }

        AVCore avCore = ODCore.getAvSession();
        AVContext context = null;
        if (null != avCore) context = avCore.getSdkContext();
        if (null == context) return false;

        // 清理相关状态
        clearAudioState();
        // 置退出标志
        setValue(EXITING);
        // Audio bookkeeping is cleared and EXITING is set before the SDK call; AVController's
        // listener reacts to EXITING by shutting the audio devices.
        ODLog.debug("ODKernel|ODAVRoom", "start exit av room, roomId = " + roomId);

        // 真正的退房间
        int exitRet = context.exitRoom();
        // Codes 1001, 1003 and 1401 finish the exit at once in BASE; any other non-zero code
        // restores OK, reports and returns false; 0 leaves EXITING until onExitRoomComplete sets
        // BASE.
        if (1001 == exitRet || 1003 == exitRet || 1401 == exitRet) {
            setValue(BASE);
        } else if (0 != exitRet) {//退出失败
            ODLog.error("ODKernel|ODAVRoom", "exit ret=" + exitRet);
            updateValue(AVRoom.OK);
            ExceptionReporter.reportCaught(new IllegalStateException("OD_AV_ROOM_EXIT_FLAG_FAILED,ret==" + exitRet));
            return false;
        }

        return true;
    }

    /** 取得用户的音频会话，不存在时创建. UIN为0时返回null   */
    @Override
    public UserAudio getUser(long longIdAv) {
        // Creates both the registry entry and its UserAudio on first use, so repeated calls for
        // one id return the same object. Example: the local uin gets a SelfAudioImpl, any other
        // non-zero id gets an AvSessionImpl, and id 0 gets null.
        AudioManager manager = ODCore.getAvSession().getEndpointRegistry();
        AudioManager.EndpointEntry entry = null;
        if (0 == longIdAv) return null;

        if (0 != longIdAv) {
            entry = manager.endpoints.get(longIdAv);
            if (null == entry) {
                entry = new AudioManager.EndpointEntry();
                manager.endpoints.put(longIdAv, entry);
            }
        }

        if (null == entry.audio) {
            if (longIdAv == ODCore.getUin()) {
                entry.audio = new SelfAudioImpl();
            } else {
                entry.audio = new AvSessionImpl(longIdAv);
            }
        }

        return entry.audio;
    }

    @Override
    public AudioControlAlias getAudioControl() {
        AVCore avCore = ODCore.getAvSession();
        AudioControlAlias audioControl = null;
        return audioControl;
    }

    /**
     * Forgets stream presence and the last request, so the next sync sends the intersection again
     * whenever it is non-empty.
     */
    private void clearAudioState() {
        this.audioUserIds.clear();
        this.requestedAudioIds = Collections.emptySet();
    }

    /**
     * SDK callbacks for the room; they move the state to OK or BASE and keep the audio bookkeeping
     * in step.
     */
    private AVRoomMulti.EventListener roomListener = new AVRoomMulti.EventListener()
    {
        int counter = 0;

        /**
         * 进房间的回调, result为0表示成功
         */
        @Override
        public void onEnterRoomComplete(int result, String errorInfo) {
            ODLog.info("ODKernel|ODAVRoom", "onEnterRoomComplete. result = " + result + " info = " + errorInfo);
            // A non-zero result returns the room to BASE and reports the failure with int1 = 2 and
            // the SDK code; the success path below reports int1 = 1.
            if (result != 0)
            {
                updateValue(AVRoom.BASE);
                ReportBuilder reportBuilder = new ReportBuilder();
                reportBuilder.setAction("enterAvRoomResult");
                reportBuilder.setTimeConsume(System.currentTimeMillis() - enterTime);
                reportBuilder.setRoomId(roomId);
                reportBuilder.setInt1(2);
                reportBuilder.setInt2(result);
                reportBuilder.setStr1(errorInfo);
                KernelUtil.submitReport(reportBuilder);
                KernelUtil.reportEvent("enter_av_room_fail", roomId, result, 0, "", "");
                return;
            }
            // Right after entry the subscription is reset to an empty list before OK is published;
            // this step is skipped while active is false.
            requestAudioList2(Collections.<String>emptySet());

            // 发布进房间成功状态
            setValue(AVRoom.OK);
            ReportBuilder reportBuilder = new ReportBuilder();
            reportBuilder.setAction("enterAvRoomResult");
            reportBuilder.setTimeConsume(System.currentTimeMillis() - enterTime);
            reportBuilder.setRoomId(roomId);
            reportBuilder.setInt1(1);
            reportBuilder.setInt2(result);
            reportBuilder.setStr1(null);
            KernelUtil.submitReport(reportBuilder);

            KernelUtil.reportEvent("enter_av_room", roomId, 0, 0, "", "");
        }

        @Override
        public void onHwStateChangeNotify(boolean micOn, boolean camroOn, boolean screenOn, String info) {
        }

        @Override
        public void onDisableAudioIssue() {

        }

        @Override
        public void onCameraSettingNotify(int cameraMode, int faceBeautyLevel, int bigEyeLevel) {

        }

        @Override
        public void onPrivilegeDiffNotify(int privilege) {

        }

        @Override
        public void onExitRoomComplete() {
            ODLog.info("ODKernel|ODAVRoom", "onExitRoomComplete");
            updateValue(AVRoom.BASE);
            KernelUtil.reportEvent("disconnect_av_room", roomId, 0, 0, "", "");
        }

        @Override
        public void onRoomDisconnect(int result, String errorInfo) {
            // A disconnect clears the audio bookkeeping here because it can arrive without
            // exitRoom, which otherwise does this.
            ODLog.info("ODKernel|ODAVRoom", "onRoomDisconnect");
            clearAudioState();

            updateValue(AVRoom.BASE);
            KernelUtil.reportEvent("disconnect_av_room", roomId, 0, 0, "", "");
        }

        /**
         * 切换音视频房间完成回调
         */
        @Override
        public void onSwitchRoomComplete(int result, String errorInfo) {
            // A room switch clears only the audio bookkeeping; the state value is unchanged.
            ODLog.info("ODKernel|ODAVRoom", "onSwitchRoomComplete");
            clearAudioState();
        }

        @Override
        public void onRoomEvent(int resultCode, int eventType, Object info) {
        }


        @Override
        public void onEndpointsUpdateInfo(int eventID, String[] endpointIds) {
            // Each listed id is sorted: ids unknown to the SDK or without audio go to the removal
            // list, ids with audio go to the additions, and the user's HAS_AUDIO_STREAM flag is
            // updated. Example: ids 100 with audio and 200 without add 100 to audioUserIds and
            // drop 200.
            ODLog.info("ODKernel|ODAVRoom", "onEndpointsUpdateInfo. endpointCount = " + endpointIds.length);
            AVContext context = ODCore.getAvSession().getSdkContext();
            if (null == context) return;

            List<String> addAudioIds = new ArrayList<String>();
            List<String> removeAudioIds = new ArrayList<String>();

            AVRoomMulti multi = context.getRoom();
            // Without a room object no id is sorted, yet the sets are updated with empty lists and
            // syncAudioList still runs.
            if (multi != null) {
                for(String endpointId : endpointIds) {
                    AVEndpoint endpoint = multi.getEndpointById(endpointId);
                    if(endpoint == null) {
                        removeAudioIds.add(endpointId);
                        ODLog.debug("ODKernel|ODAVRoom", "onEndpointsUpdateInfo. endpointId = null" + endpointId);
                        continue;
                    }

                    // A non-numeric id parses to 0, for which getUser returns null, so no flag is
                    // set.
                    long userId = UserIdParser.parseUserId(endpointId);
                    ODLog.info("ODKernel|ODAVRoom", "onEndpointsUpdateInfo userId=" + userId + " hasAudio=" + endpoint.hasAudio() + " hasVideo=" + endpoint.hasCameraVideo());
                    if(endpoint.hasAudio()) addAudioIds.add(endpointId);
                    else removeAudioIds.add(endpointId);

                    ODCore.getAvSession();
                    UserAudio user = getUser(userId);
                    if (null != user) user.setType(UserAudio.HAS_AUDIO_STREAM, endpoint.hasAudio());
                }
            }

            // Additions are applied before removals, so an id in both lists ends up removed.
            audioUserIds.addAll(addAudioIds);
            audioUserIds.removeAll(removeAudioIds);
            syncAudioList();
        }

        @Override
        public void onSemiAutoRecvCameraVideo(String[] arg0) {
        }

        @Override
        public void onSemiAutoRecvMediaFileVideo(String[] arg0) {

        }

        @Override
        public void onSemiAutoRecvScreenVideo(String[] arg0) {
        }

    };
}
