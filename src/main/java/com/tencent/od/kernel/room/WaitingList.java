/*
 * Holds a room's waiting lists of male and female applicants and keeps them in step with the
 * server. The constructor attaches a room listener. When a room member update carries a sequence
 * number above the stored one for either gender, a request is sent, and its response replaces both
 * lists. Server pushes with payload 4002, received between onCreate and onDestroy, carry the same
 * list data and go through the same onMemberListUpdate. Each update clears and refills both lists,
 * stores the new sequence numbers and reports readiness to the registered RoomMemberListeners,
 * while a failed response reports not ready.
 */
package com.tencent.od.kernel.room;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.CompositeMessage;
import com.tencent.jungle.love.proto.nano.ItemList;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.jungle.love.proto.nano.WaitingListReq;
import com.tencent.jungle.love.proto.nano.WaitingListRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请列表
 */
public final class WaitingList implements IODObservable<RoomMemberList.RoomMemberListener>, RoomMemberList {
    /**
     * 所属房间的id
     */
    protected long userId;
    /**
     * 男宾最新序列号
     */
    protected int maleSeq;
    /**
     * 女宾最新序列号
     */
    protected int femaleSeq;
    /**
     * 男宾
     */
    protected List<IODUser> maleUsers = new ArrayList<>();
    /**
     * 女宾
     */
    protected List<IODUser> femaleUsers = new ArrayList<>();

    /**
     * 服务器主动推送监听
     */
    PushDispatcher.PushListener pushListener = new PushDispatcher.PushListener() {
        @Override
        public final void onPush(final byte[] data, final int playload) {
            // Only payload 4002 is parsed, as a CompositeMessage whose body holds the list; a
            // parse failure is printed and dropped. Every payload is logged afterwards.
            switch (playload) {
                case 4002:
                    try {
                        onMemberListUpdate(CompositeMessage.parseFrom(data).body);
                    } catch (InvalidProtocolBufferNanoException ex) {
                        ex.printStackTrace();
                    }
                    default:
                        break;
            }

            ODLog.debug("ODKernel|WaitingList", "onSvrPush CMD = " + playload);
        }
    };

    @Override
    public final boolean onCreate() {
        // The push listener is registered here rather than in the constructor, so pushes arrive
        // only between onCreate and onDestroy.
        ODFacade.registerEventWithId("event_svr_push", 1, this.pushListener);
        return true;
    }

    @Override
    public final boolean onDestroy() {
        ODFacade.unregisterEvent("event_svr_push", this.pushListener);
        return true;
    }

    /**
     * 请求申请列表
     * @param maleChange 男宾列表是否有变化
     * @param femaleChange 女宾列表是否有变化
     * @return 总是 false
     */
    final boolean requestWaitingList(final boolean maleChange, final boolean femaleChange) {
        final long userId = this.userId;

        try {
            final WaitingListReq request = new WaitingListReq();
            // The room id is narrowed to int to fit the request field, and each change flag
            // travels as 1 or 0.
            request.roomId = (int) userId;
            request.femaleChanged = femaleChange ? 1 : 0;
            request.maleChanged = maleChange ? 1 : 0;
            // Sent as command 2003. The response goes to handlePush, whose result becomes the
            // callback's return value. This method itself returns false even when the send
            // succeeds, and send exceptions are printed and swallowed.
            ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), 2003, new ODCSChannel.ResponseCallback() {
                @Override
                public final boolean onResult(final byte[] data, final byte[] extra, final int flag, final int error, final String message) {
                    return WaitingList.this.handlePush(data, error);
                }

                @Override
                public final boolean onRawResponse(final byte[] data2, final int cmd) {
                    return false;
                }
            });
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 获取申请列表
     * @param gender 1 男宾，2 女宾
     * @return members
     */
    @Override
    public final List<IODUser> getMembers(final int gender) {
        // Returns the live lists, so callers see later refills and their own edits change the
        // stored lists; any gender other than 1 or 2 gives null.
        if (gender == 2) {
            return this.femaleUsers;
        } else if (gender == 1) {
            return this.maleUsers;
        } else {
            return null;
        }
    }

    /**
     * 是否包含用户
     * @return boolean
     */
    @Override
    public final boolean containsMember(final long userId) {
        return WaitingList.listContainsUser(this.femaleUsers, userId) || WaitingList.listContainsUser(this.maleUsers, userId);
    }

    /**
     * A linear scan with IODUser.matches that skips null entries; a null or empty list gives
     * false.
     */
    private static boolean listContainsUser(final List<IODUser> users, final long userId) {
        if (users == null || users.isEmpty()) {
            return false;
        }

        boolean res = false;

        for (final IODUser u : users) {
            if (u != null && u.matches(userId)) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * 处理申请列表请求的回包
     */
    protected final boolean handlePush(final byte[] data, final int error) {
        // A non-zero error leaves the current lists untouched and tells each listener the list is
        // not ready.
        if (error != 0) {
            for (final RoomMemberList.RoomMemberListener r : (List<RoomMemberList.RoomMemberListener>) this.observers.getObservers()) {
                r.onReadyChanged(false);
            }

            return false;
        }

        try {
            // The whole byte array is merged into a fresh response, and its waitingList field
            // feeds the same update path as a push.
            final WaitingListRsp frontrsp = com.google.protobuf.nano.MessageNano.mergeFrom(new WaitingListRsp(), data, 0, data.length);
            this.onMemberListUpdate(frontrsp.waitingList);
            return true;
        } catch (final InvalidProtocolBufferNanoException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public final void onMemberListUpdate(final ItemList rsp) {
        // The sequence numbers come from the code and total fields; roomListener compares incoming
        // updates against them.
        maleSeq = rsp.code;
        femaleSeq = rsp.total;

        // Both lists are rebuilt from scratch even when the update concerns one gender, so each
        // message must carry both.
        this.maleUsers.clear();
        this.femaleUsers.clear();

        for (int i = 0; i < rsp.items.length; i++) {
            // items fill the male list and extras fill the female list, and each user's index is
            // set from the entry's status.
            final IODUser user = KernelUtil.getUser(rsp.items[i].id);
            ODLog.debug("ODKernel|WaitingList", String.format("onReceiveWaitingList male user, id = %d...", rsp.items[i].id));
            user.setIndex(rsp.items[i].status);
            this.maleUsers.add(user);
        }

        for (int i = 0; i < rsp.extras.length; i++) {
            final IODUser femaleUser = KernelUtil.getUser(rsp.extras[i].id);
            ODLog.debug("ODKernel|WaitingList", String.format("onReceiveWaitingList female user, id = %d...", rsp.extras[i].id));
            femaleUser.setIndex(rsp.extras[i].status);
            this.femaleUsers.add(femaleUser);
        }

        // Listeners get onReadyChanged(true) only after both lists are complete.
        for (final RoomMemberList.RoomMemberListener r : (List<RoomMemberList.RoomMemberListener>) this.observers.getObservers()) {
            r.onReadyChanged(true);
        }
    }

    /**
     * 房间事件监听
     */
    private Room.RoomListener roomListener = new Room.RoomListener() {
        @Override
        public final void onMemberUpdate(final MoveStats stats) {
            // A zero sequence means no news, and otherwise only a higher one counts. With maleSeq
            // 5, a startY of 7 asks for the male list, while 5 or 0 does not.
            final boolean maleChange = stats != null && stats.startY != 0 && stats.startY > WaitingList.this.maleSeq;
            final boolean femaleChange = stats != null && stats.endX != 0 && stats.endX > WaitingList.this.femaleSeq;

            // One request covers both genders, with each flag saying which side changed.
            if (maleChange || femaleChange) {
                WaitingList.this.requestWaitingList(maleChange, femaleChange);
            }
        }
        @Override
        public final void onRoomInfoUpdated(final Room room, final MemberListEvent event) { }
        @Override
        public final void onStateChanged(final int oldState, final int newState) { }
    };

    /**
     * The manager is raw-typed, so handlePush and onMemberListUpdate cast its observer list before
     * iterating.
     */
    public IODObservable.ObManager observers = new IODObservable.ObManager<>();

    @Override
    public final ObManager<RoomMemberList.RoomMemberListener> getObManager() {
        return this.observers;
    }

    WaitingList(final ODRoom room) {
        // userId holds the room's id, which requests send as roomId.
        this.userId = room.roomId;
        // The room listener is registered here at construction, separately from the push listener
        // that onCreate registers.
        room.getObManager().register(this.roomListener);
    }
}
