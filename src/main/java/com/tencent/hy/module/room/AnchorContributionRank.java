/*
 * Keeps an anchor's contribution ranking current and tells registered observers when it changes.
 * Full rankings reach onRankInfoReceive from a query callback or from packet command 538/5.
 * Incremental broadcasts reach onBroadcastRankUpdate as packet 390/48. Both build RankDataItem
 * lists and hand them to the main thread, where an accepted list becomes rankList and a batch user
 * query is sent for its uins. While that query is outstanding, isPendingUpdate parks newer lists
 * in pendingRankList. loginObserver matches the result by requestSeq, fills head urls, notifies
 * observers, then promotes any parked list and schedules refreshRunnable.
 */
package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.update.ObserverContainer;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserQueryService;
import com.tencent.hy.kernel.net.PacketFilter;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.qt.framework.util.CollectionUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The constructor registers this object as a packet listener, so the proxy server can hand packets
 * to accept as soon as the object exists.
 */
public class AnchorContributionRank implements ObserverContainer<AnchorContributionRank.RankObserver>, PacketFilter {
    private final int rankCmd;

    public ObserverContainer.ObserverList<RankObserver> observers;
    public long anchorUin;
    public long roomUin;
    public long roomId;
    /**
     * True from the moment a batch user query is sent until its matching result arrives, or until
     * the send fails with a negative sequence. While it is true, new lists go to pendingRankList
     * instead of replacing rankList.
     */
    public boolean isPendingUpdate;
    /**
     * Starts true and is cleared by the first full reply or broadcast processed on the main
     * thread. While it is true, any non-empty broadcast counts as a change without being compared
     * against rankList.
     */
    public boolean isFirstLoad;
    public long requestTime;
    /**
     * Current ranking. On each replacement the old list object is cleared and a fresh copy is
     * installed, so anyone still holding the old object sees it empty. getRankList and the
     * observer calls hand out copies instead.
     */
    public List<RankDataItem> rankList;
    /**
     * Newest list received while a batch user query was outstanding. Each new arrival replaces it,
     * so only the latest is kept, and loginObserver promotes it to rankList once the query result
     * arrives.
     */
    public List<RankDataItem> pendingRankList;
    /**
     * Sequence returned by sendBatchQuery. A negative value means the send failed, and
     * loginObserver ignores any result whose requestId differs, so only the latest query counts.
     */
    int requestSeq;

    public AnchorContributionRank() {
        this.rankCmd = 1012;
        this.isPendingUpdate = false;
        this.isFirstLoad = true;
        this.observers = new ObserverContainer.ObserverList<>();
        // Re-queries user info for the uins currently in rankList, using the sub-room id. It is
        // posted 2 seconds after a parked list is promoted, so the promoted list gets its own head
        // urls.
        this.refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                AnchorContributionRank anchorContributionRank = AnchorContributionRank.this;
                RoomContext.getInstance();
                long subRoomId = RoomContext.getSubRoomId();
                UserQueryService userQueryService = (UserQueryService) ServiceLocator.getInstance().get("user_service");
                // Nothing is sent when the user service is missing or the list is null or empty,
                // and in that case isPendingUpdate is left unchanged.
                if (userQueryService != null && anchorContributionRank.rankList != null && anchorContributionRank.rankList.size() > 0) {
                    int i = 0;
                    long[] uins = new long[anchorContributionRank.rankList.size()];
                    while (true) {
                        int i2 = i;
                        if (i2 >= anchorContributionRank.rankList.size()) {
                            break;
                        }
                        uins[i2] = anchorContributionRank.rankList.get(i2).uin;
                        i = i2 + 1;
                    }
                    // The pending flag and the listener are set before sending, so the listener is
                    // in place before any result can arrive and lists arriving meanwhile are
                    // parked.
                    anchorContributionRank.isPendingUpdate = true;
                    NotificationCenter.getInstance().addObserver(anchorContributionRank.loginObserver);
                    anchorContributionRank.requestSeq = userQueryService.sendBatchQuery(subRoomId, uins);
                    // A negative sequence means the query was not sent. The registration and the
                    // pending flag are undone, so incoming lists replace rankList directly again.
                    if (anchorContributionRank.requestSeq < 0) {
                        NotificationCenter.getInstance().removeObserver(anchorContributionRank.loginObserver);
                        anchorContributionRank.isPendingUpdate = false;
                    }
                }
            }
        };
        // Receives batch user query results through NotificationCenter. A result whose requestId
        // is not the latest requestSeq is ignored.
        this.loginObserver = new TypedListener<UserBatchResult>(UserBatchResult.class) {
            @Override
            public final void onEvent(UserBatchResult userBatchResult) {
                if (userBatchResult.requestId != AnchorContributionRank.this.requestSeq) {
                    return;
                }
                // The pending flag is cleared for every matching result, success or not, so later
                // lists replace rankList directly even when the query failed.
                AnchorContributionRank.this.isPendingUpdate = false;
                switch (userBatchResult.result) {
                    case 0:
                        boolean found = false;
                        // An empty user list or a missing rankList ends handling here, without
                        // notifying observers or promoting a parked list.
                        if (CollectionUtils.isEmpty(userBatchResult.users) || AnchorContributionRank.this.rankList == null) {
                            return;
                        }
                        // For each returned user, copies its headKey into the first rankList item
                        // with the same uin. found records whether any item got a head url.
                        for (UserInfo userInfo : userBatchResult.users) {
                            for (RankDataItem item : AnchorContributionRank.this.rankList) {
                                if (userInfo.uin == item.uin) {
                                    item.headUrl = userInfo.headKey;
                                    found = true;
                                    break;
                                }
                            }
                        }
                        // With no match, observers are not told and pendingRankList is not
                        // promoted.
                        if (found) {
                            ArrayList arrayList = new ArrayList();
                            Iterator<RankDataItem> iterator = AnchorContributionRank.this.rankList.iterator();
                            while (iterator.hasNext()) {
                                RankDataItem item = iterator.next();
                                // Only the broadcast comparison sets isHighlighted, for new
                                // entries and for a new first place.
                                if (item.isHighlighted) {
                                    arrayList.add(item);
                                }
                            }
                            // With no highlighted item, the whole list goes out as UPDATE_LIST 1.5
                            // seconds later. The snapshot is taken now because rankList may be
                            // cleared just below when a parked list is promoted.
                            if (arrayList.size() <= 0) {
                                final AnchorContributionRank anchorContributionRank = AnchorContributionRank.this;
                                final ArrayList snapshot = new ArrayList(AnchorContributionRank.this.rankList);
                                ThreadManager.getInstance().postMainDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        anchorContributionRank.notifyObservers(EventType.UPDATE_LIST, snapshot);
                                    }
                                }, 1500);
                            } else {
                                // When there are highlighted items, only they are sent, as IN_RANK
                                // right away, and this path sends no UPDATE_LIST.
                                AnchorContributionRank.this.notifyObservers(EventType.IN_RANK, arrayList);
                            }
                            // A parked list that is a different object from rankList replaces it,
                            // and refreshRunnable fetches head urls for it 2 seconds later.
                            if (AnchorContributionRank.this.pendingRankList != null && AnchorContributionRank.this.pendingRankList != AnchorContributionRank.this.rankList) {
                                if (AnchorContributionRank.this.rankList != null) {
                                    AnchorContributionRank.this.rankList.clear();
                                }
                                AnchorContributionRank.this.rankList = new ArrayList(AnchorContributionRank.this.pendingRankList);
                                if (AnchorContributionRank.this.pendingRankList != null) {
                                    AnchorContributionRank.this.pendingRankList.clear();
                                    AnchorContributionRank.this.pendingRankList = null;
                                }
                                ThreadManager.getInstance().postMainDelayed(AnchorContributionRank.this.refreshRunnable, 2000L);
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // Without a proxy server service no packets arrive, and only the query callbacks feed the
        // ranking.
        ProxyServer proxyServer = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
        if (proxyServer != null) {
            proxyServer.addPacketListener(this);
        }
    }

    /**
     * Searches rankList first and then pendingRankList, so a user counts as ranked as soon as a
     * parked list contains them. It returns false at once when rankList is null, even if
     * pendingRankList holds items.
     */
    public final boolean containsUin(long uin) {
        if (this.rankList == null) {
            return false;
        }
        Iterator<RankDataItem> it = this.rankList.iterator();
        while (it.hasNext()) {
            if (it.next().uin == uin) {
                return true;
            }
        }
        if (this.pendingRankList != null) {
            Iterator<RankDataItem> it2 = this.pendingRankList.iterator();
            while (it2.hasNext()) {
                if (it2.next().uin == uin) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when uin is at index 0 of rankList; the parked list is not consulted. Index 0 is
     * the top contributor only when the list was sorted.
     */
    public final boolean isFirst(long uin) {
        return this.rankList != null && this.rankList.size() > 0 && this.rankList.get(0).uin == uin;
    }

    public final boolean addObserver(RankObserver rankObserver) {
        return this.observers.addObserver(rankObserver);
    }

    /**
     * Returns a copy, so callers keep its contents when rankList is cleared on the next
     * replacement. Returns null until a list has been installed.
     */
    public final List<RankDataItem> getRankList() {
        if (this.rankList != null) {
            return new ArrayList(this.rankList);
        }
        return null;
    }

    /**
     * IN_RANK carries only the highlighted items; UPDATE_LIST carries the whole list.
     */
    public enum EventType {
        IN_RANK,
        UPDATE_LIST,
        CLEAR_LIST,
    }

    @Override
    public final boolean accept(RecvPacket recvPacket) {
        if (recvPacket.cmd == 538 && recvPacket.subCmd == 5) {
            onRankInfoReceive(recvPacket.body, 0L);
            return true;
        } else if (recvPacket.cmd != 390 || recvPacket.subCmd != 48) {
            return false;
        } else {
            return onBroadcastRankUpdate(recvPacket);
        }
    }

    /**
     * Each list this class passes is a separate ArrayList, but its items are the same objects held
     * in rankList, so editing an item changes the ranking itself.
     */
    public interface RankObserver extends ObserverContainer.Observer {
        void onRankUpdated(EventType eventType, List<RankDataItem> list);
    }

    /**
     * One ranked user. headUrl is filled later from batch user query results. isNewEntry and
     * isHighlighted are set only by the broadcast comparison, and isHighlighted decides whether
     * loginObserver sends IN_RANK.
     */
    public static class RankDataItem {
        public long uin;
        public String nickName;
        public int contributionCount;
        public String headUrl;
        public boolean isNewEntry = false;
        boolean isHighlighted = false;

        public RankDataItem() {
        }
    }

    public Runnable refreshRunnable;

    public TypedListener<UserBatchResult> loginObserver;

    /**
     * Parses a full ranking reply and reports its result and elapsed time. It builds a list only
     * when anchorUin equals both the current room id and the reply's anchor_uin. startTime is an
     * uptimeMillis value, or 0 when the reply comes from accept.
     */
    void onRankInfoReceive(byte[] data, long startTime) {
        ProtocalVipRank.VIPRankProto vIPRankProto;
        Logger2.verbose("AnchorContributionRank", "OnRankInfoReceive");
        try {
            vIPRankProto = new ProtocalVipRank.VIPRankProto();
            vIPRankProto.mergeFrom(data);
        } catch (Exception e) {
            Logger2.logException(e);
            Logger2.warn("AnchorContributionRank", "ProtocalVipRank ParseFrom failed!");
            return;
        }
        new ReportHelper.ReportBuilder().setAction("0x21a_0x05").addParam("result", 0).addParam("res1", String.valueOf(vIPRankProto.result.get())).addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).report();
        RoomContext.getInstance();
        // A reply that arrives while anchorUin is not the current room is dropped after it has
        // been reported.
        if (this.anchorUin != RoomContext.getRoomId()) {
            Logger2.info("AnchorContributionRank", "OnRankInfoReceive, but mAnchorUin is not curAuin.return. mAnchorUin:" + this.anchorUin);
            return;
        }
        final List<RankDataItem> list = new ArrayList<>();
        // A missing response, a different anchor or a null info list leaves the list empty. Unless
        // a query is pending, that empty list still replaces rankList below, with no query sent
        // and no observer told.
        if (!(vIPRankProto.query_viprank_normal_new_rsp == null || this.anchorUin != vIPRankProto.query_viprank_normal_new_rsp.anchor_uin.get() || vIPRankProto.query_viprank_normal_new_rsp.user_vip_infos.get() == null)) {
            for (int i = 0; i < vIPRankProto.query_viprank_normal_new_rsp.user_vip_infos.size(); i++) {
                RankDataItem rankDataItem = new RankDataItem();
                rankDataItem.uin = vIPRankProto.query_viprank_normal_new_rsp.user_vip_infos.get(i).user_uin.get();
                rankDataItem.nickName = vIPRankProto.query_viprank_normal_new_rsp.user_vip_infos.get(i).qt_name.get();
                rankDataItem.contributionCount = vIPRankProto.query_viprank_normal_new_rsp.user_vip_infos.get(i).con_num.get();
                list.add(rankDataItem);
            }
        }
        // Sorts by contribution, highest first. The comparator returns second minus first: for
        // counts 5 and 9 it gives 9 - 5 = 4 > 0, which places 9 before 5.
        Collections.sort(list, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return ((RankDataItem) second).contributionCount - ((RankDataItem) first).contributionCount;
            }
        });
        // State is touched only on the main thread. While a user query is pending the list is
        // parked; otherwise it becomes rankList and a new batch query is sent using roomUin.
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public final void run() {
                // A full reply ends first-load mode, so later broadcasts are compared against
                // rankList.
                AnchorContributionRank.this.isFirstLoad = false;
                if (AnchorContributionRank.this.isPendingUpdate) {
                    if (AnchorContributionRank.this.pendingRankList != null) {
                        AnchorContributionRank.this.pendingRankList.clear();
                    }
                    AnchorContributionRank.this.pendingRankList = new ArrayList(list);
                    return;
                }
                if (AnchorContributionRank.this.rankList != null) {
                    AnchorContributionRank.this.rankList.clear();
                }
                AnchorContributionRank.this.rankList = new ArrayList(list);
                AnchorContributionRank anchorContributionRank = AnchorContributionRank.this;
                long roomUin = AnchorContributionRank.this.roomUin;
                UserQueryService userQueryService = (UserQueryService) ServiceLocator.getInstance().get("user_service");
                if (userQueryService != null && anchorContributionRank.rankList != null && anchorContributionRank.rankList.size() > 0) {
                    int i = 0;
                    long[] uins = new long[anchorContributionRank.rankList.size()];
                    while (true) {
                        int i2 = i;
                        if (i2 >= anchorContributionRank.rankList.size()) {
                            break;
                        }
                        uins[i2] = anchorContributionRank.rankList.get(i2).uin;
                        i = i2 + 1;
                    }
                    anchorContributionRank.isPendingUpdate = true;
                    NotificationCenter.getInstance().addObserver(anchorContributionRank.loginObserver);
                    anchorContributionRank.requestSeq = userQueryService.sendBatchQuery(roomUin, uins);
                    if (anchorContributionRank.requestSeq < 0) {
                        NotificationCenter.getInstance().removeObserver(anchorContributionRank.loginObserver);
                        anchorContributionRank.isPendingUpdate = false;
                    }
                }
            }
        });
    }

    /**
     * Reads a framed broadcast in this order: a leading long that, narrowed to int, must equal
     * 1012; a long and an int that are skipped; one byte that must be 4; then a length-prefixed
     * protobuf body. A mismatched frame or a parse failure returns false, so accept does not claim
     * the packet.
     */
    private boolean onBroadcastRankUpdate(RecvPacket recvPacket) {
        List<RankDataItem> items = new ArrayList<>();
        try {
            PacketReader reader = new PacketReader(recvPacket.body);
            if (((int) reader.readLong()) != 1012) {
                return false;
            }
            Logger2.info("AnchorContributionRank", "onBroadcastRankUpdate");
            reader.readLong();
            reader.readInt();
            if (4 != reader.stream.read()) {
                return false;
            }
            int length = reader.readInt();
            // A zero or negative length leaves items empty. The main-thread step then treats it as
            // no change, which replaces rankList with an empty list and sends an empty
            // UPDATE_LIST.
            if (length > 0) {
                byte[] body = new byte[length];
                reader.readBytes(body);
                ProtocalVipRank.BroadcastInfoVIPRankNoamalNew broadcastInfo;
                try {
                    broadcastInfo = new ProtocalVipRank.BroadcastInfoVIPRankNoamalNew();
                    broadcastInfo.mergeFrom(body);
                } catch (Exception e) {
                    // Body parse errors and stream read errors are reported under distinct action
                    // names.
                    new ErrorReporter().setModule("AnchorContributionRank").setAction("parse_contribution_rank_update_fail_1").addParam("res1", e.toString()).report();
                    return false;
                }
                long broadcastAnchorUin = broadcastInfo.anchor_uin.get();
                RoomContext.getInstance();
                // Only broadcasts for the current room id are used; any other leaves items empty.
                if (broadcastAnchorUin == RoomContext.getRoomId() && broadcastInfo.user_vip_infos.get() != null) {
                    for (int i = 0; i < broadcastInfo.user_vip_infos.size(); i++) {
                        RankDataItem rankDataItem = new RankDataItem();
                        rankDataItem.uin = broadcastInfo.user_vip_infos.get(i).user_uin.get();
                        rankDataItem.nickName = broadcastInfo.user_vip_infos.get(i).qt_name.get();
                        rankDataItem.contributionCount = broadcastInfo.user_vip_infos.get(i).con_num.get();
                        items.add(rankDataItem);
                    }
                }
            }
        } catch (IOException e2) {
            new ErrorReporter().setModule("AnchorContributionRank").setAction("parse_contribution_rank_update_fail_2").addParam("res1", e2.toString()).report();
            return false;
        }
        final List<RankDataItem> newList = new ArrayList<>(items);
        // The decision runs on the main thread, where it reads rankList and isFirstLoad without
        // racing the other handlers that post there.
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public final void run() {
                // Change rules: an empty list is never a change. During first load any non-empty
                // list is. With no prior ranking, every item is marked new and highlighted.
                // Otherwise a change is a uin missing from rankList or a different first place.
                // Example: old [A,B] and new [B,C] makes C new, and B now leads instead of A, so B
                // is highlighted too.
                boolean changed;
                if (newList == null || newList.size() <= 0) {
                    changed = false;
                } else if (AnchorContributionRank.this.isFirstLoad) {
                    changed = true;
                } else if (AnchorContributionRank.this.rankList == null || AnchorContributionRank.this.rankList.size() == 0) {
                    for (RankDataItem rankDataItem : newList) {
                        rankDataItem.isNewEntry = true;
                        rankDataItem.isHighlighted = true;
                    }
                    changed = newList.size() > 0;
                } else {
                    boolean hasNewEntry = false;
                    // Only this branch sorts the broadcast, so first-load lists and lists
                    // replacing an empty ranking keep broadcast order.
                    Collections.sort(newList, new Comparator() {
                        @Override
                        public final int compare(Object first, Object second) {
                            return ((RankDataItem) second).contributionCount - ((RankDataItem) first).contributionCount;
                        }
                    });
                    for (RankDataItem item : newList) {
                        boolean found = false;
                        for (RankDataItem oldItem : AnchorContributionRank.this.rankList) {
                            if (item.uin == oldItem.uin) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            item.isNewEntry = true;
                            item.isHighlighted = true;
                            hasNewEntry = true;
                        }
                    }
                    // A change of the first place counts as an update as well
                    if (newList.size() <= 0 || newList.get(0).uin == AnchorContributionRank.this.rankList.get(0).uin) {
                        changed = hasNewEntry;
                    } else {
                        // The new leader is highlighted even if it was already ranked, so it is
                        // included in the IN_RANK list after the head query.
                        newList.get(0).isHighlighted = true;
                        changed = true;
                    }
                }
                if (changed) {
                    // A change is handled like a full reply: it is parked while a query is
                    // pending, or else installed with a new batch query using the sub-room id.
                    // Observers hear about it only through loginObserver.
                    if (AnchorContributionRank.this.isPendingUpdate) {
                        if (AnchorContributionRank.this.pendingRankList != null) {
                            AnchorContributionRank.this.pendingRankList.clear();
                        }
                        AnchorContributionRank.this.pendingRankList = new ArrayList(newList);
                    } else {
                        if (AnchorContributionRank.this.rankList != null) {
                            AnchorContributionRank.this.rankList.clear();
                        }
                        AnchorContributionRank.this.rankList = new ArrayList(newList);
                        AnchorContributionRank anchorContributionRank = AnchorContributionRank.this;
                        RoomContext.getInstance();
                        long subRoomId = RoomContext.getSubRoomId();
                        UserQueryService userQueryService = (UserQueryService) ServiceLocator.getInstance().get("user_service");
                        if (userQueryService != null && anchorContributionRank.rankList != null && anchorContributionRank.rankList.size() > 0) {
                            int i = 0;
                            long[] uins = new long[anchorContributionRank.rankList.size()];
                            while (true) {
                                int i2 = i;
                                if (i2 >= anchorContributionRank.rankList.size()) {
                                    break;
                                }
                                uins[i2] = anchorContributionRank.rankList.get(i2).uin;
                                i = i2 + 1;
                            }
                            anchorContributionRank.isPendingUpdate = true;
                            NotificationCenter.getInstance().addObserver(anchorContributionRank.loginObserver);
                            anchorContributionRank.requestSeq = userQueryService.sendBatchQuery(subRoomId, uins);
                            if (anchorContributionRank.requestSeq < 0) {
                                NotificationCenter.getInstance().removeObserver(anchorContributionRank.loginObserver);
                                anchorContributionRank.isPendingUpdate = false;
                            }
                        }
                    }
                } else {
                    // Keep the head urls already known for the same users
                    for (RankDataItem item : newList) {
                        for (RankDataItem oldItem : AnchorContributionRank.this.rankList) {
                            if (item.uin == oldItem.uin) {
                                item.headUrl = oldItem.headUrl;
                            }
                        }
                    }
                    if (AnchorContributionRank.this.rankList != null) {
                        AnchorContributionRank.this.rankList.clear();
                    }
                    AnchorContributionRank.this.rankList = new ArrayList<>(newList);
                    // Observers receive a copy, like the delayed snapshot sent after a head query,
                    // so clearing rankList at the next change does not empty what they hold.
                    AnchorContributionRank.this.notifyObservers(EventType.UPDATE_LIST, new ArrayList<>(AnchorContributionRank.this.rankList));
                }
                // Cleared after every broadcast, so only the first one processed can take the
                // first-load path.
                AnchorContributionRank.this.isFirstLoad = false;
                // rankList and pendingRankList hold their own copies, so clearing here empties
                // only the local list.
                newList.clear();
            }
        });
        // Returned before the main-thread step runs, so the packet is claimed even if that step
        // finds no change.
        return true;
    }

    /**
     * Collects live observers from their weak references first, skipping null or collected ones,
     * and then calls each with the same event and list. Because iteration runs over that local
     * copy, an observer that registers or unregisters during its callback does not disturb the
     * loop.
     */
    public final void notifyObservers(EventType eventType, List<RankDataItem> list) {
        if (this.observers != null) {
            ObserverContainer.ObserverList<RankObserver> observerList = this.observers;
            List arrayList = new ArrayList();
            StringBuilder sb = new StringBuilder("Observers:[");
            for (WeakReference reference : observerList.observers) {
                if (reference != null) {
                    ObserverContainer.Observer observer = (ObserverContainer.Observer) reference.get();
                    if (observer != null) {
                        sb.append(observer.toString());
                        sb.append(",");
                        arrayList.add(observer);
                    }
                }
            }
            sb.append("]");
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((RankObserver) it.next()).onRankUpdated(eventType, list);
            }
        }
    }
}
