/*
 * Keeps per-room top-eight glamour and wealth score lists in two small LRU caches, and announces
 * changes by posting events. Full lists come from scoreRequester through scoreListCallback. A
 * fetch starts when a getter misses the cache, or from the background timer that
 * refreshGlamourList starts and refreshWealthList stops. Server pushes with request id 4035 then
 * merge changes into the cached lists. After each full fetch, and again on the seat-rank event,
 * the items' vipInfo values are reconciled with the room's seats, which are read on the main
 * thread. init registers the listeners; destroy unregisters them and drops all cached and
 * scheduled state.
 */
package com.tencent.od.app.fragment.score;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hyodcommon.biz.common.thread.HandlerThreadPool;
import com.tencent.jungle.love.proto.nano.DetailRecord;
import com.tencent.jungle.love.proto.nano.UpdateRankMsg;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.module.Module;
import com.tencent.od.core.PushDispatcher.PushListener;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.RoomCache;
import com.tencent.od.kernel.room.RoomManager;
import com.tencent.od.kernel.room.Seat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScoreListManager extends Module implements ScoreListProvider {

    private static final String TAG = "j";
    /**
     * Holds at most two rooms (maxSize 2, with LruCache's default size of one per entry), so
     * caching a third room evicts the least recently used one; the getters hand out copies, never
     * these lists.
     */
    private final LruCache<Long, List<UserScoreItem>> glamourCache = new ScoreLruCache<Long, List<UserScoreItem>>();

    /**
     * Same bounds and room-id keys as glamourCache, but its lists are ordered by sentScore.
     */
    private final LruCache<Long, List<UserScoreItem>> wealthCache = new ScoreLruCache<Long, List<UserScoreItem>>();
    /**
     * Created lazily on the shared background handler thread by refreshGlamourList and null until
     * then, so every cancel path checks it first.
     */
    private Handler syncHandler;
    private ScoreRankService scoreRequester = new ScoreListRequester();
    /**
     * Maps a room id to the very Long object used as the sync message's obj, because
     * Handler.removeCallbacksAndMessages matches tokens by identity; refreshGlamourList clears it
     * before adding, so it holds one room at most.
     */
    private final Map<Long, Long> syncingRooms = new HashMap<Long, Long>();
    /**
     * One reply carries both lists of a room, and each cache entry is rebuilt from scratch rather
     * than merged as in the push path.
     */
    private ScoreRankService.RankUpdateCallback scoreListCallback = new ScoreRankService.RankUpdateCallback() {
        @Override
        public final void onRankUpdate(long roomId, DetailRecord[] glamourItems, DetailRecord[] wealthItems) {
            handleListUpdate(roomId, 2, glamourItems);
            handleListUpdate(roomId, 1, wealthItems);
        }

        // Parses each record, skips any that fail, sorts highest score first, keeps the first
        // eight and reconciles vipInfo with the seats before replacing the cache entry. Example:
        // 10 valid records leave the 8 best, and the other 2 are discarded. A null array still
        // stores an empty list and posts the update event, so listeners see the room as empty
        // rather than still loading.
        private void handleListUpdate(long roomId, int listType, DetailRecord[] items) {
            String eventId;
            ListTypeComparator comparator;
            LruCache cache;
            switch (listType) {
                case 2:
                    cache = glamourCache;
                    comparator = glamourComparator;
                    eventId = "event_glamour_list_updated";
                    break;
                case 1:
                    cache = wealthCache;
                    comparator = wealthComparator;
                    eventId = "event_wealth_list_updated";
                    break;
                default:
                    ODLog.warn(TAG, "illegal list type = " + listType);
                    return;
            }
            List<UserScoreItem> resultList = new LinkedList<UserScoreItem>();
            if (items != null) {
                for (DetailRecord record : items) {
                    try {
                        UserScoreItem odu = ((UserScoreItem.LocalUserScoreItem) new UserScoreItem.LocalUserScoreItem()
                                .fromProtocol(record)).toUserScoreItem();
                        resultList.add(odu);
                        ODLog.verbose(TAG, "od score list new item : " + odu);
                    } catch (IODLocalObject.IllegalArgsException e) {
                        ODLog.warn(TAG, "ODUserScoreItem parse error : " + e);
                    }
                }
                Collections.sort(resultList, comparator);
                if (resultList.size() > 8) {
                    resultList = resultList.subList(0, 8);
                }
                // May block this thread for up to one second while the main thread reads the
                // seats.
                resolveListDatingRank(roomId, resultList);
            }
            cache.put(Long.valueOf(roomId), resultList);
            ODLog.debug(TAG, "post update event : " + eventId + ", room = " + roomId + ", size = " + resultList.size());
            ODFacade.postEvent(eventId, Long.valueOf(roomId));
        }

        @Override
        public final void onError(long roomId, int errorCode, String tip) {
            ODLog.error(TAG, "onGetScoreListFailed, roomId=" + roomId + ", errorCode=" + errorCode + ", errorMsg=" + tip);
            ODFacade.postEvent("event_glamour_list_update_failed", Long.valueOf(roomId));
            ODFacade.postEvent("event_wealth_list_update_failed", Long.valueOf(roomId));
        }
    };
    private PushListener pushListener = new PushListener() {

        @Override
        public final void onPush(byte[] data, int requestId) {
            if (4035 == requestId) {
                UpdateRankMsg updateRankMsg;
                try {
                    updateRankMsg = com.google.protobuf.nano.MessageNano.mergeFrom(new UpdateRankMsg(), data, 0, data.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.warn(TAG, "find invalid protocol buffer (XXX) : " + e);
                    ExceptionReporter.reportCaught(e);
                    return;
                }
                handlePushUpdate(updateRankMsg.roomId, updateRankMsg.listType, updateRankMsg.updateItems, updateRankMsg.removeItems);
            }
        }

        // Merges a delta into the cached list: an update replaces an equal item (per
        // UserScoreItem.equals) or is appended, then the list is re-sorted and cut to eight.
        // Removals apply only when the room already has a cached list. One event is posted if
        // anything changed; unlike a full fetch, seats are not reconciled here.
        private void handlePushUpdate(long roomId, int listType, DetailRecord[] updateItems, DetailRecord[] removeItems) {
            String eventId;
            ListTypeComparator comparator;
            LruCache cache;
            switch (listType) {
                case 2:
                    cache = glamourCache;
                    comparator = glamourComparator;
                    eventId = "event_glamour_list_updated";
                    break;
                case 1:
                    cache = wealthCache;
                    comparator = wealthComparator;
                    eventId = "event_wealth_list_updated";
                    break;
                default:
                    return;
            }
            // The snapshot is taken before any change so the wealth branch below can compare old
            // and new rankings.
            List currentScoreList = new ArrayList();
            synchronized (cache) {
                if (cache.get(roomId) != null) {
                    currentScoreList.addAll((Collection) cache.get(roomId));
                }
            }
            int updateScoreAmount = 0;
            if (updateItems != null && updateItems.length > 0) {
                ODLog.info(TAG, "updateItems.length = " + updateItems.length);
                synchronized (cache) {
                    List<UserScoreItem> scoreList = (List<UserScoreItem>) cache.get(roomId);
                    // With no cached list, the updates start a fresh one, so a push alone can
                    // create the room's entry.
                    if (scoreList == null) {
                        scoreList = new LinkedList<UserScoreItem>();
                    }
                    for (DetailRecord record : updateItems) {
                        UserScoreItem odu = null;
                        {
                            try {
                                odu = ((UserScoreItem.LocalUserScoreItem) new UserScoreItem.LocalUserScoreItem()
                                        .fromProtocol(record)).toUserScoreItem();
                            } catch (IODLocalObject.IllegalArgsException e) {
                                ODLog.warn(TAG, "ODUserScoreItem parse error : " + e);
                            }
                        }
                        ODLog.verbose(TAG, "receive push update item : " + odu);
                        if (odu != null) {
                            // Example: for cached [A,B], a push of B with a higher score replaces
                            // B at index 1, then sorting moves it ahead of A.
                            int listIndex = scoreList.indexOf(odu);
                            if (listIndex != -1) {
                                scoreList.set(listIndex, odu);
                            } else {
                                scoreList.add(odu);
                            }
                            updateScoreAmount++;
                        }
                    }
                    // Re-sorts after every batch because replaced items may carry new scores;
                    // anything pushed past eighth place is dropped until a later update brings it
                    // back.
                    Collections.sort(scoreList, comparator);
                    if (scoreList.size() > 8) {
                        scoreList = scoreList.subList(0, 8);
                    }
                    cache.put(roomId, scoreList);
                }
            }
            int removeScoreAmount = 0;
            if (removeItems != null && removeItems.length > 0) {
                ODLog.info(TAG, "removeItems.length = " + removeItems.length);
                synchronized (cache) {
                    List<UserScoreItem> scoreList = (List<UserScoreItem>) cache.get(roomId);
                    // Without a cached list there is nothing to remove from, so removeScoreAmount
                    // stays zero.
                    if (scoreList != null) {
                        for (DetailRecord record : removeItems) {
                            UserScoreItem odu = null;
                            {
                                try {
                                    odu = ((UserScoreItem.LocalUserScoreItem) new UserScoreItem.LocalUserScoreItem()
                                            .fromProtocol(record)).toUserScoreItem();
                                } catch (IODLocalObject.IllegalArgsException e) {
                                    ODLog.warn(TAG, "ODUserScoreItem parse error : " + e);
                                }
                            }
                            ODLog.verbose(TAG, "receive push removed item : " + odu);
                            if (odu != null) {
                                if (scoreList.remove(odu)) {
                                    removeScoreAmount++;
                                }
                            }
                        }
                        // No re-sort is needed, because removing items keeps the remaining order.
                        cache.put(roomId, scoreList);
                    }
                }
            }
            if (updateScoreAmount > 0 || removeScoreAmount > 0) {
                ODLog.debug(TAG, "post update event : " + eventId + ", room = " + roomId + ", updated = " + updateScoreAmount + ", removed = " + removeScoreAmount);
                ODFacade.postEvent(eventId, Long.valueOf(roomId));
            } else {
                ODLog.warn(TAG, "receive push message but no one is updated or removed");
            }
            // Rank-rise detection runs only for the wealth list (type 1), and newScoreList is read
            // after both the update and removal steps.
            if (listType == 1) {
                List newScoreList = new ArrayList();
                synchronized (cache) {
                    if (cache.get(roomId) != null) {
                        newScoreList.addAll((Collection) cache.get(roomId));
                    }
                }
                List rankItemList = calculateRankGoesUp(listType, currentScoreList, newScoreList);
                if (rankItemList != null && rankItemList.size() > 0) {
                    ODLog.debug(TAG, "rank updatei tem list count = " + rankItemList.size());
                    ODFacade.postEvent("event_wealth_list_update_failed", new RankUpdateBatch(roomId, rankItemList));
                }
            }
        }

    };
    private EventListener seatRankListener = new EventListener() {

        @Override
        public final void onEvent(String eventId, Object data) {
            // Each cache is checked under its own lock. An event fires only for a list whose
            // vipInfo actually changed, and rooms without a cached list are skipped rather than
            // fetched.
            if ("od_dating_list_seat_rank_updated".equals(eventId) && data instanceof Long) {
                long roomId = ((Long) data).longValue();
                ODLog.info(TAG, "dating list seat rank updated : " + roomId);
                synchronized (glamourCache) {
                    List<UserScoreItem> glamourList = glamourCache.get(roomId);
                    if (glamourList != null && resolveListDatingRank(roomId, glamourList)) {
                        ODFacade.postEvent("event_glamour_list_updated", roomId);
                    }
                }
                synchronized (wealthCache) {
                    List<UserScoreItem> wealthList = wealthCache.get(roomId);
                    if (wealthList != null && resolveListDatingRank(roomId, wealthList)) {
                        ODFacade.postEvent("event_wealth_list_updated", roomId);
                    }
                }
            }
        }
    };

    @Override
    public final void init() {
        ODLog.debug(TAG, "onStart");
        ODFacade.registerEventWithId("event_svr_push", 1, pushListener);
        ODFacade.registerEventWithId("od_dating_list_seat_rank_updated", 1, seatRankListener);
        glamourCache.evictAll();
        wealthCache.evictAll();
        clearSyncRooms();
    }

    @Override
    public final void destroy() {
        ODLog.debug(TAG, "onTerminate");
        ODFacade.unregisterEvent("event_svr_push", pushListener);
        ODFacade.unregisterEvent("od_dating_list_seat_rank_updated", seatRankListener);
        glamourCache.evictAll();
        wealthCache.evictAll();
        clearSyncRooms();
    }

    @Override
    public final List<UserScoreItem> getGlamourList(long roomId) {
        List<UserScoreItem> result;
        List<UserScoreItem> scoreList = glamourCache.get(roomId);
        result = new ArrayList<UserScoreItem>();
        if (scoreList == null) {
            requestScoreList(roomId);
        } else {
            result.addAll(scoreList);
        }
        return result;
    }

    @Override
    public final List<UserScoreItem> getWealthList(long roomId) {
        List<UserScoreItem> scoreList = wealthCache.get(roomId);
        List<UserScoreItem> result = new ArrayList<UserScoreItem>();
        if (scoreList == null) {
            requestScoreList(roomId);
        } else {
            result.addAll(scoreList);
        }
        return result;
    }

    @Override
    public final void refreshGlamourList(long roomId) {
        ODLog.debug(TAG, "startSyncRoomScoreList room : " + roomId);
        synchronized (syncingRooms) {
            if (syncHandler == null) {
                syncHandler = new Handler(HandlerThreadPool.getHandlerThread("BackGround_HandlerThread").getLooper(),
                        new SyncMessageHandler());
            }
            clearSyncRooms();
            Long token = Long.valueOf(roomId);
            syncingRooms.put(token, token);
            syncHandler.sendMessageDelayed(syncHandler.obtainMessage(0, token), 5000L);
        }
    }

    @Override
    public final void refreshWealthList(long roomId) {
        ODLog.debug(TAG, "stopSyncRoomScoreList room : " + roomId);
        synchronized (syncingRooms) {
            if (syncHandler != null) {
                if (syncingRooms.containsKey(Long.valueOf(roomId))) {
                    // Removes by the stored token object rather than a fresh Long, because Handler
                    // compares tokens by identity.
                    syncHandler.removeCallbacksAndMessages(syncingRooms.get(Long.valueOf(roomId)));
                    syncingRooms.remove(Long.valueOf(roomId));
                }
            }
        }
    }

    /**
     * A null token removes every pending message and callback on syncHandler, which cancels any
     * sync in progress.
     */
    private void clearSyncRooms() {
        synchronized (syncingRooms) {
            syncingRooms.clear();
            if (syncHandler != null) {
                syncHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Passes straight to scoreRequester, so the weekly list bypasses both caches.
     */
    public final void subscribeScoreList(long roomId, ScoreRankService.RankListCallback rankListCallback) {
        scoreRequester.requestWeeklyScoreList(roomId, rankListCallback);
    }

    // Reads the seat list on the main thread; from other threads waits at most one second for it.
    private List<Seat> getRoomVipSeatListSafe(final long roomId) {
        final List[] result = new List[1];
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return getRoomVipSeatList(roomId);
        }
        final Object lock = new Object[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    result[0] = getRoomVipSeatList(roomId);
                } finally {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        });
        synchronized (lock) {
            try {
                // On timeout result[0] is still null, and resolveListDatingRank then treats the
                // room as having no seats.
                lock.wait(1000L);
            } catch (InterruptedException e) {
                ODLog.error(TAG, "getRoomVipSeatListSafe exception : " + e);
            }
        }
        return result[0];
    }

    /**
     * Walks module, room and dating list; any missing link logs and returns null, which callers
     * handle the same as an empty seat list.
     */
    private static List<Seat> getRoomVipSeatList(long roomId) {
        RoomManager manager = (RoomManager) ODCore.getInstance().pluginManager
                .getModule(RoomCache.class);
        if (manager == null) {
            ODLog.warn(TAG, "can not get IODRoomMgr");
            return null;
        }
        Room room = manager.getRoom(roomId);
        if (room == null) {
            ODLog.warn(TAG, "can not get IODRoom, roomId = " + roomId);
            return null;
        }
        DatingList datingList = room.getDatingList();
        if (datingList == null) {
            ODLog.warn(TAG, "can not get IODDatingList, roomId = " + roomId);
            return null;
        }
        return datingList.getAllSeats();
    }

    private static final class ScoreLruCache<K, V> extends LruCache<K, V> {

        public ScoreLruCache() {
            super(2);
        }

        @Override
        protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted) {
                ODLog.debug(TAG, "LRU entry is being removed to make space : key = " + key);
            }
        }
    }

    private final class SyncMessageHandler implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    synchronized (syncingRooms) {
                        long roomId = ((Long) msg.obj).longValue();
                        requestScoreList(roomId);
                        syncHandler.sendMessageDelayed(Message.obtain(msg), 60000L);
                        return true;
                    }
                }
                default:
                    return false;
            }
        }
    }

    /**
     * A single request covers both lists, and its reply goes to scoreListCallback.
     */
    private void requestScoreList(long roomId) {
        ODLog.debug(TAG, "requestGetUserScoreList : room = " + roomId);
        scoreRequester.requestScoreList(roomId, scoreListCallback);
    }

    /**
     * Copies the seat type into vipInfo for the item whose uid sits in a seat, but only when
     * ScoreUtils.isThreeDigit gives different answers for the two, so two different values that
     * both pass the check are left alone. Items without a seat, or every item when there are no
     * seats, have a vipInfo that passes the check reset to 0. Items are edited in place; the
     * method returns true if any item changed.
     */
    private boolean resolveListDatingRank(long roomId, List<UserScoreItem> scoreList) {
        boolean scoreListHasUpdate = false;
        if (scoreList != null) {
            if (scoreList.size() > 0) {
                List<Seat> seatList = getRoomVipSeatListSafe(roomId);
                for (UserScoreItem odu : scoreList) {
                    if (seatList == null || seatList.size() == 0) {
                        if (ScoreUtils.isThreeDigit(odu.vipInfo)) {
                            odu.vipInfo = 0;
                            scoreListHasUpdate = true;
                        }
                    } else {
                        boolean hasSeat = false;
                        for (Seat seat : seatList) {
                            if (seat.getUser() != null && seat.getUser().getUid().longValue() == odu.uid) {
                                // Example: vipInfo 0 and a seat type for which isThreeDigit is
                                // true give different answers, so vipInfo takes the seat type and
                                // a change is reported.
                                if (ScoreUtils.isThreeDigit(odu.vipInfo) != ScoreUtils.isThreeDigit(seat.getSeatType())) {
                                    ODLog.verbose(TAG, "score item " + odu.nickname + ", change to has dating rank : " + ScoreUtils.isThreeDigit(seat.getSeatType()));
                                    odu.vipInfo = seat.getSeatType();
                                    scoreListHasUpdate = true;
                                }
                                hasSeat = true;
                            }
                        }
                        if (!hasSeat) {
                            if (ScoreUtils.isThreeDigit(odu.vipInfo)) {
                                odu.vipInfo = 0;
                                scoreListHasUpdate = true;
                            }
                        }
                    }
                }
                ODLog.verbose(TAG, "resolveListDatingRank, changed : " + scoreListHasUpdate);
            }
        }
        return scoreListHasUpdate;
    }

    /**
     * Orders items highest first, by receivedScore for type 2 (glamour) and by sentScore for type
     * 1 (wealth); ties return -1. The constructor accepts only these two types, so the default
     * branch is never reached.
     */
    private static final class ListTypeComparator implements Comparator {

        private final int listType;

        @Override
        public final int compare(Object obj, Object other) {
            UserScoreItem item = (UserScoreItem) obj;
            UserScoreItem otherItem = (UserScoreItem) other;
            switch (listType) {
                case 2:
                    if (item.receivedScore >= otherItem.receivedScore)
                        return -1;
                    else
                        return 1;
                case 1:
                    if (item.sentScore >= otherItem.sentScore)
                        return -1;
                    else
                        return 1;
                default:
                    return 0;
            }
        }

        public ListTypeComparator(int listType) {
            this.listType = listType;
            if (listType != 2 && listType != 1) {
                throw new IllegalArgumentException("illegal listType : " + listType);
            }
        }
    }

    private static ListTypeComparator glamourComparator = new ListTypeComparator(2);
    private static ListTypeComparator wealthComparator = new ListTypeComparator(1);

    /**
     * Reports items that entered the list or moved up. For each index i in newList, an item
     * missing from oldList gets second argument 0, and an item whose old index was larger gets 1;
     * both get the 1-based rank i+1. Items that kept their place or fell are left out, and an
     * empty newList returns null. Example: old [A,B,C] and new [B,A,D] give B with 1 at rank 1 and
     * D with 0 at rank 3, while A is skipped.
     */
    private static List calculateRankGoesUp(int listType, List oldList, List newList) {
        if (oldList.size() > 8) {
            oldList = oldList.subList(0, 7);
        }
        if (newList.size() > 8) {
            newList = newList.subList(0, 7);
        }
        if (newList == null || newList.size() <= 0) {
            ODLog.debug(TAG, "calculateRankGoesUp calculateList is empty");
            return null;
        }
        List<RankUpdateItem> rankItemList = new ArrayList<RankUpdateItem>();
        for (int i = 0; i < newList.size(); i++) {
            UserScoreItem item = (UserScoreItem) newList.get(i);
            int oldRankIndex = oldList == null ? -1 : oldList.indexOf(item);
            ODLog.verbose(TAG, "newRankIndex = " + i + ", oldRankIndex = " + oldRankIndex + ", item = " + item);
            RankUpdateItem rankUpdateItem;
            if (oldRankIndex == -1) {
                rankUpdateItem = new RankUpdateItem(item, 0, listType, i + 1);
            } else if (i < oldRankIndex) {
                rankUpdateItem = new RankUpdateItem(item, 1, listType, i + 1);
            } else {
                rankUpdateItem = null;
            }
            if (rankUpdateItem != null) {
                ODLog.debug(TAG, String.valueOf(rankUpdateItem));
                rankItemList.add(rankUpdateItem);
            }
        }
        return rankItemList;
    }

}
