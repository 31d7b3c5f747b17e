/*
 * Drives entry into one room, identified by the room show number given to newInstance, and reports
 * progress to an attached EnterRoomHost. Once the view exists, a single-thread scheduler checks
 * every second whether native code is available, broadcasting a load request while it is not. When
 * it is available, switchToImsdk runs once on the main thread, and on success setupReloadButton
 * starts checkAndEnterRoom; when forced-offline listening is set, the flow goes straight to
 * setupReloadButton. checkAndEnterRoom waits for any other audio room to finish exiting, then
 * beginEnterRoom checks the record-audio permission and requestEnterRoom opens a RoomSession
 * guarded by a five-second timeout. The entering flag allows one attempt at a time, and
 * showEnterError retries some failures after a second.
 */
package com.tencent.od.app.newloginprocess;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hyodcommon.util.PermissionUtils;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.impl.RoomController;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * PermissionUtils.ActivityProvider is met by getHostActivity, which returns the activity stored in
 * onAttach and cleared in onDetach.
 */
public final class EnteringRoomFragment extends Fragment
        implements PermissionUtils.ActivityProvider {
    private static final String ARG_ROOM_SHOW_NO = "ARG_ROOM_SHOW_NO";
    private static final String ARG_ENTERING = "ARG_ENTERING";
    /**
     * Delay in milliseconds between checks of the previous audio room's exit state, since
     * postDelayed takes milliseconds.
     */
    private static final int CHECK_INTERVAL = 60;
    TextView errorInfo;
    Button    reloadButton;
    EnterRoomHost host;
    private long        roomShowNo;
    private Handler     mainHandler;
    /**
     * Main-thread handler for the five-second entry timeout and the one-second retry delays;
     * onDestroy clears everything posted to it.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper());
    private int retryCount;
    /**
     * Runs the once-per-second native availability check off the main thread until switchToImsdk
     * cancels it or onDestroy shuts it down.
     */
    private final ScheduledExecutorService executor         = Executors.newSingleThreadScheduledExecutor();
    private       ScheduledFuture<?>       retryTask; // only be modified in Main thread
    /**
     * The scheduler thread checks and sets this under nativeLoadLock, so switchToImsdk is posted
     * at most once even if more ticks run before the cancel in switchToImsdk takes effect.
     */
    private boolean nativeLoaded = false;
    private final Object nativeLoadLock = new Object();
    private Activity activity;
    public EnteringRoomFragment() {
        // Required empty public constructor
    }

    /**
     * Both overloads store the host, so host and activity are set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EnterRoomHost) {
            host = (EnterRoomHost) context;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EnterRoomHost) {
            host = (EnterRoomHost) activity;
        }
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        activity = null;
    }

    public interface EnterRoomHost {
        void onEnterSuccess(long roomId, long uin, String sessionKey, String sessionToken);
        void onEnterFailed(String msg);
        void onEnterStart();
    }

    public static EnteringRoomFragment newInstance(long roomShowNo) {
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_SHOW_NO, roomShowNo);
        EnteringRoomFragment fragment = new EnteringRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        // After recreation, the saved bundle holds ARG_ROOM_SHOW_NO written by
        // onSaveInstanceState; otherwise the factory arguments supply it. A missing key reads as
        // 0.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        roomShowNo = args.getLong(ARG_ROOM_SHOW_NO);
    }
    /**
     * Filled by a successful onRoomExit, and only if a host is attached at that moment.
     */
    private long roomId;
    private String sessionToken;
    private String sessionKey;
    /**
     * entering is saved with roomShowNo, but a recreated fragment starts with no attempt in progress.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ROOM_SHOW_NO, roomShowNo);
        outState.putBoolean(ARG_ENTERING, entering);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("EnteringRoomFragment", "onCreateView,savedInstanceState==" + savedInstanceState);
        View ret = inflater.inflate(R.layout.fragment_entering_room, container, false);
        errorInfo = (TextView) ret.findViewById(R.id.content_error_info);
        reloadButton = (Button) ret.findViewById(R.id.content_reload_button);
        // Hidden until a failure path makes it visible.
        reloadButton.setVisibility(View.GONE);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginController loginController = ODFacade.getPlugin(LoginController.class);
        // A missing login object counts as not forced offline.
        boolean forceoffline = loginController.login != null
                ? loginController.login.listenForceOffline : false;
        // When forced-offline listening is on, the native check and switchToImsdk are skipped and
        // room entry starts directly.
        if (forceoffline) {
            setupReloadButton();
        } else {
            //首先每秒钟检查一次so包加载情况。
            retryTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Context appContext = com.tencent.od.common.ODCore.getInstance().context;
                    boolean exist = false;
                    // The library file is looked up only when the literal contains "thin";
                    // otherwise native code is treated as present.
                    if ("hy".toLowerCase().contains("thin")) {
                        File nativeLibDir = new File(appContext.getApplicationInfo().nativeLibraryDir);
                        final File imsdkSoFile = new File(nativeLibDir, "CF2BCFAFD265729F70EDC937A17C11B9");
                        if (!imsdkSoFile.exists()) {
                            exist = false;
                        } else {
                            exist = true;
                        }
                    } else {
                        exist = true;
                    }

                    if (exist){
                        synchronized (nativeLoadLock) {
                            if (!nativeLoaded) {
                                nativeLoaded = true;
                                // switchToImsdk changes retryTask and views, so it is posted to
                                // the main looper and not run on the scheduler thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchToImsdk();
                                    }
                                });
                            }
                        }
                    } else {
                        //发送广播。
                        com.tencent.od.common.ODCore.getInstance().context.sendBroadcast(new Intent("BROADCAST_LOAD_SO"));
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * The reload button reruns the whole room check. Entry starts by itself only when no attempt
     * is in progress.
     */
    void setupReloadButton() {
        // The listener is set before the automatic start, so a reload tap works after a failed
        // attempt.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndEnterRoom();
            }
        });
        if (!entering) {
            checkAndEnterRoom();
        }
    }

    /**
     * Decides whether the audio room held by RoomController can be reused, must be exited first,
     * or is absent. Example: if the wanted room's id equals roomController.roomId, entry starts at
     * once, whatever the state.
     */
    private void checkAndEnterRoom() {
        RoomController roomController = RoomController.getInstance();
        // State captured before any exit call: state 1 skips the exitRoom call below, and any
        // non-zero state waits for 0.
        int stateBeforeExit = roomController.getValue();
        Room room = KernelUtil.fetchRoom(roomShowNo);
        if (room != null && room.getRoomId() == roomController.roomId) {
            ODLog.debug("EnteringRoomFragment", "current exist av room is the room we want to enter");
            beginEnterRoom();
        } else {
            if (roomController.getValue() != 0) {
                ODLog.debug("EnteringRoomFragment",
                        "exit av room " + roomController.roomId
                        + ", before enter room " + roomShowNo
                        + ", state " + stateBeforeExit
                );
                if (stateBeforeExit != 1) {
                    roomController.exitRoom();
                }
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // 轮询等待上一个音频房间退出完成
                mainHandler.postDelayed(new Runnable() {
                    // The first check runs one interval after posting, so index 1 stands for 60
                    // ms.
                    private int checkIndex = 1;
                    @Override
                    public void run() {
                        int state = RoomController.getInstance().getValue();
                        ODLog.debug("EnteringRoomFragment",
                                    "check room exit state, current state " + state
                                            + ", check index " + checkIndex
                                            + ", interval " + CHECK_INTERVAL
                                    );
                        if (state == 2) {
                            RoomController.getInstance().exitRoom();
                            mainHandler.postDelayed(this, CHECK_INTERVAL);
                        } else if (RoomController.getInstance().getValue() == 0) {
                            // Clears every pending callback on this handler so no stale poll runs
                            // after entry starts.
                            mainHandler.removeCallbacksAndMessages(null);
                            // 重新进房间
                            beginEnterRoom();
                            long checkCount = CHECK_INTERVAL * (long) checkIndex;
                            ExceptionReporter.reportCaught(
                                    new Exception(
                                            String.format(Locale.ENGLISH,"进房过程中退出上一个音频房间, 检测耗时 %d*%d=%dms", checkIndex, (long) CHECK_INTERVAL, checkCount)
                                    )
                            );
                        } else {
                            mainHandler.postDelayed(this, CHECK_INTERVAL);
                        }
                        ++checkIndex;
                    }
                }, CHECK_INTERVAL);
            } else {
                beginEnterRoom();
            }
        }
    }

    /**
     * Starts an attempt only when none is running. entering stays true through retries and is
     * cleared only by a successful onRoomExit or by the final failure in showEnterError.
     */
    public void beginEnterRoom() {
        if (entering) {
            return;
        }
        entering = true;
        ODLog.logEnterRoomTime("enterRoom");

        if (host != null) {
            host.onEnterStart();
        }
        requestAudioPermission();
    }

    /**
     * Enters only when RECORD_AUDIO counts as granted: directly when runtime permissions are not
     * required, otherwise after checkSelfPermission succeeds. If it is missing, a request with
     * code 4 is made and requestEnterRoom is not called here; if no activity is attached, nothing
     * is entered.
     */
    void requestAudioPermission() {
        // 开始录音权限检查
        String[] mPermissions = new String[] { Manifest.permission.RECORD_AUDIO };
        Context context = OdContextUtils.getBaseContextOrDefault(OdContextUtils.getApplication().getApplicationContext());
        ArrayList<String> permissionsShouldCheck = new ArrayList<String>();
        Collections.addAll(permissionsShouldCheck, mPermissions);
        int requestCode = 4;
        if (PermissionUtils.isRuntimePermissionRequired(context)) {
            Activity activity = getHostActivity();
            if (activity != null) {
                ArrayList<String> permissionsNeverRequest = new ArrayList<String>();
                for (int i = 0, size = mPermissions.length; i < size; ++i) {
                    String permission = mPermissions[i];
                    int checkResult = activity.checkSelfPermission(permission);
                    if (checkResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeverRequest.add(permission);
                        // 没必要检查了，还没有申请呢
                        permissionsShouldCheck.remove(permission);
                    }
                }

                if (permissionsNeverRequest.size() != 0) { // 有权限还没有申请过
                    // 申请权限
                    activity.requestPermissions(permissionsNeverRequest.toArray(new String[0]),
                                                requestCode
                    );
                }
            } else {
                permissionsShouldCheck.clear();
            }
        }
        if (permissionsShouldCheck.contains(Manifest.permission.RECORD_AUDIO)) {
            requestEnterRoom();
        }
    }

    /**
     * Guards beginEnterRoom and setupReloadButton against starting a second attempt.
     */
    boolean entering = false;

    /**
     * Stops the exit polling, pending retries and timeouts, and the native check thread, so none
     * of them runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        requestHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    public Activity getHostActivity() {
        return activity;
    }


    /**
     * Handles one request's session callback. Its own entering flag makes this callback and the
     * five-second timeout mutually exclusive, so whichever runs first wins.
     */
    final class RoomRequestListener implements RoomSession.RoomExitCallback {
        boolean     entering     = false;
        RoomSession roomRequest = null;

        public RoomRequestListener(RoomSession session) {
            roomRequest = session;
        }

        @Override
        public void onRoomExit(long roomId,
                               long uin,
                               boolean succ,
                               int errorCode,
                               String channelKey,
                               String signature) {
            if (entering) return;
            entering = true;
            roomRequest.exitListener = null;

            // Success needs succ plus a non-null channelKey and signature; anything else,
            // including succ with a null key, goes to showEnterError with the given code.
            if (succ && channelKey != null && signature != null) {
                EnteringRoomFragment.this.entering = false;
                if (host != null){
                    EnteringRoomFragment.this.roomId = roomId;
                    EnteringRoomFragment.this.sessionToken = signature;
                    EnteringRoomFragment.this.sessionKey = channelKey;
                    host.onEnterSuccess(roomId, uin, channelKey, signature);
                }
            } else {
                showEnterError(errorCode);
            }
        }
    }

    /**
     * Each call counts toward the retry limit in showEnterError and arms a five-second timeout,
     * which does nothing once the listener has fired.
     */
    void requestEnterRoom() {
        ++retryCount;
        RoomSession session = RoomSession.obtain(0, roomShowNo);
        final RoomRequestListener listener = new RoomRequestListener(session);
        session.exitListener = listener;
        requestHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!listener.entering) {
                    listener.entering = true;
                    listener.roomRequest.quitRoom();
                    // -13 has no retry branch in showEnterError, so a timeout ends the attempt.
                    showEnterError(-13/*超过5秒客户端超时没有成功则报-13错*/);
                }
            }
        }, 5*1000);
        // When the session has a channel, the enter time is stamped and the boot counters are sent
        // through it.
        if (session.channel != null) {
            session.enterTime = System.currentTimeMillis();
            session.channel.updateSeatState(BootStats.bootTotal, BootStats.bootCycle, BootStats.bootDayCycle);
        }
    }

    /**
     * Runs on the main thread, posted by the native check or by a reload tap; cancelling retryTask
     * first stops further checks. On error, the message is shown and the reload button is rebound
     * to retry this switch instead of room entry.
     */
    private void switchToImsdk() {
        if (retryTask != null) {
            retryTask.cancel(false);
            retryTask = null;
        }
        ODCore.LoginCallback callback = new ODCore.LoginCallback() {
            @Override
            public void onSuccess() {
                setupReloadButton();
            }
            @Override
            public void onError(ODLogin.ODLoginException exp) {
                final String exptMessage = exp.getMessage();
                errorInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadButton.setVisibility(View.VISIBLE);
                        errorInfo.setText(exptMessage);
                        errorInfo.setVisibility(View.VISIBLE);
                    }
                });
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorInfo.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        switchToImsdk();
                    }
                });
            }
        };
        LoginController loginController = ODFacade.getPlugin(LoginController.class);
        if (loginController.login != null) {
            // The switch runs on the login controller's executor, so onError posts its view
            // changes through errorInfo.
            loginController.executor.execute(new com.tencent.od.core.login.ImsdkSwitchTask(loginController, callback));
        } else {
            ODLog.error("ODCore", "尚未登录。changeToImsdk什么都不做！");
        }
    }

    /**
     * Code -14 and all unlisted codes retry through requestAudioPermission after one second while
     * retryCount is below 5. -11, -12, -13 and exhausted retries show the reason, clear entering,
     * notify the host and report. Example: after the fifth request retryCount is 5, so a -14 falls
     * through to the failure path.
     */
    private void showEnterError(int errorCode) {
        final String reason;
        switch (errorCode) {
            case -11:
               reason = "您已被踢出房间.";
               break;
            case -12:
                reason = "房间不存在.";
                break;
            case -13:
                reason = "进入房间超时";
                break;
            case -14:
                reason = "音频房间尚未准备好";
                if (retryCount < 5) {
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAudioPermission();
                        }
                    }, 1000);
                    return;
                }

                break;
            default:
                reason = "错误码:" + errorCode;
                if (retryCount < 5) {
                    requestHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAudioPermission();
                        }
                    }, 1000);
                    return;
                }
                break;
        }
        errorInfo.post(new Runnable() {
            @Override
            public void run() {
                reloadButton.setVisibility(View.VISIBLE);
                errorInfo.setText(reason);
            }
        });
        // Cleared so that a reload tap can start a new attempt through beginEnterRoom.
        entering = false;
        if (host != null) {
            host.onEnterFailed(reason);
        }

        ExceptionReporter.reportCaught(new Exception("进房间失败通知用户." +
                                                "errCode==" + errorCode +
                                                " reason==" + reason));
    }
}
