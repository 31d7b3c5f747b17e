/*
 * Keeps, for each room id, a map of member profiles by uid and the ordered members list that backs
 * the member list adapter, filling both from server replies and pushes. Uid list requests give
 * each uid an order value (page times 10000 plus position) and are followed by member info
 * requests in small chunks, whose flags, names and nobility feed applyMemberInfos; pushes add,
 * update or remove members and carry seat and host states. New profiles wait in pendingMembers
 * until they have a nickname, rank changes wait in pendingReorder, and the list edits themselves
 * are posted as tasks to the main looper. A full resync across all pages removes profiles that no
 * page returned and that were not modified since the sync began.
 */
package com.tencent.od.app.nobility;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.BatchItem;
import com.tencent.jungle.love.proto.nano.CompositeMessage;
import com.tencent.jungle.love.proto.nano.GiftItem;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.MemberInfo;
import com.tencent.jungle.love.proto.nano.MemberInfoListPush;
import com.tencent.jungle.love.proto.nano.MemberInfoRequest;
import com.tencent.jungle.love.proto.nano.MemberInfoResponse;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.jungle.love.proto.nano.RoomStatus;
import com.tencent.jungle.love.proto.nano.UidListRequest;
import com.tencent.jungle.love.proto.nano.UidListResponse;
import com.tencent.jungle.love.proto.nano.WingItem;
import com.tencent.od.app.fragment.badge.TimedBadgeUrl;
import com.tencent.od.app.fragment.memberlist.MemberRecyclerViewAdapter;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserStatusManager {
    /**
     * Multiplier for minTime: page 2, position 3 gives 20003, so earlier pages sort ahead of later
     * ones as long as a page holds fewer than 10000 uids.
     */
    private static final int POSITION_LIMIT = 10000;
    /**
     * Created on the first getInstance call and keyed by room id; this class never removes
     * entries.
     */
    private static Map<Long, UserStatusManager> instances;
    /**
     * Bound to the main looper; the insert, remove and reorder tasks are posted here, so this
     * class changes members and the adapter only on that thread.
     */
    private static final Handler mainHandler;
    /**
     * Profile for uid 0, returned by getMember without being stored; it stands for no user as the
     * initial topMember and as an empty seat.
     */
    private static final UserProfile emptyMember;
    /**
     * May be null, and every notify below checks it first; notified positions come from members,
     * so the two must stay in step.
     */
    public MemberRecyclerViewAdapter memberListView;
    public final long roomId;
    /**
     * Display order, highest rank first; in this package only the three tasks modify it.
     */
    public final List<UserProfile> members;
    /**
     * Server member count; zero values from replies are ignored, and together with pageSize it
     * drives pageCount.
     */
    public int memberCount;
    /**
     * Holds every profile getMember created for a nonzero uid, including ones not yet shown in
     * members; removeMember takes them out.
     */
    private final Map<Long, UserProfile> membersByUid;
    /**
     * Profiles created but not yet inserted; flushPendingMembers hands off only those with a
     * nonempty nickname, so the rest keep waiting here.
     */
    private final List<UserProfile> pendingMembers = new LinkedList<>();
    public final List<CountListener> countListeners = new LinkedList<>();
    /**
     * Highest header seq applied; applyMemberListPush drops headers whose seq is not above it.
     */
    int lastSeq = Integer.MIN_VALUE;
    /**
     * Maps a seat index to the profile marked selected on it; states 1 and 2 fill and clear seats.
     */
    Map<Integer, UserProfile> slotMembers = new HashMap<>();
    /**
     * Holder of the host mark set by state 3; it starts as emptyMember so the first switch has an
     * object to clear.
     */
    private UserProfile topMember;
    /**
     * Minimum seconds between full refreshes in onMemberUpdate, taken from page replies; zero
     * until the first one arrives.
     */
    private int refreshIntervalSec;
    /**
     * MIN_VALUE makes the first interval check in onMemberUpdate pass.
     */
    private long lastRefreshMillis = Long.MIN_VALUE;
    /**
     * Start time of the current full sync; profiles modified after it survive even if no page
     * listed them.
     */
    private long syncStartMillis = Long.MIN_VALUE;
    /**
     * MAX_VALUE until the server sends a size, which makes updatePageCount compute a single page.
     */
    private int pageSize = Integer.MAX_VALUE;
    /**
     * Number of 1-based pages a full sync requests.
     */
    public int pageCount = 1;
    private int roomTag;
    /**
     * Highest seq from an applied page reply; replies with a lower seq are ignored, and
     * onMemberUpdate refreshes only when its value passes this one.
     */
    private int memberListSequence = Integer.MIN_VALUE;
    /**
     * Pages that got a successful reply; ensurePageLoaded skips them, onMemberUpdate re-requests
     * them and updatePageCount drops any beyond the page count.
     */
    public Set<Integer> loadedPages = new HashSet<>();
    /**
     * Uids and page numbers seen during the current full sync, cleared when a new one starts.
     */
    private Set<Long> receivedUids = new HashSet<>();
    private Set<Integer> receivedPages = new HashSet<>();
    /**
     * True from the start of a full sync until every page has replied, so a second sync is not
     * started on top of it.
     */
    private boolean syncing = false;
    /**
     * Profiles whose ranking fields changed and that wait for ReorderMembersTask; the insert and
     * reorder scans skip them because their place in members is stale.
     */
    List<UserProfile> pendingReorder = new LinkedList<>();

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        emptyMember = new UserProfile(0);
    }

    /**
     * A zero id is only logged; the manager is still built.
     */
    private UserStatusManager(long id) {
        this.topMember = emptyMember;
        if (id == 0)
            ODLog.error("UserStatusManager", "roomID是0!");
        this.membersByUid = new HashMap<Long, UserProfile>();
        this.roomId = id;
        this.members = new LinkedList<UserProfile>();
    }

    /**
     * Returns the one manager for this room id, creating and caching it on first use. That first
     * call runs the field initializers, including the listener's no-argument Handler, so it must
     * come from a thread with a looper.
     */
    public static UserStatusManager getInstance(long id) {
        if (instances == null) {
            instances = new HashMap<Long, UserStatusManager>();
        }
        UserStatusManager sm = instances.get(id);
        if (sm == null) {
            sm = new UserStatusManager(id);
            instances.put(id, sm);
        }
        return sm;
    }

    /**
     * A positive result means m0 belongs before m1 in members; the tasks place a profile ahead of
     * the first entry it beats. Keys in priority order: active nobility, then visible nobility
     * (higher type first within each), then the platform manager, room owner, room manager, host and
     * situation controller flags, then the wealth rank among profiles that have one, then lower
     * minTime.
     */
    static int compareMembers(UserProfile m0, UserProfile m1) {
        if (m0 == m1) {
            return 0;
        }
        NobilityInfo nobility0 = m0.getNobility();
        NobilityInfo nobility1 = m1.getNobility();
        int orderRank;

        // Two profiles with the same nobility type in the same tier get 0 here and skip every role
        // flag below, so their order goes straight to wealth rank and minTime.
        if (nobility0.isActive && nobility1.isActive) {
            if (nobility0.type != nobility1.type) {
                orderRank = nobility0.type > nobility1.type ? 1 : -1;
            } else {
                orderRank = 0;
            }
        } else if (nobility0.isActive) {
            orderRank = 1;
        } else if (nobility1.isActive) {
            orderRank = -1;
        } else if (nobility0.isVisible && nobility1.isVisible) {
            if (nobility0.type != nobility1.type) {
                orderRank = nobility0.type > nobility1.type ? 1 : -1;
            } else {
                orderRank = 0;
            }
        } else if (nobility0.isVisible) {
            orderRank = 1;
        } else if (nobility1.isVisible) {
            orderRank = -1;
        } else if (m0.platformManager && m1.platformManager) {
            orderRank = 0;
        } else if (m0.platformManager) {
            orderRank = 1;
        } else if (m1.platformManager) {
            orderRank = -1;
        } else if (m0.roomOwner && m1.roomOwner) {
            orderRank = 0;
        } else if (m0.roomOwner) {
            orderRank = 1;
        } else if (m1.roomOwner) {
            orderRank = -1;
        } else if (m0.roomManager && m1.roomManager) {
            orderRank = 0;
        } else if (m0.roomManager) {
            orderRank = 1;
        } else if (m1.roomManager) {
            orderRank = -1;
        } else if (m0.host && m1.host) {
            orderRank = 0;
        } else if (m0.host) {
            orderRank = 1;
        } else if (m1.host) {
            orderRank = -1;
        } else if (m0.situationController && m1.situationController) {
            orderRank = 0;
        } else if (m0.situationController) {
            orderRank = 1;
        } else if (m1.situationController) {
            orderRank = -1;
        } else {
            orderRank = 0;
        }

        int likeRank;

        // A smaller wealthRank number ranks higher: rank 1 against rank 3 yields 1 for m0. Ties
        // are only logged.
        if (m0.hasWealthRank || m1.hasWealthRank) {
            if (m0.hasWealthRank && !m1.hasWealthRank) {
                likeRank = 1;
            } else if (!m0.hasWealthRank && m1.hasWealthRank) {
                likeRank = -1;
            } else if (m0.wealthRank < m1.wealthRank) {
                likeRank = 1;
            } else if (m0.wealthRank > m1.wealthRank) {
                likeRank = -1;
            } else {
                likeRank = 0;
                ODLog.debug("UserStatusManager", "出现了财富榜排名一样的用户:" + m0.nickName + ", " + m1.nickName);
            }
        } else {
            likeRank = 0;
        }
        int activeRank;
        // A smaller minTime ranks higher, so uid list order breaks any remaining tie: 10002 beats
        // 20000.
        if (m0.minTime < m1.minTime) {
            activeRank = 1;
        } else if (m0.minTime > m1.minTime) {
            activeRank = -1;
        } else {
            activeRank = 0;
        }
        // All three ranks are computed before any return; the first nonzero one, in this order, is
        // the result.
        if (orderRank == -1)
            return -1;
        if (orderRank == 1)
            return 1;
        if (likeRank == -1)
            return -1;
        if (likeRank == 1)
            return 1;
        if (activeRank == -1)
            return -1;
        if (activeRank == 1)
            return 1;
        return 0;
    }

    /**
     * Unknown nonzero uids get a new profile stored in membersByUid and queued in pendingMembers,
     * so any lookup, including the getters below, registers a profile that will be inserted once
     * it has a nickname.
     */
    public final UserProfile getMember(long uid) {
        if (uid == 0) {
            return emptyMember;
        }
        UserProfile ret = membersByUid.get(uid);
        if (ret == null) {
            ret = new UserProfile(uid);
            membersByUid.put(uid, ret);
            pendingMembers.add(ret);
        }
        return ret;
    }

    /**
     * The uid leaves membersByUid right away, while the list entry goes later on the main thread;
     * a later getMember for the same uid builds a fresh profile. An unknown uid is first created
     * by getMember and then dropped the same way.
     */
    private void removeMember(long uid) {
        final UserProfile member = getMember(uid);
        if (member.equals(emptyMember)) {
            return;
        }
        member.initialized = true;
        membersByUid.remove(member.uid);
        mainHandler.post(new RemoveMemberTask(this, member));
    }

    private void applyMemberListPush(HeaderInfo headerInfo) {
        // Equal or older headers are dropped, so a replayed header does not move seats or the host
        // mark back.
        if (headerInfo.seq <= lastSeq) {
            return;
        }
        lastSeq = headerInfo.seq;
        int i = 0;
        for (int len = headerInfo.statuses.length; i < len; ++i) {
            RoomStatus status = headerInfo.statuses[i];
            int state = status.state;
            long timestamp = status.timestamp;
            // Each status names its user through status.timestamp and its seat through
            // status.retryCount; uid 0 resolves to emptyMember.
            UserProfile statusUser = getMember(timestamp);

            // Example: if seat 3 is held by A and a state 1 status names B at seat 3, A is
            // deselected and the seat cleared, then B is selected there; a status with uid 0 just
            // empties the seat.
            if (state == 1 || state == 2) {
                int index = status.retryCount;
                UserProfile slotUser = slotMembers.get(index);
                if (slotUser == null)
                    slotUser = emptyMember;
                if (slotUser.uid != timestamp) {
                    if (!slotUser.equals(emptyMember)) {
                        slotUser.setSelected(false);
                        slotMembers.remove(index);
                    }
                    if (!statusUser.equals(emptyMember)) {
                        statusUser.setSelected(true);
                        slotMembers.put(index, statusUser);
                    }
                }
                boolean changed = false;
                if (state == 1) {
                    // States 1 and 2 map to gender 1 and 2. The row is refreshed only when the
                    // value changed and the profile is already displayed.
                    if (statusUser.gender != 1) {
                        statusUser.setGender(1);
                        changed = true;
                    }
                } else {
                    if (statusUser.gender != 2) {
                        statusUser.setGender(2);
                        changed = true;
                    }
                }
                // Rows are redrawn only for profiles already in members; pending ones are drawn
                // when they are inserted.
                if (changed && memberListView != null && members.contains(statusUser)) {
                    int memberIndex = members.indexOf(statusUser);
                    memberListView.notifyItemChanged(memberIndex);
                }
            }

            // For any state, a real profile records its seat and a fresh modifiedTime, which keeps
            // a running full sync from removing it, then takes its nickname and title from the
            // kernel user record when one exists.
            if (!statusUser.equals(emptyMember)) {
                statusUser.index = status.retryCount;
                statusUser.modifiedTime = System.currentTimeMillis();
                IODUser kernalUser = KernelUtil.getUserMgr().getUser(timestamp, false);
                if (kernalUser != null) {
                    String ni = kernalUser.getNickname();
                    String sig = kernalUser.getTitle();
                    boolean changed = false;
                    if (!ni.equals(statusUser.nickName)) {
                        changed = true;
                        statusUser.setNickName(ni);
                    }
                    if (!sig.equals(statusUser.signature)) {
                        statusUser.setSignature(sig);
                        changed = true;
                    }
                    if (changed && memberListView != null && members.contains(statusUser)) {
                        int memberIndex = members.indexOf(statusUser);
                        memberListView.notifyItemChanged(memberIndex);
                    }
                }

            }
            // State 3 moves the host mark: the previous topMember loses it and this profile
            // gets it.
            if (state == 3) {
                if (topMember != statusUser) {
                    topMember.setHost(false);
                    statusUser.setHost(true);
                    topMember = statusUser;
                }
            }
        }
        // Profiles created above that already have a nickname are inserted now.
        flushPendingMembers();
    }

    /**
     * This getter and those below go through getMember, so asking about an unknown uid creates and
     * queues a profile; uid 0 reads emptyMember.
     */
    public final int getSeatNo(long uid) {
        return getMember(uid).index;
    }

    public final boolean isOnMic(long uid) {
        return getMember(uid).selected;
    }

    public final boolean isPlatformManager(long uid) {
        return getMember(uid).platformManager;
    }

    public final boolean isRoomOwner(long uid) {
        return getMember(uid).roomOwner;
    }

    public final boolean hasWealthRank(long uid) {
        return getMember(uid).hasWealthRank;
    }

    public final boolean isRoomManager(long uid) {
        return getMember(uid).roomManager;
    }

    public final boolean isSituationController(long uid) {
        return getMember(uid).situationController;
    }

    public final NobilityInfo getStatus(long uid) {
        return getMember(uid).getNobility();
    }

    public final int getWealthRank(long uid) {
        return getMember(uid).wealthRank;
    }

    public final int getGender(long uid) {
        return getMember(uid).gender;
    }

    public final boolean isHost(long uid) {
        return getMember(uid).host;
    }

    /**
     * Serializes the request and sends it as command 1101; each caller supplies the callback that
     * parses the UidListResponse.
     */
    private static void sendUidListRequest(UidListRequest request, ODCSChannel.ResponseCallback callback) {
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 1101, callback);
    }

    /**
     * Type 1 is sent on room entry and type 0 for page loads and full syncs; page numbers start at
     * 1.
     */
    private static UidListRequest newUidListRequest(int roomId, int type, int page) {
        UidListRequest request = new UidListRequest();
        request.roomId = roomId;
        request.type = type;
        request.page = page;
        return request;
    }

    /**
     * Chunk size for member info requests after room entry: 45 uids go out as 20, 20 and 5.
     * requestPage uses chunks of 10 instead.
     */
    private static final int PAGE_SIZE = 20;

    private static MemberInfoRequest newMemberInfoRequest(int roomId, long[] uids) {
        MemberInfoRequest request = new MemberInfoRequest();
        request.uids = uids;
        request.roomId = roomId;
        return request;
    }

    /**
     * Posts one InsertMemberTask per pending profile that now has a nickname and removes it from
     * pendingMembers; profiles without one stay queued for a later flush.
     */
    public final void flushPendingMembers() {
        Iterator<UserProfile> pmit = pendingMembers.iterator();
        while (pmit.hasNext()) {
            final UserProfile pendingMember = pmit.next();
            if (pendingMember.nickName == null || TextUtils.isEmpty(pendingMember.nickName))
                continue;
            mainHandler.post(new InsertMemberTask(this, pendingMember));
            pmit.remove();
        }
    }

    /**
     * Sends command 1102; a successful reply is parsed, applied and followed by a flush so newly
     * named profiles get inserted. Parse failures and nonzero result codes are only logged, with
     * no retry.
     */
    private void sendMemberInfoRequest(MemberInfoRequest request) {
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 1102, new ODCSChannel.ResponseCallback() {
            @Override
            public final boolean onResult(byte[] recvBuf, byte[] sendBuf, int retryCount, int resultType, String extmsg) {
                if (resultType == 0) {
                    try {
                        MemberInfoResponse response = MessageNano.mergeFrom(new MemberInfoResponse(), recvBuf, 0, recvBuf.length);
                        applyMemberInfos(response.infos);
                        flushPendingMembers();
                        return true;
                    } catch (InvalidProtocolBufferNanoException e) {
                        ODLog.errorWithThrowable("UserStatusManager|GetRoomMemberInfo", "解析返回包出错.", e);
                        return false;
                    }
                } else {
                    ODLog.error("UserStatusManager|GetRoomMemberInfo", "返回错误码:" + resultType + ".不知如何处理.");
                    return false;
                }
            }

            @Override
            public final boolean onRawResponse(byte[] extMsg, int retCode) {
                return false;
            }
        });
    }

    /**
     * Handles two kinds of push. Command 4027 carries added, updated and removed members plus the
     * count and page size; 4002 and 4003 carry a CompositeMessage whose header is applied only
     * when its code equals this roomId.
     */
    public PushDispatcher.PushListener pushListener = new PushDispatcher.PushListener() {
        @Override
        public final void onPush(byte[] content, int cmd) {
            if (cmd == 4027) {
                try {
                    MemberInfoListPush push = MessageNano.mergeFrom(new MemberInfoListPush(), content, 0, content.length);
                    // Added and updated entries take the same path, and each batch is flushed so
                    // profiles that just got a nickname are inserted.
                    if (push.added.length > 0) {
                        applyMemberInfos(push.added);
                        flushPendingMembers();
                    }
                    if (push.updated.length > 0) {
                        applyMemberInfos(push.updated);
                        flushPendingMembers();
                    }
                    if (push.removed.length > 0) {
                        for (MemberInfo mi : push.removed) {
                            removeMember(mi.uid);
                        }
                    }
                    // Zero means not sent, so the count and page size change only on a nonzero,
                    // different value; updatePageCount runs either way.
                    if (push.memberCount != 0 && memberCount != push.memberCount) {
                        memberCount = push.memberCount;
                        notifyCountListeners();
                    }
                    if (push.pageSize != 0 && pageSize != push.pageSize) {
                        pageSize = push.pageSize;
                    }
                    updatePageCount();
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.errorWithThrowable("UserStatusManager|MemberInfoListPush", "解析返回包出错.", e);
                }
                return;
            }
            switch (cmd) {
                case 4002:
                case 4003: {
                    CompositeMessage message;
                    try {
                        message = CompositeMessage.parseFrom(content);
                    } catch (InvalidProtocolBufferNanoException e) {
                        ODLog.errorWithThrowable("UserStatusManager|DatingInfoPush", "解析返回包出错.", e);
                        message = null;
                    }
                    // A parse failure leaves message null, and the push is skipped.
                    if (message != null && message.code == roomId) {
                        if (message.header != null)
                            applyMemberListPush(message.header);
                    }
                    break;
                }

            }
        }
    };

    /**
     * Applies each MemberInfo to its profile, creating the profile if needed. Fields that affect
     * rank set modifiedTime and profile.changed; fields that only affect the row set the local
     * changed flag, which redraws it. Profiles marked changed and already inserted are queued in
     * pendingReorder, and one ReorderMembersTask is posted when the queue is not empty.
     */
    private void applyMemberInfos(MemberInfo[] infos) {
        for (int i = 0; i < infos.length; ++i) {
            MemberInfo info = infos[i];
            long uid = info.uid;
            UserProfile profile = getMember(uid);
            int flag = info.flags;

            // Flag bits: 2 platform manager, 4 room owner, 1024 room manager, 8 or 32 host, 2048
            // situation controller, 16 wealth rank. Example: flags 1030 is 1024 + 4 + 2, so room
            // manager, room owner and platform manager.
            boolean platformManager = (flag & 2) == 2;
            if (profile.platformManager != platformManager) {
                profile.platformManager = platformManager;
                profile.modifiedTime = System.currentTimeMillis();
                profile.changed = true;
            }

            boolean roomOwner = (flag & 4) == 4;
            if (profile.roomOwner != roomOwner) {
                profile.roomOwner = roomOwner;
                profile.modifiedTime = System.currentTimeMillis();
                profile.changed = true;
            }

            boolean roomManager = (flag & 1024) == 1024;
            if (profile.roomManager != roomManager) {
                profile.roomManager = roomManager;
                profile.modifiedTime = System.currentTimeMillis();
                profile.changed = true;
            }

            // Host and wealth rank go through setters and do not touch modifiedTime or changed in
            // this method.
            profile.setHost((flag & 8) == 8 || (flag & 32) == 32);

            boolean situationController = (flag & 2048) == 2048;
            if (profile.situationController != situationController) {
                profile.situationController = situationController;
                profile.modifiedTime = System.currentTimeMillis();
                profile.changed = true;
            }

            if ((flag & 16) == 16) {
                profile.setHasWealthRank(true);
                // With bit 16 the rank comes from info.status; without it the rank is reset to 0.
                profile.setWealthRank(info.status);
            } else {
                profile.setHasWealthRank(false);
                profile.setWealthRank(0);
            }

            // Separate from profile.changed: this only asks for the row to be redrawn, not for the
            // profile to move.
            boolean changed = false;

            // Empty strings and a zero count mean the field was not sent, so the stored nickname,
            // gender and signature are kept; info.count is used as the gender.
            if (!info.nickName.equals("")) {
                String nickName = info.nickName;
                if (!nickName.equals(profile.nickName)) {
                    changed = true;
                    profile.setNickName(nickName);
                }
            }
            if (info.count != 0) {
                if (info.count != profile.gender) {
                    changed = true;
                    profile.setGender(info.count);
                }
            }

            if (!info.signature.equals("")) {
                String signature = info.signature;
                if (!signature.equals(profile.signature)) {
                    profile.setSignature(signature);
                    changed = true;
                }
            }

            BatchItem batch = info.batch;
            if (batch != null) {
                if (batch.audit != null) {
                    // A nonempty gift list replaces profile.items; each slot is stamped with
                    // elapsedRealtime at receipt, which getActiveItems uses as its start time.
                    GiftItem[] gifts = batch.audit.items;
                    if (gifts != null && gifts.length > 0) {
                        List<UserProfile.Slot> items = new ArrayList<>();
                        for (GiftItem gift : gifts) {
                            UserProfile.Slot slot = new UserProfile.Slot();
                            slot.id = SystemClock.elapsedRealtime();
                            slot.info = gift;
                            items.add(slot);
                        }
                        if (!items.isEmpty()) {
                            profile.items.clear();
                            profile.items.addAll(items);
                        }
                    }
                }
                if (batch.user != null) {
                    // A wing keyed vip_wing sets a TimedBadgeUrl on the profile and posts an event
                    // carrying the uid.
                    for (WingItem wing : batch.user.wings) {
                        if ("vip_wing".equals(wing.key)) {
                            getMember(uid).badge = TimedBadgeUrl.create(uid, wing.url);
                            ODFacade.postEvent("even_get_user_wings", uid);
                        }
                    }
                }
            }
            // A nobility that differs from getNobility() but equals the stored nobility field only
            // redraws the row; otherwise it replaces the field and marks the profile for
            // reordering.
            if (info.nobility != null && info.nobility.detail != null) {
                NobilityInfo nobility = new NobilityInfo(info.nobility);
                if (!nobility.equals(profile.getNobility())) {
                    if (profile.nobility != null && profile.nobility.equals(nobility)) {
                        changed = true;
                    } else {
                        profile.nobility = nobility;
                        profile.modifiedTime = System.currentTimeMillis();
                        changed = true;
                        profile.changed = true;
                    }
                }
            }

            // members.contains guards indexOf, so only displayed rows are redrawn.
            if (memberListView != null && changed) {
                if (members.contains(profile)) {
                    int memberIdx = members.indexOf(profile);
                    memberListView.notifyItemChanged(memberIdx);
                }
            }
            // Profiles still in pendingMembers are not queued, since InsertMemberTask places them
            // using their current fields.
            if (!pendingMembers.contains(profile) && profile.changed) {
                pendingReorder.add(profile);
            }
        }
        // Posted after the whole batch, so one task handles every profile queued here.
        if (pendingReorder.size() > 0) {
            mainHandler.post(new ReorderMembersTask(this));
        }
    }

    /**
     * Passes the current memberCount to every listener in the list, in list order.
     */
    private void notifyCountListeners() {
        for (CountListener listener : countListeners) {
            listener.onCountChanged(memberCount);
        }
    }

    /**
     * pageCount is ceil(memberCount / pageSize): 45 members at 20 per page give 3 pages. If either
     * value is 0 the update is skipped, and on a change, pages above the new count leave
     * loadedPages.
     */
    private void updatePageCount() {
        if (memberCount == 0)
            return;
        if (pageSize == 0)
            return;
        int lastPageCount = (int) Math.ceil((double) memberCount / pageSize);
        if (lastPageCount != pageCount) {
            pageCount = lastPageCount;
            Iterator<Integer> lpit = loadedPages.iterator();
            while (lpit.hasNext()) {
                int page = lpit.next();
                if (page > lastPageCount)
                    lpit.remove();
            }
        }
    }

    /**
     * Callback for full sync pages. Each reply sets minTime for its uids and records those uids
     * and its page; once pages 1 through pageCount have all replied, profiles that no page listed
     * and that were not modified since syncStartMillis are removed, and syncing ends. Any failure
     * resends the same request bytes with this callback.
     */
    private ODCSChannel.ResponseCallback uidListCallback = new ODCSChannel.ResponseCallback() {

        @Override
        public final boolean onResult(byte[] recvBuf, byte[] sendBuf, int retryCount, int resultType,
                                      String extmsg) {
            if (resultType == 0) {
                try {
                    UidListResponse response = UidListResponse.parseFrom(recvBuf);
                    long[] uids = response.uids;
                    int page = response.page;
                    for (int i = 0; i < uids.length; ++i) {
                        long uid = uids[i];
                        getMember(uid).setMinTime((long) (page * POSITION_LIMIT + i));
                    }
                    for (long uid : uids) {
                        receivedUids.add(uid);
                    }
                    receivedPages.add(response.page);
                    boolean completed = true;
                    for (int i = 1; i <= pageCount; ++i) {
                        if (!receivedPages.contains(i)) {
                            completed = false;
                            break;
                        }
                    }
                    // once every page has arrived, drop members missing from all pages
                    if (completed) {
                        // Uids are gathered first because removeMember removes from membersByUid,
                        // which would break iteration over its key set.
                        List<Long> removedUids = new LinkedList<>();
                        for (Long uid : membersByUid.keySet()) {
                            if (!receivedUids.contains(uid) && getMember(uid).modifiedTime < syncStartMillis) {
                                removedUids.add(uid);
                            }
                        }
                        for (Long uid : removedUids) {
                            removeMember(uid);
                        }
                        syncing = false;
                    }
                    return true;
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.errorWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.重试", e);
                }
            } else {
                ODLog.error("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultType + ".重试.");
            }
            // The request is rebuilt from sendBuf, so the retry asks for the same room, type and
            // page.
            try {
                sendUidListRequest(UidListRequest.parseFrom(sendBuf), uidListCallback);
            } catch (InvalidProtocolBufferNanoException e) {
                ODLog.errorWithThrowable("UserStatusManager|GetRoomMemberUidListReq", "解析sendBuf出错,这是很不可能的.", e);
            }
            return false;
        }

        @Override
        public final boolean onRawResponse(byte[] extMsg, int retCode) {
            return false;
        }
    };

    /**
     * A page joins loadedPages only after a successful reply, so a request still in flight can be
     * sent again.
     */
    public void ensurePageLoaded(int page) {
        if (loadedPages.contains(page))
            return;
        requestPage(page);
    }

    public Room.RoomListener userEventListener = new Room.RoomListener() {

        @Override
        public void onMemberUpdate(MoveStats stats) {
            // stats.duration acts as a list sequence: zero is ignored, and a refresh needs a value
            // above memberListSequence and refreshIntervalSec seconds since the last refresh.
            // Example: with an interval of 30 and a last refresh at t ms, nothing happens until
            // after t + 30000.
            if (stats.duration == 0)
                return;
            if (stats.duration > memberListSequence && System.currentTimeMillis() > lastRefreshMillis + refreshIntervalSec * 1000) {
                lastRefreshMillis = System.currentTimeMillis();

                // 发起全量刷新
                if (!syncing) {
                    syncing = true;
                    receivedUids.clear();
                    receivedPages.clear();
                    syncStartMillis = System.currentTimeMillis();

                    // Every page from 1 through pageCount is requested at once with
                    // uidListCallback, which ends the sync once all of them have replied.
                    for (int i = 1; i <= pageCount; ++i) {
                        sendUidListRequest(newUidListRequest((int) UserStatusManager.this.roomId, 0, i), uidListCallback);
                    }
                }

                // 对所有知道的页立即刷新缓存
                for (int page : loadedPages) {
                    // Each loaded page is re-requested through handler, after this call returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestPage(page);
                        }
                    });
                }
            }
        }

        // Kept so the delayed retry in onRawResponse resends the same room entry request.
        UidListRequest request;
        int roomId;

        // On room entry, applies the event header, then asks for type 1 page 1. Its reply sets the
        // count and minTime and requests member info in chunks of PAGE_SIZE; unlike requestPage,
        // it checks no seq and does not touch loadedPages or pageSize.
        @Override
        public void onRoomInfoUpdated(final Room room, MemberListEvent event) {
            applyMemberListPush(event.header);
            roomId = (int) room.getRoomId();
            request = newUidListRequest(roomId, 1, 1);
            sendUidListRequest(request, new ODCSChannel.ResponseCallback() {

                @Override
                public boolean onResult(byte[] recvBuf, byte[] sendBuf, int retryCount, int resultType,
                                        String extmsg) {
                    if (resultType == 0) {
                        try {
                            UidListResponse response = UidListResponse.parseFrom(recvBuf);
                            if (response.memberCount != 0) {
                                memberCount = response.memberCount;
                                notifyCountListeners();
                            }
                            long[] uids = response.uids;
                            int page = response.page;
                            for (int i = 0; i < uids.length; ++i) {
                                long uid = uids[i];
                                getMember(uid).setMinTime((long) (page * POSITION_LIMIT + i));
                            }

                            // Splitting: 45 uids give two full pieces of 20 and a remainder piece
                            // of 5; 20 or fewer go out as one request.
                            List<long[]> uidsPieces = new LinkedList<long[]>();
                            if (uids.length > PAGE_SIZE) {
                                int pieceCount = uids.length / PAGE_SIZE;
                                for (int i = 0; i < pieceCount; ++i) {
                                    long[] piece = new long[PAGE_SIZE];
                                    System.arraycopy(uids, i * PAGE_SIZE, piece, 0, PAGE_SIZE);
                                    uidsPieces.add(piece);
                                }
                                if (uids.length > pieceCount * PAGE_SIZE) {
                                    long[] piece = new long[uids.length - pieceCount * PAGE_SIZE];
                                    System.arraycopy(uids, pieceCount * PAGE_SIZE, piece, 0, piece.length);
                                    uidsPieces.add(piece);
                                }
                            } else {
                                uidsPieces.add(uids);
                            }

                            for (long[] uidspiece : uidsPieces) {
                                MemberInfoRequest minfo = newMemberInfoRequest(roomId, uidspiece);
                                sendMemberInfoRequest(minfo);
                            }
                            return true;
                        } catch (InvalidProtocolBufferNanoException e) {
                            ODLog.errorWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.", e);
                        }
                    } else {
                        ODLog.error("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultType + ".不知如何处理.");
                    }
                    return false;
                }

                @Override
                public boolean onRawResponse(byte[] extMsg, int retCode) {
                    // Logs and resends the same request after 10 seconds on the main looper,
                    // reusing this callback, and does so again on each timeout.
                    ODLog.debug("UserStatusManager|GetRoomMemberUidList", "进房间请求有身份用户信息时超时.重试.");
                    if (mainHandler != null) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendUidListRequest(request, callback);
                            }
                        }, 10000);
                    }
                    return true;
                }

                // Captures this anonymous callback for the delayed Runnable, where this would
                // refer to the Runnable instead.
                ODCSChannel.ResponseCallback callback = this;

            });
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
        }

        // Created with no looper argument while the manager is built, so it uses the looper of the
        // thread that first called getInstance for this room.
        Handler handler = new Handler();

    };

    /**
     * Requests one type 0 page. Its reply is applied only when seq is nonzero and not below
     * memberListSequence; equal seqs are accepted, so refreshing a page at the same seq works. An
     * applied reply updates the interval, tag, count, page size and page count, sets minTime, and
     * requests member info in chunks of 10.
     */
    private void requestPage(final int page) {
        sendUidListRequest(newUidListRequest((int) roomId, 0, page), new ODCSChannel.ResponseCallback() {
            @Override
            public boolean onResult(byte[] recvBuf, byte[] sendBuf, int retryCount, int resultType, String extmsg) {
                if (resultType == 0) {
                    try {
                        UidListResponse response = UidListResponse.parseFrom(recvBuf);
                        if (response.seq != 0 && memberListSequence <= response.seq) {
                            memberListSequence = response.seq;
                            refreshIntervalSec = response.refreshIntervalSec;
                            roomTag = response.roomTag;
                            if (response.memberCount != 0 && memberCount != response.memberCount) {
                                memberCount = response.memberCount;
                                notifyCountListeners();
                            }
                            if (response.pageSize != 0 && pageSize != response.pageSize) {
                                pageSize = response.pageSize;
                            }
                            updatePageCount();
                            long[] uids = response.uids;
                            int page = response.page;
                            for (int i = 0; i < uids.length; ++i) {
                                long uid = uids[i];
                                getMember(uid).setMinTime((long) (page * POSITION_LIMIT + i));
                            }

                            List<long[]> uidsPieces = new LinkedList<long[]>();
                            // Chunks of 10: 25 uids go out as 10, 10 and 5.
                            final int piecePageSize = 10;
                            if (uids.length > piecePageSize) {
                                int pieceCount = uids.length / piecePageSize;
                                for (int i = 0; i < pieceCount; ++i) {
                                    long[] piece = new long[piecePageSize];
                                    System.arraycopy(uids, i * piecePageSize, piece, 0, piecePageSize);
                                    uidsPieces.add(piece);
                                }
                                if (uids.length > pieceCount * piecePageSize) {
                                    long[] piece = new long[uids.length - pieceCount * piecePageSize];
                                    System.arraycopy(uids, pieceCount * piecePageSize, piece, 0, piece.length);
                                    uidsPieces.add(piece);
                                }
                            } else {
                                uidsPieces.add(uids);
                            }

                            for (long[] uidspiece : uidsPieces) {
                                MemberInfoRequest minfo = newMemberInfoRequest((int) roomId, uidspiece);
                                sendMemberInfoRequest(minfo);
                            }
                        } else {
                            ODLog.debug("UserStatusManager|dealWithGetRoomMemberUidListRsp", "收到的GetRoomMemberUidListRsp的seq是" + response.seq + "比已应用过的mMemberListSequence:" + memberListSequence
                                    + "小,因此忽略.");
                        }
                        // Runs for any parsed reply, applied or ignored, and records response.page
                        // rather than the page that was requested.
                        loadedPages.add(response.page);
                        return true;
                    } catch (InvalidProtocolBufferNanoException e) {
                        ODLog.errorWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.", e);
                    }
                } else {
                    ODLog.error("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultType + ".不知如何处理.");
                }
                return false;
            }

            @Override
            public boolean onRawResponse(byte[] extMsg, int retCode) {
                // A timeout is logged and not retried; the page stays out of loadedPages, so
                // ensurePageLoaded can ask again.
                ODLog.debug("UserStatusManager|GetRoomMemberUidList", "请求第" + page + "页成员列表时超时.放弃.");
                return true;
            }
        });
    }

    /**
     * Removes slots whose start time plus info.width seconds has passed, then returns the
     * profile's own list. Example: a slot stamped 5000 with width 3 expires at elapsedRealtime
     * 8000. The loop runs backwards so removals do not shift indices not yet visited.
     */
    public final List<UserProfile.Slot> getActiveItems(long uid) {
        UserProfile profile = getMember(uid);
        for (int i = profile.items.size() - 1; i >= 0; --i) {
            UserProfile.Slot item = profile.items.get(i);
            if (item.id + item.info.width * 1000 <= SystemClock.elapsedRealtime())
                profile.items.remove(i);
        }
        return profile.items;
    }

    /**
     * Cancels the profile's TimedBadgeUrl if one is set; the field itself is kept.
     */
    public final void playWingBadge(long uid) {
        TimedBadgeUrl badgeUrl = getMember(uid).badge;
        if (badgeUrl != null) {
            badgeUrl.cancel();
        }
    }

    /**
     * Receives memberCount each time notifyCountListeners runs; listeners are added to
     * countListeners directly.
     */
    public interface CountListener {
        void onCountChanged(int max);
    }

}
