/*
 * Tracks one room's truth-game round and passes changes on to registered TruthGameListeners.
 * onCreate hooks into room member updates, dating-stage changes and server pushes. Stage 1
 * (self-introduction, per the log labels), or a server sequence ahead of localSeq, starts a fetch
 * through TruthGameManager. A reply is applied only when its count exceeds localSeq, and it
 * updates truthActUsers, currentPlayUser and pendingState. A push for this room during stage 1
 * updates listeners' play user only. onDestroy undoes onCreate's registrations and drops every
 * listener.
 */
package com.tencent.od.app.fragment.truthgame;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.jungle.love.proto.nano.RoomPayloadHolder;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.jungle.love.proto.nano.UserListPage;
import com.tencent.od.common.Readiness;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;

public class TruthGameController implements Readiness, IODObservable<TruthGameController.TruthGameListener> {
    private static final String TAG = "j";
    /**
     * Holds the users array of the last reply accepted by onReceiveTruthGameInfo, null or empty
     * when that reply had none.
     */
    public TruthActUser[] truthActUsers;
    /**
     * User whose uid matched the accepted reply's cursor, or null when none matched;
     * TruthGameFragment reads it to pick the seat to hide.
     */
    public TruthActUser currentPlayUser;
    private IODObservable.ObManager<TruthGameListener> observers;
    long roomId;
    private TruthGameRequester infoService;
    /**
     * Highest reply count applied so far; it starts at 0, so a reply with count 0 or below is
     * never applied.
     */
    private int localSeq;
    /**
     * Last dating stage received; pushes are handled only while it equals 1.
     */
    private int gameState;
    private Room room;
    /**
     * While true, requestGameInfo sends nothing; both callback outcomes reset it to false.
     */
    private boolean requestingInfo;
    /**
     * 1 while the last accepted reply had users, 0 otherwise; each flip is reported to listeners
     * through onGameStateChanged.
     */
    public int pendingState = 0;

    private Room.RoomListener roomObserver = new Room.RoomListener() {
        @Override
        public final void onRoomInfoUpdated(Room aRoom, MemberListEvent memberListEvent) {
            ODLog.debug(TAG, "RoomObserver -> onRoomInfoUpdated()");
        }

        @Override
        public final void onMemberUpdate(MoveStats moveStats) {
            super.onMemberUpdate(moveStats);
            ODLog.debug(TAG, "RoomObserver -> onMemberUpdate(), serverSeq = " + moveStats.repeat
                    + ", localSeq = " + TruthGameController.this.localSeq);
            // Only a server sequence ahead of the local one starts a fetch: repeat 7 against
            // localSeq 5 fetches, while 5 against 5 does not.
            if (moveStats.repeat > TruthGameController.this.localSeq) {
                TruthGameController.this.requestGameInfo();
            }
        }

        @Override
        public final void onStateChanged(int oldState, int newState) {
        }
    };

    private DatingList.DatingListListener datingListListener = new DatingList.DatingListListener() {
        @Override
        public final void onStageChanged(DatingList aDatingList, int stage) {
            // Fallback label for stages outside 0 to 3; the label only feeds the log line below.
            String gameStateName = "未知环节";
            switch (stage) {
                case 0:
                    gameStateName = "交友尚未开始";
                    break;
                case 1:
                    gameStateName = "嘉宾自我介绍";
                    break;
                case 2:
                    gameStateName = "爱之终决选";
                    break;
                case 3:
                    gameStateName = "公布选择结果";
                    break;
            }
            ODLog.debug(TAG, "收到交友环节变化回调：当前环节 = [" + stage + ", " + gameStateName + "]");

            // Every stage, labelled or not, is passed on, so gameState mirrors the latest
            // callback.
            TruthGameController.this.onGameStateChanged(stage);

        }

        @Override
        public final void onModeChanged(int oldMode, int newMode) {
        }

    };

    private PushDispatcher.PushListener pushObserver = new PushDispatcher.PushListener() {
        @Override
        public final void onPush(byte[] push, int code) {
            // Only code 4041 is handled; any other code leaves the switch with nothing done.
            switch (code) {

                case 4041: {
                    ODLog.debug(TAG, "TruthGame push : 收到Server Push");

                    if (push != null && push.length != 0) {

                        // Pushes that arrive outside stage 1 are logged and dropped, so they never
                        // change listeners' play user.
                        if (TruthGameController.this.gameState != 1) {
                            ODLog.debug(TAG, "TruthGame push： 收到push数据，但是目前不在自我介绍环节，so丢掉");
                        } else {
                            try {
                                // Decodes the whole byte array into a RoomPayloadHolder; a
                                // malformed array throws, and the exception is only logged.
                                RoomPayloadHolder roomPayloadHolder = com.google.protobuf.nano.MessageNano.mergeFrom(new RoomPayloadHolder(), push, 0, push.length);
                                if (roomPayloadHolder.payload == null) {
                                    ODLog.debug(TAG, "TruthGame push：PB解析成功，但是truthActInfo = NULL");
                                    return;
                                }
                                ODLog.debug(TAG, "TruthGame push：PB解析成功， pushRoomId = " + roomPayloadHolder.payload.status +
                                        ", myRoomId = " + TruthGameController.this.roomId);
                                // The payload's status field is compared with this room's id, so
                                // pushes for other rooms are ignored. A match goes straight to
                                // listeners without touching currentPlayUser or localSeq.
                                if (roomPayloadHolder.payload.status == TruthGameController.this.roomId) {
                                    TruthGameController.this.notifyPlayUserInfoUpdate(roomPayloadHolder.payload);
                                }
                            } catch (InvalidProtocolBufferNanoException exp) {
                                ODLog.debug(TAG, "TruthGame Push 解析PB失败");
                                exp.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        ODLog.debug(TAG, "TruthGame push : 收到的数据为空，返回");
                        return;
                    }
                    break;
                }
            }
        }

    };

    private TruthGameRequester.TruthGameInfoCallback infoCallback = new TruthGameRequester.TruthGameInfoCallback() {

        @Override
        public final void onSuccess(UserListPage info) {
            ODLog.debug(TAG, "onGetTruthGameInfoSuccess: ");
            TruthGameController.this.onReceiveTruthGameInfo(info);
            TruthGameController.this.requestingInfo = false;
        }

        @Override
        public final void onFailed(int errCode, String errMsg) {
            ODLog.debug(TAG, "onGetTruthGameInfoFailed : errCode = " + errCode + ", errMsg = " + errMsg);
            TruthGameController.this.requestingInfo = false;
        }
    };

    /**
     * Keeps the room for the registrations in onCreate and onDestroy; info requests go to the
     * TruthGameManager instance.
     */
    public TruthGameController(Room room) {
        this.roomId = room.getRoomId();
        this.room = room;
        this.observers = new IODObservable.ObManager<>();
        this.infoService = TruthGameManager.getInstance();
    }

    /**
     * Entering stage 1 fetches the list. Leaving it while pendingState is 1 resets pendingState to
     * 0 and tells listeners the state is now 0; for example, stage 1 followed by stage 3 produces
     * one onGameStateChanged(0).
     */
    private void onGameStateChanged(int state) {
        this.gameState = state;
        //嘉宾自我介绍环节 开始
        if (state == 1) {
            requestGameInfo();
        } else {
            //嘉宾自我介绍环节 结束
            if (pendingState == 1) {
                pendingState = 0;
                notifyGameStateChange(1, pendingState);
            }
        }
    }

    @Override
    public IODObservable.ObManager<TruthGameListener> getObManager() {
        return this.observers;
    }

    @Override
    public final boolean onCreate() {
        //注册 房间变化回调
        this.room.getObManager().register(this.roomObserver);
        // When the dating list is null, stage callbacks are never registered and gameState stays
        // 0, so every push is dropped.
        DatingList list = this.room.getDatingList();
        //注册 交友状态变化回调
        if (list != null) {
            list.getObManager().register(this.datingListListener);
            // Applies the current stage at once, so a room already in stage 1 fetches without
            // waiting for a stage change.
            this.onGameStateChanged(list.getDatingStage());
        }

        //注册 Push监听
        ODFacade.registerEventWithId("event_svr_push", 1, this.pushObserver);
        return false;
    }

    @Override
    public final boolean onDestroy() {
        //注销 房间变化回调
        this.room.getObManager().unregister(this.roomObserver);

        DatingList list = this.room.getDatingList();
        if (list != null) {
            list.getObManager().unregister(this.datingListListener);
        }

        //注销 Push监听
        ODFacade.unregisterEvent("event_svr_push", this.pushObserver);
        // Listeners are dropped last, after every source that could notify them has been
        // unregistered.
        this.observers.clear();
        return false;
    }

    /**
     * Sends nothing while requestingInfo is true; the long roomId is cast to int for the
     * requester.
     */
    private void requestGameInfo() {
        if (!this.requestingInfo) {
            this.infoService.requestGameInfo((int) this.roomId, this.infoCallback);
        }
    }

    /**
     * Ignores a null reply, and applies a reply only when its count beats localSeq. For example,
     * with localSeq 3 a count of 4 is applied and localSeq becomes 4, while a repeated count of 4
     * is then ignored.
     */
    final void onReceiveTruthGameInfo(UserListPage truthGameInfo) {
        if (truthGameInfo == null) {
            ODLog.debug(TAG, "onReceiveTruthGameInfo : truthGameInfo为null，直接返回");
            return;
        } else {
            ODLog.debug(TAG, "onReceiveTruthGameInfo : truthGameInfo.seq = " + truthGameInfo.count
                    + ", localSeq = " + this.localSeq);
            if (truthGameInfo.count > this.localSeq) {
                this.localSeq = truthGameInfo.count;
                TruthActUser podiumUser = null;
                // A non-empty user list marks a round as running: pendingState goes from 0 to 1
                // with a notification, and the play user is looked up by cursor.
                if (truthGameInfo.users != null && truthGameInfo.users.length != 0) {
                    if (this.pendingState == 0) {
                        int oldState = this.pendingState;
                        this.pendingState = 1;
                        this.notifyGameStateChange(oldState, this.pendingState);
                    }

                    long cursor = truthGameInfo.cursor;

                    for (int i = 0; i < truthGameInfo.users.length; ++i) {
                        // Null entries are skipped and the first uid equal to cursor wins; with no
                        // match the play user stays null.
                        if (truthGameInfo.users[i] != null && truthGameInfo.users[i].uid == cursor) {
                            podiumUser = truthGameInfo.users[i];
                            break;
                        }
                    }
                } else if (this.pendingState == 1) {
                    int oldState = this.pendingState;
                    this.pendingState = 0;
                    this.notifyGameStateChange(oldState, this.pendingState);
                }

                // Listeners get the list before the play user, so for one reply onPlayUsersChanged
                // comes before onPlayUserChanged.
                this.truthActUsers = truthGameInfo.users;
                this.notifyPlayUsersUpdate(this.truthActUsers);

                if (podiumUser == null) {
                    ODLog.debug(TAG, "当前真心话用户：null");
                } else {
                    long uid = podiumUser.uid;
                    int state = podiumUser.status;
                    long timeCount = podiumUser.bonus;
                    long timestamp = podiumUser.score;
                    ODLog.debug(TAG, "当前真心话用户：[ uid = " + uid + ", state = " + state + ",timeCount = " + timeCount + ",timeStamp = " + timestamp);
                }

                this.currentPlayUser = podiumUser;
                // A null play user is sent too, so listeners also learn when nobody is playing.
                this.notifyPlayUserInfoUpdate(podiumUser);
            }
        }
    }

    private void notifyPlayUserInfoUpdate(final TruthActUser playUser) {
        ODLog.debug(TAG, "notifyPlayUserInfoUpdate(), playUser == null ? " + (playUser == null ? "true" : "false"));
        // Every listener receives the same TruthActUser reference.
        for (TruthGameController.TruthGameListener listener : this.observers.getObservers()) {
            listener.onPlayUserChanged(playUser);
        }
    }

    private void notifyPlayUsersUpdate(final TruthActUser[] actUsers) {
        for (TruthGameController.TruthGameListener listener : this.observers.getObservers()) {
            // Listeners receive the truthActUsers array itself, the same array this controller
            // keeps.
            listener.onPlayUsersChanged(actUsers);
        }
    }

    /**
     * oldState only feeds the log; listeners receive just the new state.
     */
    private void notifyGameStateChange(int oldState, int state) {
        ODLog.debug(TAG, "notifyGameStateChange, oldState = " + oldState + ", newState = " + state);
        for (TruthGameController.TruthGameListener listener : this.observers.getObservers()) {
            listener.onGameStateChanged(state);
        }
    }

    /**
     * TruthGameFragment implements this interface and uses only onPlayUserChanged, to move the
     * hidden seat.
     */
    public interface TruthGameListener extends IODObservable.Event {
        void onPlayUserChanged(final TruthActUser truthActUser);

        void onPlayUsersChanged(final TruthActUser[] truthActUser);

        void onGameStateChanged(final int state);
    }
}
