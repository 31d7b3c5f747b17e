/*
 * Keeps one shared DatingProcess per room id and dating list, which joins the audio/video room,
 * chooses a gift state provider for the current dating stage, and tracks the seat held by the
 * current user. obtain releases any older instance before building a new one. The constructor
 * posts connect, listens for stage changes and for user changes on seat groups 2, 1 and 3, and
 * starts a phone monitor. AV room states 2 and 0 are reported with request 1066 and resent after a
 * failure, and state 0 also schedules a reconnect. Callbacks check isCurrentInstance, so a
 * released instance stops acting.
 */
package com.tencent.od.app.fragment.vipseats;

import com.google.protobuf.nano.MessageNano;
import com.tencent.av.utils.PhoneStatusMonitor;
import com.tencent.jungle.love.proto.nano.PositionInfo;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.gift2.GiftPermissionChecker;
import com.tencent.od.app.gift2.GiftReceiverListener;
import com.tencent.od.app.gift2.GiftStateProvider;
import com.tencent.od.app.gift2.UinListener;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.IntState;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.StackTracer;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.AVRoom;
import com.tencent.od.core.av.impl.RoomController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.LinkedList;
import java.util.List;

public class DatingProcess implements GiftManager {
    private static final String TAG = "ODDatingProcess";
    /**
     * The live instance. release clears it, and isCurrentInstance compares against it, so work
     * queued by an older instance does nothing.
     */
    private static DatingProcess instance;
    public final long roomId;
    private PhoneStatusMonitor phoneMonitor;
    /**
     * Flips on each connect call that gets past its guard; when true, the next attempt fetches the
     * room's extra data before entering.
     */
    private boolean stateToggle;
    private final DatingList kernelManager;
    private final AVRoom avRoom;

    private IntState.IntStateListener avRoomListener;

    /**
     * Latest state reporter. leaveAvRoom nulls it and each new report replaces it, which stops
     * retries from older reporters.
     */
    private ODCSChannel.ResponseCallback reportCallback;
    /**
     * On a non-zero response code or a timeout, it logs, reports the error and resends the same
     * request after 1000 ms, but only while it is still the latest reporter.
     */
    final class AvRoomStateReporter implements ODCSChannel.ResponseCallback {
        final PositionInfo request;

        AvRoomStateReporter(PositionInfo request) {
            this.request = request;
        }

        @Override
        public boolean onResult(byte[] requestData, byte[] responseData, int requestId, int responseCode, String errorMsg) {
            String msg = "av room state report ret=" + responseCode + " msg=" + errorMsg;
            ODLog.info(TAG, msg);
            if (responseCode != 0) {
                ExceptionReporter.reportCaught(new RuntimeException(msg));
                scheduleRetry();
            }
            return false;
        }

        @Override
        public boolean onRawResponse(byte[] bytes, int i) {
            ODLog.info(TAG, "av room state report timeout");
            ExceptionReporter.reportCaught(new RuntimeException("av room state report timeout"));
            scheduleRetry();
            return false;
        }

        private void scheduleRetry() {
            StackTracer.TrackedRunnable runnable = new StackTracer.TrackedRunnable() {
                @Override
                public void runImpl() {
                    // Resend only while this reporter is still the latest one
                    if (reportCallback == AvRoomStateReporter.this) {
                        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 1066, reportCallback);
                    }
                }
            };
            ThreadHelper.getHandler().postDelayed(runnable, 1000);
        }
    }

    /**
     * Provider for the current stage; null until switchState sees a stage from 0 to 3.
     */
    private GiftStateProvider currentState;
    /**
     * Seat of the current user, or null; observers get onChanged only when this changes.
     */
    private Seat currentSeat;
    /**
     * Set only by a stage-change callback, not by the constructor's own switchState, so isActive
     * stays false until the dating list reports a stage.
     */
    private boolean initialized = false;
    private final List<GiftObserver> listeners = new LinkedList<GiftObserver>();
    private final DatingList.DatingListListener stateListener = new DatingList.DatingListListener() {
        @Override
        public void onStageChanged(DatingList obManager, int datingStage) {
            initialized = true;
            switchState(obManager, datingStage);
        }

        @Override public void onModeChanged(int mode, int from) {}
    };

    private final Seat.SeatListener obListener = new Seat.SeatListener() {
        @Override
        public void onUserChanged(Seat seat, IODUser user) {
            if (seat == null) {
                return;
            }
            // Events are handled only when getSeat finds no group-3 seat for this seat's value;
            // otherwise the event is ignored.
            Seat vipSeat = kernelManager.getSeat(3, seat.get());
            if (vipSeat == null) {
                Seat userSeat = null;
                // The seat becomes the user's seat if the current user just sat in it. If the
                // tracked seat changed occupant, the user's seat is searched for again. Changes on
                // any other seat are ignored.
                if (KernelUtil.getCurrentUser() != null && user != null && KernelUtil.getCurrentUser().matches(user.getUid())) {
                    userSeat = seat;
                } else if (seat.sameAs(currentSeat)) {
                    userSeat = ThumbHelper.findCurrentUserSeat(kernelManager);
                } else {
                    return;
                }
                // Skips the update when both seats are null or the seat is the same. Example:
                // currentSeat is A and the user leaves A, so the search returns null and observers
                // get onChanged(null, A).
                if (userSeat != null || currentSeat != null) {
                    if (userSeat == null || !userSeat.sameAs(currentSeat)) {
                        Seat origin = currentSeat;
                        currentSeat = userSeat;
                        for (GiftObserver listener : listeners) {
                            listener.onChanged(currentSeat, origin);
                        }
                    }
                }
            }
        }

        @Override
        public void onUidChanged(Seat seat, long origin) {}

        @Override
        public void onPositionChanged(int oldPosition, int position) {}

        @Override
        public void onStatusChanged(Seat seat, int origin) {}
    };
    private PhoneStatusMonitor.PhoneStatusListener phoneListener = new PhoneStatusMonitor.PhoneStatusListener() {
        // True when this listener left the AV room for a call, so the end of the call reconnects.
        private boolean leftForCall;

        @Override
        public void onCallStateChanged(boolean is) {
            if (avRoom == null) {
                return;
            }
            ODLog.debug(TAG, "monitor phone state change, have call ? " + is + ", AvRoomState = " + avRoom.getValue());
            if (is) {
                // On an incoming call it leaves unless the state is 1, and it keeps exitRoom's
                // result as the reconnect flag.
                if (avRoom.getValue() != 1) {
                    leftForCall = leaveAvRoom();
                    return;
                }
                return;
            }
            // After the call it reconnects only if it left and the state is not 3; connect itself
            // still requires state 0.
            if (leftForCall && avRoom.getValue() != 3) {
                connect();
            }
        }
    };

    private DatingProcess(DatingList manager, long roomId) {
        kernelManager = manager;
        this.roomId = roomId;
        AVRoom room = null;
        AVCore avSession = ODCore.getAvSession();
        if (avSession != null) {
            room = avSession.openRoom(roomId);
        }
        // With no AV session, or when openRoom returns null, the shared RoomController is
        // reported, reset to state 0 and pointed at this room id.
        if (room == null) {
            ExceptionReporter.reportCaught(new IllegalStateException("初始化ODDatingProcess时mAVRoom == null,可能是没有判断上一个AVRoom的状态就进房间了.want roomId = " + roomId + ", current roomId = " + RoomController.getInstance()
                    .roomId + ",ODAVRoom.getInstance().getState()==" + RoomController.getInstance().getValue()));
            room = RoomController.getInstance();
            room.setValue(0);
            room.setRoomId(roomId);
        }
        avRoom = room;
        // Posted instead of called directly, because obtain assigns instance only after the
        // constructor returns, and connect would fail its isCurrentInstance check.
        ThreadHelper.getHandler().post(new StackTracer.TrackedRunnable() {
            @Override
            public void runImpl() {
                connect();
            }
        });
        initialized = false;
        currentSeat = ThumbHelper.findCurrentUserSeat(kernelManager);
        kernelManager.getObManager().register(stateListener);
        // Sets the initial provider from the current stage while the observer list is still empty.
        switchState(kernelManager, kernelManager.getDatingStage());
        if (kernelManager != null) {
            addListeners(kernelManager.getSeats(2), obListener);
            addListeners(kernelManager.getSeats(1), obListener);
            addListeners(kernelManager.getSeats(3), obListener);
        }
        phoneMonitor = new PhoneStatusMonitor(OdContextUtils.getApplication(), phoneListener);
    }

    public static DatingProcess obtain(long roomId, DatingList manager) {
        // Rebuilds when there is no instance, the room id differs, or the dating list is not equal
        // to the stored one.
        if (instance == null || instance.roomId != roomId || !instance.kernelManager.equals(manager)) {
            if (instance != null) {
                instance.release();
            }
            // Holds because release sets instance to null.
            assert instance == null;
            instance = new DatingProcess(manager, roomId);
        }
        return instance;
    }

    public static DatingProcess current() {
        return instance;
    }

    @Override // com.tencent.od.app.gift2.GiftManager
    public void register(GiftObserver listener) {
        listeners.add(listener);
        // A new observer at once gets the current stage and provider, which may still be null.
        listener.onEvent(kernelManager.getDatingStage(), currentState);
    }

    @Override // com.tencent.od.app.gift2.GiftManager
    public void unregister(GiftObserver listener) {
        listeners.remove(listener);
    }

    @Override // com.tencent.od.app.gift2.GiftManager
    public UinListener findByName(String name) {
        UinListener ret = null;
        if (GiftReceiverListener.class.getName().equals(name)) {
            ret = new RoomIdHolder();
        } else if (GiftPermissionChecker.class.getName().equals(name)) {
            ret = new VipSeatRequester();
        }
        if (ret != null) {
            ret.onUinChanged(roomId);
        }
        return ret;
    }

    /**
     * Stages other than 0 to 3 are ignored and the previous provider stays. The old provider gets
     * onDestroy, observers see the new one, then it gets onCreate.
     */
    protected final void switchState(DatingList manager, int newState) {
        GiftStateProvider newProvider = null;
        if (manager == null) {
            return;
        }
        switch (newState) {
            case 0:
                newProvider = new BasicSeatManager(kernelManager);
                break;
            case 1:
                newProvider = new SimpleSeatManager(kernelManager);
                break;
            case 2:
                newProvider = new SeatUserBinder(kernelManager);
                break;
            case 3:
                newProvider = new SeatLinkManager(kernelManager);
                break;
            default:
                break;
        }
        if (newProvider == null) {
            return;
        }
        if (currentState != null) {
            currentState.onDestroy();
        }
        currentState = newProvider;
        for (GiftObserver listener : listeners) {
            listener.onEvent(newState, currentState);
        }
        currentState.onCreate();
    }

    private static void addListeners(List<Seat> seats, Seat.SeatListener listener) {
        if (seats != null && !seats.isEmpty() && listener != null) {
            for (Seat seat : seats) {
                if (seat != null) {
                    seat.getObManager().register(listener);
                }
            }
        }
    }

    private static void removeListeners(List<Seat> seats, Seat.SeatListener listener) {
        if (seats != null && !seats.isEmpty() && listener != null) {
            for (Seat seat : seats) {
                if (seat != null) {
                    seat.getObManager().unregister(listener);
                }
            }
        }
    }

    /**
     * Clears instance first, so pending connects and callbacks stop, then leaves the AV room and
     * drops every listener.
     */
    public final void release() {
        instance = null;
        if (phoneMonitor != null) {
            phoneMonitor.uninit();
        }
        leaveAvRoom();
        if (kernelManager != null) {
            kernelManager.getObManager().unregister(stateListener);
            removeListeners(kernelManager.getSeats(2), obListener);
            removeListeners(kernelManager.getSeats(1), obListener);
            removeListeners(kernelManager.getSeats(3), obListener);
        }
        listeners.clear();
    }

    public final void connect() {
        // Only the live instance in state 0 may enter, so repeated calls while entering or inside
        // the room do nothing.
        if (avRoom.getValue() != 0 || !isCurrentInstance()) {
            return;
        }
        final Room room = KernelUtil.getRoom(roomId);
        // Alternates between entering with the room's extra data and entering without it
        if (stateToggle) {
            room.requestExtraData(new Room.RoomTickListener() {
                @Override
                public void onSeatUpdated(int pCode) {
                    if (!isCurrentInstance()) {
                        return;
                    }
                    // Enters only on code 0; any other code leaves the room unentered here, and
                    // the toggle has already flipped, so the next attempt enters without extra
                    // data.
                    if (pCode == 0) {
                        byte[] bytes = room.getExtraData();
                        avRoom.enterRoom(bytes);
                        registerAvRoomListener();
                    }
                }
            });
        } else {
            avRoom.enterRoom(null);
            registerAvRoomListener();
        }
        stateToggle = !stateToggle;
    }

    private void registerAvRoomListener() {
        // Registered only once per entry. leaveAvRoom nulls the listener, so the next connect
        // registers it again.
        if (avRoomListener == null) {
            avRoomListener = new IntState.IntStateListener() {
                @Override
                public void onValueChanged(int odAvRoomState) {
                    // Reports state 2 as count 1 and state 0 as count 2; other states send
                    // nothing.
                    if (odAvRoomState == 2 || odAvRoomState == 0) {
                        boolean inRoom = true;
                        if (odAvRoomState != 2) {
                            inRoom = false;
                            if (odAvRoomState != 0) {
                                throw new IllegalArgumentException("odAvRoomState=" + odAvRoomState);
                            }
                        }
                        PositionInfo req = new PositionInfo();
                        // The cast keeps only the low 32 bits of roomId.
                        req.position = (int) roomId;
                        req.count = (inRoom ? 1 : 2);
                        // Replacing the reporter makes any pending retry of the previous report
                        // skip its resend.
                        reportCallback = new AvRoomStateReporter(req);
                        ODCSChannel.sendRequest(MessageNano.toByteArray(req), 1066, reportCallback);
                    }
                    // Retries entry 1000 ms after the room drops back to state 0; connect
                    // alternates between the two entry modes.
                    if (odAvRoomState == 0 && isCurrentInstance()) {
                        ThreadHelper.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connect();
                            }
                        }, 1000);
                    }
                }
            };
            avRoom.getObManager().register(avRoomListener);
        }
    }

    /**
     * Nulls reportCallback and unregisters the state listener before exiting, so the exit's state
     * change triggers no report or reconnect. The phone listener uses the returned exitRoom
     * result.
     */
    public final boolean leaveAvRoom() {
        reportCallback = null;
        avRoom.getObManager().unregister(avRoomListener);
        avRoomListener = null;
        return avRoom.exitRoom();
    }

    private boolean isCurrentInstance() {
        return instance == this;
    }

    @Override
    public boolean isActive() {
        // False until the dating list first reports a stage change.
        return initialized;
    }
}
