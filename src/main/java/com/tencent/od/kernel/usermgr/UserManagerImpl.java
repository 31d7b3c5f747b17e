/*
 * Caches user profiles, batches server fetches for them and reports results to per-user callbacks,
 * global events and registered observers. Callers queue ids through updateUsers, loadUser or
 * refreshUser; buildRequests drops ids already queued or in flight, and scheduleRequest sends one
 * batch at a time under COMMAND_GET_USERINFO. responseCallback applies the reply to cached or
 * fresh user objects, clears the in-flight list and calls scheduleRequest again, so queued batches
 * go out one after another. The signed-in user's object is kept in selfUser, never evicted from
 * the cache, and also updated from room member events. These methods are meant to run on the main
 * thread, and the collections have no locking.
 */
package com.tencent.od.kernel.usermgr;

import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ExtendInfoRequest;
import com.tencent.jungle.love.proto.nano.ExtendInfoResponse;
import com.tencent.jungle.love.proto.nano.HeaderInfo2;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.PayloadWrapper;
import com.tencent.jungle.love.proto.nano.ProfileInfo;
import com.tencent.jungle.love.proto.nano.RankRecord;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.RoomUserData;
import com.tencent.jungle.love.proto.nano.StatusFlags;
import com.tencent.jungle.love.proto.nano.TimedEvent;
import com.tencent.jungle.love.proto.nano.UserInfoRequest;
import com.tencent.jungle.love.proto.nano.UserInfoResponse;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.module.Module;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.room.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * init must run before getObManager or destroy, because observers is only created in init.
 */
public class UserManagerImpl extends Module implements UserManager {

    private static final String TAG = "i";
        //获取用户资料请求
    private static final short COMMAND_GET_USERINFO = 20101;

    /**
     * A soft limit: eviction in getUser stops once the size is back at this value, but entries it
     * must keep can leave the cache larger.
     */
    private static final int MAX_CACHE_CAPACITY = 20;

    private IODObservable.ObManager<UserInfoEventHandler> observers;

    /**
     * Holds the single batch now awaiting a reply; while it is non-empty, scheduleRequest sends
     * nothing.
     */
    private List<PendingRequest> inFlightRequests;

    /**
     * FIFO queue of requests waiting for the in-flight batch to finish; batches are always taken
     * from its head.
     */
    private LinkedList<PendingRequest> pendingRequests;

    /**
     * Callbacks waiting on each user id; an entry's presence means a load for that id has been
     * started, and it is removed once the callbacks are told.
     */
    private HashMap<Long, List<UserLoadCallback>> callbacks;

    /**
     * Access-ordered map, so iteration starts at the least recently read or written entry, which
     * makes it the first eviction candidate.
     */
    private LinkedHashMap<Long, IODUser> userCache;

    /**
     * The signed-in user's object, handed out by getUserEditor and patched by roomListener.
     */
    private UserEditor selfUser;

    public UserManagerImpl() {
        pendingRequests = new LinkedList<>();
        inFlightRequests = new LinkedList<>();
        callbacks = new HashMap<>();
        userCache = new LinkedHashMap<>(MAX_CACHE_CAPACITY, 0.75f, true);
    }

    @Override
    public final void init() {
        observers = new IODObservable.ObManager<>();
        // Ties roomListener to room info events so that member updates can refresh selfUser;
        // destroy removes the same listener.
        ODFacade.registerEventWithId(
                Room.RoomInfoEvent.EVENT_NAME,
                3,
                roomListener);
    }

    @Override
    public final void destroy() {
        observers.clear();
        ODFacade.unregisterEvent(
                Room.RoomInfoEvent.EVENT_NAME,
                roomListener);
    }

    @Override
    public final UserEditor getUserEditor() {
        // Gives null when logged out, so callers must handle a missing editor.
        if (ODCore.isLoggedOut()) {
            return null;
        }

        long uin = ODCore.getUin();
        // When the signed-in uin has changed, the old self object and its cache entry are dropped
        // so that a new CurrentUser is built for the new uin.
        if (selfUser != null && selfUser.getUid() != uin) {
            userCache.remove(selfUser.getUid());
            selfUser = null;
        }
        // Removing and re-adding through getUser puts the self entry at the most recent end of the
        // access order; selfUser is reused when its uid still matches.
        userCache.remove(uin);
        getUser(uin, true);

        return selfUser;
    }

    @Override
    public final IODUser getUser(long id, boolean cacheOnly) {
        isMainThread();

        // Ids of zero or below are never cached or created.
        if (id <= 0) {
            return null;
        }

        IODUser user = userCache.get(id);
        // With cacheOnly false, a cache miss returns null without creating anything; only
        // cacheOnly true builds and caches a new object on a miss.
        if (user != null || !cacheOnly) {
            return user;
        }

        if (id == ODCore.getUin()) {
            if (selfUser == null || selfUser.getUid() != id) {
                selfUser = new CurrentUser(id);
            }
            user = selfUser;
        } else {
            user = new UserById(id);
        }

        if (user != null) {
            userCache.put(user.getUid(), user);
            // Eviction walks from the least recently used entry. For example, with 21 entries and
            // the oldest evictable, one removal brings unReleaseSize to 20 and the loop stops;
            // entries that are kept are skipped, and if all are kept, nothing is removed.
            if (userCache.size() > MAX_CACHE_CAPACITY) {
                int unReleaseSize = userCache.size();
                Iterator<HashMap.Entry<Long, IODUser>> iter = userCache.entrySet().iterator();
                while (iter.hasNext()) {
                    HashMap.Entry<Long, IODUser> entry = iter.next();
                    boolean needRelease = true;
                    long userId = entry.getKey();
                    //判断用户的身份、角色
                    if (userId == ODCore.getUin()) {
                        needRelease = false;
                    } else {
                        // Other users are kept only while a current room with a non-zero id exists
                        // and ThumbHelper.hasSeatInRoom reports true for them; with no such room,
                        // any user may be evicted.
                        Room room = RoomSession.obtain(0L, RoomSession.getCurrentRoomId()).channel;
                        if (room != null && room.getRoomId() != 0) {
                            needRelease = !ThumbHelper.hasSeatInRoom(room.getRoomId(), userId);
                        }
                    }

                    if (needRelease) {
                        ODLog.debug(TAG, "用户 \u3010" + entry.getValue().getNickname() + "\u3011 不在嘉宾席，淘汰");
                        //可以做缓存淘汰
                        iter.remove();
                        unReleaseSize--;
                        if (unReleaseSize <= MAX_CACHE_CAPACITY) {
                            break;
                        }
                    } else {
                        ODLog.debug(TAG, "用户 \u3010" + entry.getValue().getNickname() + "\u3011 正在嘉宾席，不淘汰");
                    }
                }
            }
        }

        return user;
    }

    @Override
    public final boolean updateUser(long id, long flags) {
        // Wraps one id in a list and takes the batch path; the result is false whatever happens.
        List<Long> ids = new LinkedList<Long>();
        ids.add(id);
        updateUsers(ids, flags);
        return false;
    }

    @Override
    public final boolean updateUsers(List<Long> ids, long flags) {
        isMainThread();
        List<PendingRequest> requests
                = buildRequests(ids, flags, PendingRequest.LEVEL_NORMAL);
        // New requests go to the back of the queue and are sent only when no batch is in flight.
        pendingRequests.addAll(requests);
        scheduleRequest();
        return false;
    }

    /**
     * Returns a request only for ids above zero that have no matching request of the same level
     * either in flight or queued. A match needs the same id and either the same flags or an
     * existing request with flags 2, so a flags-2 request also covers a later flags-1 request for
     * that id, but not the other way round.
     */
    private List<PendingRequest> buildRequests(List<Long> ids, long flags, int requestType) {
        List<PendingRequest> requestList = new LinkedList<>();
        for (Long id : ids) {
            if (id <= 0) {
                continue;
            }

            boolean isPending = false;
            //判断用户信息是否正在请求中
            for (PendingRequest request : inFlightRequests) {
                if (request.requestType == requestType
                        && request.userId == id
                        && (request.flags == 2L
                                || request.flags == flags)) {
                    isPending = true;
                    break;
                }
            }

            //判断用户信息是否在排队请求中
            if (!isPending) {
                for (PendingRequest request : pendingRequests) {
                        if (request.requestType == requestType
                                && request.userId == id
                                && (request.flags == 2L
                                || request.flags == flags)) {
                            isPending = true;
                            break;
                        }
                }
            }

            if (!isPending) {
                PendingRequest request = new PendingRequest(id, flags, requestType);
                requestList.add(request);
            }
        }

        return requestList;
    }


    @Override
    public final boolean addUsers(List<IODUser> users) {
        List<Long> ids = new ArrayList<>();
        for (IODUser user : users) {
            if (user != null) {
                ids.add(user.getUid());
            }
        }
        // Flags 1 asks for the reduced field set, and the response handler sends no per-user
        // callbacks for it.
        updateUsers(ids, 1L);
        return false;
    }

    @Override
    public final boolean loadUser(long id, UserLoadCallback callback) {
        // When callbacks are already registered for this id, the new one joins them and no further
        // request is queued; the pending fetch will deliver to all of them.
        List<UserLoadCallback> callbacks = this.callbacks.get(id);
        if (callbacks != null) {
            callbacks.add(callback);
            return true;
        }

        callbacks = new LinkedList<>();
        callbacks.add(callback);
        this.callbacks.put(id, callbacks);

        // Flags 2 selects the full profile and makes the response handler call the registered
        // callbacks.
        updateUser(id, 2L);
        return true;
    }

    @Override
    public final boolean fetchUser(long id, UserLoadCallback callback) {
        return loadUser(id, callback);
    }

    @Override
    public final boolean refreshUser(long userId, UserLoadCallback callback) {
        isMainThread();
        // A null callback is refused here, unlike loadUser, which registers whatever it is given.
        if (callback == null) {
            return false;
        }

        // Shares the callbacks map with loadUser, so a refresh while a load for the same id is
        // waiting just joins that load.
        List<UserLoadCallback> callbacks = this.callbacks.get(userId);
        if (callbacks != null) {
            callbacks.add(callback);
            return true;
        }

        callbacks = new LinkedList<>();
        callbacks.add(callback);
        this.callbacks.put(userId, callbacks);

        List<Long> ids = new LinkedList<>();
        ids.add(userId);
        List<PendingRequest> requests
                = buildRequests(ids, 2L, PendingRequest.LEVEL_REFRESH);
        pendingRequests.addAll(requests);
        scheduleRequest();

        return true;
    }

    @Override
    public final void requestUserInfo(int requestType, long uid, final UserResultCallback callback) {
        // Sends a single-id extended info request straight to the channel, outside the queue and
        // in-flight tracking, and reports only to the given callback.
        ExtendInfoRequest req = new ExtendInfoRequest();
        req.type = requestType;
        req.ids = new long[] {uid};
        req.timedEvent = new TimedEvent();
        req.timedEvent.detail = new RankRecord();
        req.timedEvent.detail.major = 1;
        req.timedEvent.detail.minor = 1;
        req.timedEvent.detail.amount = 1;

        ODLog.debug(TAG, "getExtendInfo() start....");
        ODCSChannel.sendRequest(MessageNano.toByteArray(req),
                20103,
                new ODCSChannel.ResponseCallback() {
                    @Override
                    public boolean onRawResponse(byte[] out, int len) {
                        // This path is reported as a timeout, using code -2.
                        ODLog.debug(TAG, "getExtendInfo() timeout.");
                        callback.onError(-2, "connect to server timeout");
                        return true;
                    }

                    @Override
                    public boolean onResult(byte[] buf,
                                         byte[] session,
                                         int offset,
                                         int errorCode,
                                         String msg) {
                        ODLog.debug(TAG, "getExtendInfo() receive response....");
                        if (errorCode != 0) {
                            callback.onError(errorCode, msg);
                        } else {
                            try {
                                ExtendInfoResponse rsp = new ExtendInfoResponse();
                                rsp = MessageNano.mergeFrom(rsp, buf, 0, buf.length);
                                // An empty or missing event list is a success with a null result;
                                // otherwise only the first event is passed on.
                                if (rsp.events == null || rsp.events.length <= 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onSuccess(rsp.events[0]);
                                }
                            } catch (InvalidProtocolBufferNanoException e) {
                                e.printStackTrace();
                                callback.onError(-1, "server return error pb");
                            }
                        }

                        return true;
                    }
                });
    }

    @Override
    public IODObservable.ObManager<UserInfoEventHandler> getObManager() {
        return observers;
    }

    private static boolean isMainThread() {
        // Only logs a warning when called off the main looper; callers ignore the result and carry
        // on.
        boolean result = Looper.myLooper() == Looper.getMainLooper();
        if (!result) {
            ODLog.warn(TAG, "call not on UI Thread");
        }
        return result;
    }

    private String describePendingRequests() {
        StringBuilder info = new StringBuilder("[ ");
        for (PendingRequest req : pendingRequests) {
            info.append("{");
            info.append(req.requestType);
            info.append(" ");
            info.append(req.flags);
            info.append(" ");
            info.append(req.userId);
            info.append("}, ");
        }
        info.append("]");

        return info.toString();
    }

    private void scheduleRequest() {
        ODLog.debug(TAG, "scheduleRequest， pendingRequest : " + describePendingRequests());
        // Only one batch is in flight at a time; the response handler clears inFlightRequests and
        // calls back here to send the next one.
        if (!inFlightRequests.isEmpty() || pendingRequests.size() == 0) {
            return;
        }

        List<PendingRequest> requestList = new LinkedList<>();
        long flags = 0L;
        int requestType = 0;
        int batchRequestLimit = 1;
        int requestCount = 0;

        Iterator<PendingRequest> iterator = pendingRequests.iterator();
        //按相同的请求类型和标志分批取出请求
        while (iterator.hasNext()) {
            PendingRequest req = iterator.next();

            // The first queued request fixes the flags and level for the batch. Flags 2 limits the
            // batch to one id, and any other flags allow up to BATCH_REQUEST_LIMIT.
            if (requestCount == 0) {
                flags = req.flags;
                requestType = req.requestType;
                batchRequestLimit = (flags == 2L)
                        ? 1 : PendingRequest.BATCH_REQUEST_LIMIT;
            }

            //请求类型必须一致
            if (req.requestType != requestType) {
                break;
            }

            if (req.flags == flags) {
                requestList.add(req);
                iterator.remove();
            } else {
                break;
            }

            // Checked after adding, so the batch holds at most batchRequestLimit requests.
            if (requestList.size() >= batchRequestLimit) {
                break;
            }

            requestCount++;
        }

        inFlightRequests.addAll(requestList);
        // inFlightRequests was empty on entry, so it now holds exactly this batch.
        UserInfoRequest request = buildUserInfoRequest(inFlightRequests);
        if (request != null) {
            ODLog.debug(TAG, "send request to server : idType = " + request.type
                    + ", ids = " + formatIds(request.uids));
            ODCSChannel.sendRequest(
                    MessageNano.toByteArray(request),
                    COMMAND_GET_USERINFO,
                    responseCallback);
        }
    }

    private static String formatIds(long[] ids) {
        StringBuilder info = new StringBuilder("[ ");
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                info.append(id);
                info.append(" ");
            }
        }
        info.append("]");
        return info.toString();
    }

    private static UserInfoRequest buildUserInfoRequest(final List<PendingRequest> requestList) {
        if (requestList == null || requestList.size() == 0) {
            return null;
        }

        int index = 0;
        // The first entry's flags and level stand for the whole list, which scheduleRequest keeps
        // uniform.
        long flags = requestList.get(0).flags;
        int requestType = requestList.get(0).requestType;
        long[] ids = new long[requestList.size()];
        for (PendingRequest userReq : requestList) {
            ids[index++] = userReq.userId;
        }

        RoomInfo request = new RoomInfo();

        //标志位1：只请求基础资料
        if ((flags & 1L) == 1L) {
            fillDefaultUserInfo(request);

        } else if ((flags & 2L) == 2L) {
            //标志位2：请求完整资料
            fillDefaultUserInfo(request);
            // The full request sets many more RoomInfo fields than the reduced one, on top of the
            // shared defaults from fillDefaultUserInfo.
            request.count = 0x1;
            request.capacity = 0x1;
            request.rank = 0x1;
            request.tagline = "n";
            request.remark = "n";
            request.badge = "n";
            request.score = 0x1;
            request.weight = 0x1;

            request.visibility = 0x1;
            request.desc = "n";
            request.linkUrl = "n";
            request.extra = "n";
            request.stage = 1;

            request.flags = 0x1;

            request.config = new ProfileInfo();
            request.config.type = 0x1;
            request.config.name = "n";
            request.config.level = 2;
            request.config.score = 0x1ac;
            request.config.rank = 0xec;

            request.guestCount = 1;
            request.onlineCount = 1;
            request.notice = "n";
            request.mode = 1;

            request.heat = 0x1;

            request.ranking = 1;
            request.rating = 1;
            request.joinCount = 1;

            request.theme = new HeaderInfo2();
            request.theme.type = 0x1;
            request.theme.sequence = 0x1;

            request.banner = new StatusFlags();
            request.banner.mode = 1;
            request.banner.enabled = true;

            request.avatarUrl = "n";
            request.coverUrl = "n";
            request.location = "n";
        }

        UserInfoRequest userReq = new UserInfoRequest();
        userReq.type = requestType;
        userReq.roomInfo = request;
        userReq.uids = ids;

        return userReq;
    }

    /**
     * Fills the fields shared by both request variants.
     */
    private static void fillDefaultUserInfo(RoomInfo info) {
        info.title = "n";
        info.sequenceNumber = 1;
        info.enabled = true;

        info.nickname = "n";

        info.kind = 1;
        info.quota = 1;
        info.dialog = new PayloadWrapper();
        info.dialog.type = 1;
    }

    /**
     * Each callback registered for the id is called once with the same result, and the entry is
     * then removed, so later loads for that id start a new fetch.
     */
    private void notifyCallbacks(int errorCode, long userId, IODUser user) {
        List<UserLoadCallback> callbacks = this.callbacks.get(userId);
        if (callbacks == null) {
            return;
        }

        for (UserLoadCallback callback : callbacks) {
            if (callback != null) {
                callback.onUser(errorCode, user);
            }
        }

        this.callbacks.remove(userId);
    }

    private ODCSChannel.ResponseCallback responseCallback = new ODCSChannel.ResponseCallback() {
        @Override
        public boolean onRawResponse(byte[] out, int len) {
            ODLog.debug(TAG, "拉取用户资料收到回包，timeout");
            // Per-user callbacks are told only when the batch used flags 2, since flags-1 requests
            // never register any; after that the batch is dropped and the next one is sent.
            if (inFlightRequests.size() > 0 && inFlightRequests.get(0).flags
                    == 2L) {
                for (PendingRequest request : inFlightRequests) {
                    notifyCallbacks(-2, request.userId, null);
                }
            }

            inFlightRequests.clear();
            scheduleRequest();
            return false;
        }

        @Override
        public boolean onResult(byte[] buf, byte[] session, int offset, int errorCode, String msg) {
            ODLog.debug(TAG, "拉取用户资料收到回包，errorCode = " + errorCode);
            UserInfoResponse userInfoRsp;
            if (errorCode != 0) {
                if (inFlightRequests.size() > 0 && inFlightRequests.get(0).flags
                        == 2L) {
                    for (PendingRequest request : inFlightRequests) {
                        notifyCallbacks(errorCode, request.userId, null);
                    }
                }
                userInfoRsp = null;
            } else {
                try {
                    userInfoRsp = new UserInfoResponse();
                    userInfoRsp = MessageNano.mergeFrom(userInfoRsp, buf, 0, buf.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    userInfoRsp = null;
                    e.printStackTrace();
                }
                // A parse failure or an empty infos array is reported as -1 to flags-2 callers.
                if (userInfoRsp == null || userInfoRsp.infos.length <= 0) {
                    if (inFlightRequests.size() > 0 && inFlightRequests.get(0).flags
                            == 2L) {
                        for (PendingRequest request : inFlightRequests) {
                            notifyCallbacks(-1, request.userId, null);
                        }
                    }
                } else {
                    if (inFlightRequests.size() > 0) {
                        long reqFlag = inFlightRequests.get(0).flags;
                        int requestType = inFlightRequests.get(0).requestType;
                        List<Long> uids = new ArrayList<>();
                        RoomInfo userInfo;
                        for (int i = 0; i < userInfoRsp.infos.length; ++i) {
                            userInfo = userInfoRsp.infos[i];
                            IODUser user;
                            // Normal requests update the cached object, creating and caching it if
                            // needed; refresh requests build a separate UserById that is not
                            // stored.
                            if (requestType == PendingRequest.LEVEL_NORMAL) {
                                user = getUser(userInfo.sequenceNumber, true);
                            } else {
                                user = new UserById(userInfo.sequenceNumber);
                            }
                            RoomInfo info = null;
                            //只保留基础资料
                            if ((reqFlag & 1L) == 1L) {
                                info = new RoomInfo();
                                info.sequenceNumber = userInfo.sequenceNumber;
                                info.title = userInfo.title;
                                info.kind = userInfo.kind;
                                info.nickname = userInfo.nickname;
                                info.avatarUrl = userInfo.avatarUrl;
                                info.quota = userInfo.quota;
                                info.enabled = userInfo.enabled;
                            } else if ((reqFlag & 2L) == 2L) {
                                info = userInfo;
                            }
                            if (user != null) {
                                ((BaseUser) user).updateFrom(info);
                                uids.add(userInfo.sequenceNumber);
                            }
                            // Per-user callbacks are told only for non-flag-1 batches, and only
                            // for ids present in the reply.
                            if ((reqFlag & 1L) != 1L) {
                                notifyCallbacks(0, userInfo.sequenceNumber, user);
                            }
                        }

                        // Only normal-level batches broadcast the updated uids, both as a
                        // UserInfoEvent and through each registered observer.
                        if (requestType == PendingRequest.LEVEL_NORMAL) {
                            UserInfoEvent event = new UserInfoEvent();
                            event.uids = uids;
                            event.status = 0;
                            ODFacade.postEvent(UserInfoEvent.EVENT_NAME, event);

                            for (UserInfoEventHandler handler : observers.getObservers()) {
                                handler.onUserInfoChanged(uids);
                            }
                        }
                    }
                }
            }

            // The batch is cleared whatever the outcome, which lets scheduleRequest send the next
            // queued batch.
            inFlightRequests.clear();
            scheduleRequest();
            return true;
        }
    };

    private Room.RoomListener roomListener = new Room.RoomListener() {
        @Override
        public void onStateChanged(int previous, int current) {

        }

        @Override
        public void onRoomInfoUpdated(Room room, MemberListEvent updatedMembers) {
            // Updates with a zero room id or no member data are ignored.
            if (room.getRoomId() == 0 || updatedMembers == null) {
                return;
            }

            RoomUserData roomUserData = updatedMembers.userData;
            long selfUserId = ODCore.getUin();

            // Builds a partial RoomInfo holding only the fields taken from the room's user data,
            // keyed to the signed-in uin, and applies it to selfUser if one exists.
            RoomInfo userInfo = new RoomInfo();
            userInfo.sequenceNumber = selfUserId;
            userInfo.title = roomUserData.title;
            userInfo.nickname = roomUserData.nickname;
            userInfo.heat = roomUserData.heat;
            userInfo.kind = roomUserData.kind;

            if (selfUser != null) {
                ((BaseUser) selfUser).updateFrom(userInfo);
            }
        }
    };

    /**
     * One queued or in-flight fetch of one user at one level (normal or refresh) with one flags
     * value.
     */
    static final class PendingRequest {
        static final int LEVEL_NORMAL = 1;
        static final int LEVEL_REFRESH = 2;
        static final int BATCH_REQUEST_LIMIT = 20;

        long userId;
        long flags;
        int requestType;

        PendingRequest(long userId, long flags, int requestType) {
            this.userId = userId;
            this.flags = flags;
            this.requestType = requestType;
        }

        /**
         * Two requests are equal when the level, the user id and the flags all match.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof PendingRequest)) {
                return false;
            }

            PendingRequest req = (PendingRequest) o;
            return req.requestType == this.requestType
                    && req.userId == this.userId
                    && req.flags == this.flags;
        }
    }

}
