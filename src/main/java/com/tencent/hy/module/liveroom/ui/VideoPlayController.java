/*
 * Drives live-room video and voice playback and keeps a coarse play state in sync with player
 * callbacks. tryPlayVideo is the entry point: off Wi-Fi it either shows the audio/video choice
 * dialog, whose two listeners call back into startVideo or stopVideo, or it follows the stored
 * choice. startVideo picks a CDN stream, wires the reporters and asks the video receiver to watch.
 * Frames then arrive through videoHolder, which moves the state to playing. Voice goes a separate
 * way through startVoice. Reconnect callbacks rotate through the room's streams and voice menus.
 * State is shared through RoomContext's current room, the static flags in LiveRoomPopupWindow, and
 * messages posted to playHandler.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Surface;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.RandomUtil;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.events.SessionClock;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomSlotState;
import com.tencent.hy.module.room.RoomUrlParams;
import com.tencent.hy.module.room.StreamUrlInfo;
import com.tencent.hy.module.room.VideoInfo;
import com.tencent.qt.base.common.MediaControl;
import com.tencent.qt.base.common.UrlRequest;
import com.tencent.qt.base.callback.EventCenter;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.login.LoginStateManager;
import com.tencent.qt.base.report.AudioGapReport;
import com.tencent.qt.base.report.CdnReport;
import com.tencent.qt.base.report.JoinVoiceReport;
import com.tencent.qt.base.report.ReportHub;
import com.tencent.qt.base.report.UlsErrorReport;
import com.tencent.qt.base.report.RoomNotifier;
import com.tencent.qt.base.report.VideoPlayerReport;
import com.tencent.qt.base.report.VideoReport;
import com.tencent.qt.base.voice.AudioReceive;
import com.tencent.qt.base.voice.Speaker;
import com.tencent.qt.base.voice.VoiceEngine;
import com.tencent.qt.base.voice.VoiceServices;
import com.tencent.qt.base.video.RequestKey;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.base.video.VideoViewHolder;
import com.tencent.qt.base.video.dataReportMgr;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.util.CollectionUtils;

/**
 * Play state moves from STOP to PREPARE_COMPLTE in startVideo, to PREPARE on onPreparing, and to
 * PLAYING on the first frame; stopVideo and onCompleted set it back to STOP.
 */
public final class VideoPlayController {
    static final String TAG = "VideoPlayController";

    // play state
    private static final int STATE_STOP = 0;
    private static final int STATE_PREPARE = 1;
    private static final int STATE_PREPARE_COMPLTE = 2;
    private static final int STATE_PLAYING = 3;

    /**
     * May be null; showNoWiFiVideoStateDialog then shows nothing.
     */
    FragmentManager fragmentManager;
    /**
     * Uptime at the first frame after each start, set in showVideoFrame.
     */
    long firstFrameTime;
    /**
     * Makes the start_voice report go out only for the first successful startVoice on this
     * controller.
     */
    private boolean firstVoiceStart = true;
    /**
     * May be null; every send checks it first, so without a handler the UI messages are simply
     * dropped.
     */
    VideoLiveRoomFragment.MessageHandler playHandler;
    /**
     * Shared with the two dialog listeners, which dismiss the dialog and null this field when a
     * button is picked.
     */
    Confirm3gDialogFragment noWiFiDialog;
    /**
     * Volatile so that writes from player callbacks are visible to threads reading isPlaying.
     */
    volatile int playState = STATE_STOP;
    /**
     * Once true, later startVideo calls skip the video_start report.
     */
    boolean videoStartReported;
    boolean videoRequested;

    private LoginStateManager lock = new LoginStateManager();
    /**
     * Set when the voice-reconnect callback fires.
     */
    boolean voiceNeedReconnect;
    /**
     * Uptime at onPrepared; the first-frame report sends the time elapsed since then.
     */
    long preparedTime;

    /**
     * Stays true after the first frame ever shown, so res3 tells apart a first start from a
     * restart.
     */
    boolean firstFrameShown = false;

    /**
     * Callback target handed to the video receiver in startVideo; it updates playState and
     * forwards frames to playHandler.
     */
    private VideoViewHolder videoHolder = new VideoViewHolder() {
        @Override
        public void showVideoFrame(VideoImage image) {
            // Any frame that arrives while not PLAYING counts as a first frame. For example, after
            // a restart the state is PREPARE, so one report goes out with res3 "1" and the state
            // becomes PLAYING; later frames skip this block.
            if (playState != STATE_PLAYING) {
                new ReportHelper.ReportBuilder()
                        .setAction("show_first_frame")
                        .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart())
                        .addParam("res1", String.valueOf(SystemClock.uptimeMillis() - preparedTime))
                        .addParam("res2", SessionClock.getInstance().active ? "1" : "0")
                        .addParam("res3", firstFrameShown ? "1" : "0")
                        .addParam("res4", SessionClock.getInstance().getElapsedSinceMark())
                        .enableDebug()
                        .report();
                firstFrameShown = true;
                firstFrameTime = SystemClock.uptimeMillis(); // record the moment of first video frame

                updateVideoStatePlaying();
                if (playHandler != null) {
                    // The long anchor uin is cast to int, so only its low 32 bits reach the
                    // handler.
                    playHandler.obtainMessage(5, (int) getAnchorUin(), 0).sendToTarget();
                }
            }
            if (playHandler != null) {
                // Every frame, including the first, is posted as message 2 with the image object.
                playHandler.obtainMessage(2, (int) getAnchorUin(), 0, image).sendToTarget();
            }
        }

        @Override
        public boolean IsEnableHardwareDecoder() {
            // Hardware decoding is always reported as off, and the setter below ignores requests
            // to change it.
            return false;
        }


        @Override
        public void setIsEnableHardwareDecoder(boolean isEnable) {}

        @Override
        public void onPreparing() {
            Logger2.verbose(TAG, "onPreparing");
            // Moves state to PREPARE; a frame arriving after this still counts as the first frame.
            updateVideoStatePreparing();
            new ReportHelper.ReportBuilder()
                    .setAction("video_preparing")
                    .addParam("timestr", String.valueOf(SessionClock.getInstance().getElapsedSinceMark()))
                    .report();
        }

        @Override
        public void onPrepared(int width, int height) {
            Logger2.verbose(TAG, "onPrepared with:%d height:%d", width, height);
            preparedTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onCompleted() {
            Logger2.verbose(TAG, "onCompeted");
            // Completion sets the state to STOP without stopping the receiver; the handler gets
            // message 3 so the UI can react.
            markStopped();
            new ReportHelper.ReportBuilder()
                    .setAction("video_prepar_complete")
                    .addParam("timestr", String.valueOf(SessionClock.getInstance().getElapsedSinceMark()))
                    .report();
            if (playHandler != null) {
                playHandler.obtainMessage(3, (int) getAnchorUin(), 0).sendToTarget();
            }
        }

        @Override
        public void onBuffering(int progress) {
            Logger2.verbose(TAG, "onBuffering progress = %d", progress);
        }

        @Override
        public Surface getSurface() {
            // No Surface is supplied, so frames are delivered as VideoImage objects through
            // showVideoFrame.
            return null;
        }
    };

    /**
     * 手机状态监听器
     */
    TypedListener<RoomSlotState> phoneStateListener = new TypedListener<RoomSlotState>(RoomSlotState.class) {
        @Override
        public void onEvent(RoomSlotState state) {
            if (-2 == state.rowIndex) {
                Logger2.info(TAG, "phone comes :pause video");
                // The room is saved before stopVideo, because stopVideo nulls RoomContext's
                // roomService.
                pausedRoom = RoomContext.getInstance().roomService;
                stopVideo(false);
                // When locked, voice is muted in place; otherwise the handler gets message 15 with
                // the room service.
                if (state.locked) {
                    VoiceServices.getInstance().getReceiver().getVoiceReceiver().setMuted(true);
                } else {
                    if (playHandler != null) {
                        playHandler.obtainMessage(15, RoomContext.getInstance().getRoomService()
                        ).sendToTarget();
                    }
                }
            } else if (1 == state.rowIndex) {
                Logger2.info(TAG, "phone ends :resume video");
                // A resume event without a payload does nothing.
                if (state.payload != null) {
                    if (state.locked) {
                        VoiceServices.getInstance().getReceiver().getVoiceReceiver().setMuted(false);
                        if (pausedRoom != null) {
                            // Resumes through tryPlayVideo with uncheckState false, so the
                            // non-Wi-Fi rules apply again; if no room was saved, video stays
                            // stopped.
                            tryPlayVideo(pausedRoom, false, false);
                        }
                    } else {
                        if (playHandler != null) {
                            playHandler.obtainMessage(15, RoomContext.getInstance().getRoomService()
                            ).sendToTarget();
                        }
                    }
                }
            }
        }
    };

    /**
     * Room that was current when a pause event came, used to resume playback afterwards.
     */
    RoomSession pausedRoom;

    VideoPlayController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns 0 when no room is current, for example after stopVideo.
     */
    static long getAnchorUin() {
        RoomSession roomService = RoomContext.getInstance().roomService;
        if (roomService == null) {
            return 0;
        }
        return roomService.getAnchorUin();
    }

    /**
     * 指定的主播是否在播放中
     */
    public boolean isPlayingAnchor(long anchorUin) {
        // Needs a positive uin that matches the current room's anchor and a PLAYING state; for
        // example, 0 never matches, even while video plays.
        return anchorUin > 0 && anchorUin == getAnchorUin() && isPlaying();
    }

    /**
     * 标记视频播放状态为已停止
     */
    public void markStopped() {
        // Only resets playState; the receiver keeps running unless stopVideo is called.
        updateVideoStateStop();
    }

    final boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * 尝试以主播uin播放视频
     *
     * @param uncheckState true：无视手机网络环境，直接播放
     */
    final void tryPlayVideo(RoomSession roomService, boolean uncheckState, boolean isFirstCall) {
        // Four outcomes. Off Wi-Fi, with no prompt shown and the choice UNSET, it shows the
        // dialog. Off Wi-Fi with AUDIO_ONLY, it shows a toast. If uncheckState is set or
        // canAutoPlay is true, it starts video. Otherwise nothing happens: for example, off Wi-Fi
        // with noWifiPromptShown true and UNSET, the first two checks fail and canAutoPlay returns
        // false.
        Logger2.info(TAG, "tryToPlayVideo, anchor=" + (roomService == null ? 0 : roomService.getAnchorUin()) + " uncheckState:" + uncheckState
                + " isFirstCall" + isFirstCall);
        // Set before any checks, so it is true even when no video ends up starting.
        videoRequested = true;
        // 如果是非WIFI，弹出提示框，提示听音频还是看视频
        if (!uncheckState && !Network.getInstance().isWifiActive() && !LiveRoomPopupWindow.noWifiPromptShown
                && LiveRoomPopupWindow.noWiFiAudioOnlyState == LiveRoomPopupWindow.NoWiFiAudioOnlyState.UNSET) {
            Logger2.info(TAG, "tryToPlayVideo, [听音频|看视频]");
            showNoWiFiVideoStateDialog();
            return;
        }
        // With AUDIO_ONLY stored, nothing plays; message 101 carrying false is sent instead.
        if (!uncheckState && !Network.getInstance().isWifiActive() && LiveRoomPopupWindow.noWiFiAudioOnlyState == LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY) {
            Logger2.info(TAG, "tryToPlayVideo, [非wifi网络不自动播]");
            UIUtil.showToast("当前非wifi网络，不自动播放视频", false);
            if (playHandler != null) {
                playHandler.obtainMessage(101, false).sendToTarget();
            }
        } else if (uncheckState || canAutoPlay()) {
            startVideo(roomService, isFirstCall);
            if (playHandler != null) {
                playHandler.obtainMessage(101, true).sendToTarget();
            }
        }
    }

    /**
     * 开始视频直播
     *
     * @param isFirstCall 是否是刚进入房间先播放
     */
    final boolean startVideo(RoomSession roomService, boolean isFirstCall) {
        // A null room does nothing and returns false; a room without an anchor also returns false
        // after becoming current.
        if (roomService == null) {
            return false;
        }
        Logger2.info(TAG, "startVideo, mPlayState:" + playState);
        // Becomes the current room that getAnchorUin, stopVideo and the phone listener read.
        RoomContext.getInstance().roomService = roomService;

        if (roomService.anchor != null) {
            SessionClock clock = SessionClock.getInstance();
            // Resets the mark used by getElapsedSinceMark in the preparing and completion reports.
            clock.markUptime = SystemClock.uptimeMillis();
            // Stored so the first-frame report can say, through res2, whether this was the start
            // on room entry.
            clock.active = isFirstCall;
            configureReporters(roomService);
            // Any state that is not PLAYING lets the next frame count as the first one.
            playState = STATE_PREPARE_COMPLTE;

            Logger2.info(TAG, "start video..vm");
            VoiceServices.getInstance().getReceiver().setRender(videoHolder != null);
            String cdnUrl = null;
            // If there are no streams or no best video item, cdnUrl stays null and watch is still
            // called with it.
            if (!CollectionUtils.isEmpty(roomService.streams) && roomService.anchor != null) {
                VideoInfo videoInfo = roomService.anchor.getBestItem();
                if (videoInfo != null) {
                    // A stream is picked at random only once per room; reconnects then step
                    // through the list. For example, with 3 streams and -1, the index becomes 0, 1
                    // or 2.
                    if (roomService.selectedStream < 0) {
                        roomService.selectedStream = RandomUtil.nextInt(roomService.streams.size());
                    }
                    // Needs 0 <= selectedStream < streams.size(); the reconnect callback wraps the
                    // index to 0 so this holds.
                    StreamUrlInfo urlinfo = roomService.streams.get(roomService.selectedStream);
                    int videoId = videoInfo.videoId;
                    String host = urlinfo.hostUrl;
                    String para = urlinfo.paramWithoutVid;
                    // The URL is host + videoId + params, e.g. host "h/", videoId 42 and params
                    // "?a" give "h/42?a", before host-name resolution.
                    cdnUrl = HostNameResolver.resovleURL(
                            new StringBuffer(host)
                                    .append(videoId)
                                    .append(para)
                                    .toString()
                    );
                }
            }
            Logger2.info(TAG, "startVideo, cdnUrl:" + cdnUrl + " anchorUin:" + roomService.getAnchorUin()
                    + " mainRoomId:", roomService.params.roomId);
            // The request is keyed by anchor uin, CDN URL and room id; results come back through
            // videoHolder's callbacks.
            VoiceServices.getInstance().getReceiver().getVideoReceiver()
                    .watch(new RequestKey(roomService.getAnchorUin(),
                                    cdnUrl, roomService.params.roomId
                            ),
                            videoHolder
                    );
            // video_start is reported only for the first successful start on this controller.
            if (!videoStartReported) {
                new ReportHelper.ReportBuilder()
                        .setAction("video_start")
                        .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart())
                        .addParam("res2", isFirstCall ? "1" : "0")
                        .addParam("anchor", roomService.getAnchorUin())
                        .report();
            }
            videoStartReported = true;
            return true;
        }
        return false;
    }

    /**
     * 更新播放视频的状态标识为已停止
     */
    private void updateVideoStateStop() {
        Logger2.info(TAG, "updateVideoStateStop!");
        playState = STATE_STOP;
    }

    private void updateVideoStatePlaying() {
        Logger2.info(TAG, "updateVideoStatePlaying!");
        playState = STATE_PLAYING;
    }

    private void updateVideoStatePreparing() {
        playState = STATE_PREPARE;

    }

    /**
     * 停止视频直播播放
     */
    public void stopVideo(boolean release) {
        // Anchor uin is read for the log and message 4 before roomService is cleared; afterwards
        // getAnchorUin would return 0.
        Logger2.info(TAG, "stopVideo! " + getAnchorUin());
        markStopped();
        if (playHandler != null) {
            // arg2 carries the release flag as 1 or 0.
            playHandler.obtainMessage(4, (int) getAnchorUin(), release ? 1 : 0, 0).sendToTarget();
        }
        RoomContext.getInstance().roomService = null;
        VoiceServices.getInstance().getReceiver().getVideoReceiver().stop();
    }

    final void showNoWiFiVideoStateDialog() {
        Logger2.info(TAG, "showNoWiFiVideoStateDialog");
        // Without a fragment manager no dialog is shown, and tryPlayVideo has already returned
        // without playing.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            // A "dialog"-tagged fragment that is still added means a dialog is already up, so no
            // second one is stacked.
            if (prev.isAdded()) {
                return;
            }
            // A leftover fragment that is not added is removed in the same transaction as the new
            // show.
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Any older dialog held in the field is closed before it is replaced.
        if (noWiFiDialog != null) {
            noWiFiDialog.dismiss();
            noWiFiDialog = null;
        }
        noWiFiDialog = new Confirm3gDialogFragment();
        NoWiFiShowVideoListener showVideoListener = new NoWiFiShowVideoListener(this);
        NoWiFiAudioOnlyListener audioOnlyListener = new NoWiFiAudioOnlyListener(this);
        noWiFiDialog.setClickListeners(showVideoListener, audioOnlyListener);
        // Not cancelable, so the back key cannot close it; only one of the two buttons ends the
        // prompt.
        noWiFiDialog.setCancelable(false);
        try {
            // DialogFragment.show commits the transaction; it throws IllegalStateException after
            // the host's state is saved, and then no dialog appears.
            noWiFiDialog.show(ft, "dialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a current user, a room or an anchor. Otherwise it initialises ReportHub
     * for this user and room, creates each missing report object, registers it with the data
     * report manager, and installs the reconnect callbacks.
     */
    private void configureReporters(RoomSession roomService) {
        AccountManager accountManager = AccountManager.getInstance();
        UserInfo user = accountManager.currentUser;

        if (roomService == null || roomService.anchor == null || user == null) {
            return;
        }
        ReportHub hub = ReportHub.init(user.uin, roomService.getAnchorUin(), roomService.params.roomId,
                roomService.params.subRoomId);
        // 各上报对象按需创建后交给数据上报管理器
        dataReportMgr reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.videoPlayerReport == null) {
            hub.videoPlayerReport = new VideoPlayerReport();
        }
        reportMgr.setVideoGapReporterHolder(hub.videoPlayerReport);
        reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.audioGapReport == null) {
            hub.audioGapReport = new AudioGapReport();
        }
        reportMgr.setAudioGapReporterHolder(hub.audioGapReport);
        reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.cdnReport == null) {
            hub.cdnReport = new CdnReport();
        }
        reportMgr.setVideoCDNQualitReporterHolder(hub.cdnReport);
        reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.joinVoiceReport == null) {
            hub.joinVoiceReport = new JoinVoiceReport();
        }
        reportMgr.setVoiceUdpReporterHolder(hub.joinVoiceReport);
        reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.videoReport == null) {
            hub.videoReport = new VideoReport();
        }
        reportMgr.setReportTaskHolder(hub.videoReport);
        reportMgr = VoiceServices.getInstance().getDataReportMgr();
        if (hub.errorReport == null) {
            hub.errorReport = new UlsErrorReport();
        }
        reportMgr.setRealTimeReportHolder(hub.errorReport);
        EventCenter voiceStats = VoiceServices.getInstance().getVoiceStats();
        if (hub.roomNotifier == null) {
            hub.roomNotifier = new RoomNotifier();
        }
        voiceStats.listener = hub.roomNotifier;

        // The callback captures this roomService, so reconnects rotate that room's indices even if
        // another room becomes current later.
        VoiceServices.getInstance().getReceiver().setOnVoiceReconnectEvent(new MediaControl() {

            @Override
            public void start() {
                // start() is the voice-reconnect path; the flag is set before the context check,
                // so it is set even when no reconnect follows.
                voiceNeedReconnect = true;
                Logger2.info(TAG, "onVoiceNeedReConnect ");
                Context appContext = AppUtils.getApplication().getApplicationContext();
                if (appContext == null) {
                    return;
                }
                // Skipped while audio is already connecting, and when there is no network.
                if (!VoiceServices.getInstance().getReceiver().isAudioConnecting()) {
                    if (NetworkUtil.isNetworkAvailable(appContext)) {
                        // Steps to the next voice menu and wraps around: with 3 menus, index 2
                        // becomes 3, then resets to 0.
                        roomService.selectedIndex++;
                        if (roomService.selectedIndex >= roomService.menus.size()) {
                            roomService.selectedIndex = 0;
                        }
                        startVoice(roomService);
                    }
                }
            }

            @Override
            public void release() {
                // release() is the video-reconnect path; it restarts video only when there is a
                // network and canAutoPlay allows it.
                Logger2.info(TAG, "onVideoNeedReConnect ");
                Context appContext = AppUtils.getApplication().getApplicationContext();
                if (appContext == null) {
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(appContext)) {
                    if (canAutoPlay()) {
                        roomService.selectedStream++;
                        // Round-robin over streams, like the voice menus, so each reconnect tries
                        // the next CDN entry.
                        if (roomService.selectedStream >= roomService.streams.size()) {
                            roomService.selectedStream = 0;
                        }
                        startVideo(roomService, false);
                    }
                }
            }
        });
    }

    /**
     * Does nothing without a room, an anchor or a current user; otherwise it configures the
     * reporters and stops current voice. It then builds a request from the selected menu and
     * starts listening if the source accepts the configuration.
     */
    final void startVoice(RoomSession roomService) {
        AccountManager accountManager = AccountManager.getInstance();
        UserInfo user = accountManager.currentUser;
        if (roomService == null || roomService.anchor == null || user == null) {
            Logger2.error(TAG, "startVoice failed:  room="
                    + (roomService == null ? "null" : roomService.params.roomId));
            return;
        }
        configureReporters(roomService);

        // Existing voice is stopped before the new request replaces it.
        VoiceServices.getInstance().getReceiver().getVoiceReceiver().stop();
        UrlRequest urlRequest = new UrlRequest();
        // A voice menu is picked at random only once; the reconnect callback steps through the
        // menus afterwards. An empty menu list makes nextInt fail here.
        if (roomService.selectedIndex < 0) {
            roomService.selectedIndex = RandomUtil.nextInt(roomService.menus.size());
        }
        RoomUrlParams para = roomService.menus.get(roomService.selectedIndex);
        // The voice URL is the host and parameter strings joined directly.
        urlRequest.url = para.hostUrl + para.para;
        urlRequest.roomId = roomService.params.roomId;
        urlRequest.subRoomId = roomService.params.subRoomId;
        urlRequest.uin = user.uin;
        urlRequest.anchorUin = roomService.getAnchorUin();
        Logger2.info(TAG, "startVoice, voiceUrl:" + urlRequest.url
                + " roomid:" + urlRequest.roomId + " anchorUin:" + urlRequest.anchorUin);
        boolean success = false;
        AudioReceive voiceReceiver = VoiceServices.getInstance().getReceiver().getVoiceReceiver();
        voiceReceiver.request = urlRequest;
        Speaker speaker = VoiceEngine.getInstance().speaker;
        // Speaker uid is the anchor uin, and the same value is passed to the native layer.
        speaker.uid = voiceReceiver.request.anchorUin;
        LogFacade.verbose("AVTrace|Speaker", "setUID uin=" + speaker.uid);
        NativeMethodJNI.SetAnchorID(speaker.uid);
        VoiceEngine.getInstance().configure(700L);
        // With no source, success stays false and only the error log below runs.
        if (voiceReceiver.source != null) {
            success = voiceReceiver.source.configure(voiceReceiver.request);
        }
        if (success) {
            LogFacade.info("AVTrace|AudioReceive", "Configure successed.");
        }
        if (success) {
            AudioReceive listeningReceiver = VoiceServices.getInstance().getReceiver().getVoiceReceiver();
            // Unmuted before the source starts, which undoes a mute set by the phone listener.
            listeningReceiver.muted = false;
            if (listeningReceiver.source != null) {
                listeningReceiver.source.start();
            }
            LogFacade.debug("AVTrace|AudioReceive", "listen.");
            if (firstVoiceStart) {
                new ReportHelper.ReportBuilder()
                        .setAction("room")
                        .addParam("res1", "start_voice")
                        .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart())
                        .report();
                firstVoiceStart = false;
            }
        } else {
            Logger2.error(TAG, "startVoice parameter error");
        }
    }

    /**
     * Returns false whenever a no-Wi-Fi prompt is flagged as shown. Otherwise it returns true on
     * Wi-Fi, and off Wi-Fi it returns true unless AUDIO_ONLY was chosen; for example, mobile data
     * with UNSET gives true.
     */
    public static boolean canAutoPlay() {
        if (LiveRoomPopupWindow.noWifiPromptShown) {
            return false;
        }
        return Network.getInstance().isWifiActive()
                || LiveRoomPopupWindow.noWiFiAudioOnlyState != LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY;
    }

    /**
     * Stops only the voice receiver; video and playState are left as they are.
     */
    static void stopVoice() {
        Logger2.info(TAG, "stopVoice() ");
        VoiceServices.getInstance().getReceiver().getVoiceReceiver().stop();
    }
}
