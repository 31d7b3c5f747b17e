/*
 * Keeps a cache of Room objects keyed by a (room id, owner id) pair, returning a cached room or
 * creating one on first lookup. init must run first: until it builds the synchronized list, both
 * lookups return null and cacheRoom does nothing. getRoom and getCachedRoom both search through
 * getRoomInfo. On a miss they create an ODRoom, call its onCreate and store it with only the
 * looked-up key set. cacheRoom later rewrites an entry's keys from the room itself, and destroy
 * calls onDestroy on each cached room before emptying the list.
 */
package com.tencent.od.kernel.room;

import com.tencent.od.common.module.Module;
import com.tencent.od.common.file.Triple;
import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 对房间进行缓存，可按房间id或房主id查找。
 */
public class RoomCache extends Module implements RoomManager {
    /**
     * 缓存的房间列表。
     */
    private List<Triple<Long, Long, Room>> rooms;

    private RoomCache() {}

    /**
     * 按房间id获取房间，不在缓存中时创建。
     * @param roomId id
     * @return room or null.
     */
    @Override
    public final Room getRoom(final long roomId) {
        if (this.rooms != null && roomId > 0) {
            // A zero owner id makes getRoomInfo match on the room id alone.
            Triple<Long, Long, Room> t = this.getRoomInfo(roomId, 0);
            if (t == null) {
                // The new entry is keyed with owner 0, so getCachedRoom cannot find it by owner
                // until cacheRoom copies the owner id into it.
                Room r = new ODRoom(roomId, 0);
                r.onCreate();
                t = new Triple<>(roomId, 0l, r);
                this.rooms.add(t);
            }

            return t == null ? null : t.value;
        } else {
            return null;
        }
    }

    /**
     * 按房主id获取房间，不在缓存中时创建。
     * @param ownerId id
     * @return room or null.
     */
    @Override
    public final Room getCachedRoom(final long ownerId) {
        if (this.rooms != null && ownerId > 0) {
            // Works like getRoom but matches on the owner; for example ownerId 42 finds the first
            // entry whose second key is 42.
            Triple<Long, Long, Room> t = this.getRoomInfo(0, ownerId);
            if (t == null) {
                Room r = new ODRoom(0, ownerId);
                r.onCreate();
                t = new Triple<>(0l, ownerId, r);
                this.rooms.add(t);
            }

            return t == null ? null : t.value;
        } else {
            return null;
        }
    }

    /**
     * 缓存房间信息。
     */
    @Override
    public final void cacheRoom(final Room room) {
        if (this.rooms == null || room == null) {
            return;
        }

        // Identity, not equality, picks the entry to update. The entry holding this very room gets
        // its keys rewritten, and any other entry with the same room id is removed. For example,
        // entry [0, 7, A] with A now reporting room 100 becomes [100, 7, A], and an entry [100, 0,
        // B] is dropped.
        for (Iterator<Triple<Long, Long, Room>> iterator = this.rooms.iterator(); iterator.hasNext();) {
            Triple<Long, Long, Room> t = iterator.next();
            if (t.value == room) {
                ODLog.debug(RoomCache.logTag, String.format(new Locale("en"), "更新房间信息，old = [%d, %d, @%s], new = [%d, %d, @%s]",
                    t.first, t.second, System.identityHashCode(t.value), room.getRoomId(), room.getOwnerId(), System.identityHashCode(room)));
                t.first = room.getRoomId();
                t.second = room.getOwnerId();
            } else if (t.first.equals(room.getRoomId())) {
                // 存在相同id冲突。
                ODLog.debug(RoomCache.logTag,
                    String.format(new Locale("en"), "列表中存在与当前房间[%d, %d, @%d]同id的房间[%d, %d, @%d]，删除之。", room.getRoomId(),
                        room.getOwnerId(), System.identityHashCode(room), t.first, t.second, System.identityHashCode(t.value)));
                iterator.remove();
            }
        }
    }

    /**
     * 获取房间信息。
     * @param mikeId 房间id，不大于0时忽略
     * @param ownerId 房主id，不大于0时忽略
     * @return room info.
     */
    private Triple<Long, Long, Room> getRoomInfo(final long mikeId, final long ownerId) {
        // When both ids are non-positive there is nothing to match, so null is returned without
        // scanning.
        if (this.rooms == null || mikeId <= 0 && ownerId <= 0) {
            return null;
        }
        for (Triple<Long, Long, Room> t : this.rooms) {
            // The first entry matching either positive key wins, and the list keeps insertion
            // order.
            if (t != null && (mikeId > 0 && mikeId == t.first || ownerId > 0 && ownerId == t.second)) {
                return t;
            }
        }
        return null;
    }

    private static final String logTag = "i";

    @Override
    public final void init() {
        // The guard means a second init keeps the existing cache.
        if (this.rooms == null) {
            this.rooms = Collections.synchronizedList(new ArrayList<Triple<Long, Long, Room>>());
        }
    }

    @Override
    public final void destroy() {
        if (this.rooms != null) {
            // Rooms get onDestroy before the list is cleared. The list stays allocated, so later
            // lookups create fresh rooms without another init.
            for (final Triple<Long, Long, Room> t : this.rooms) {
                if (t != null && t.value != null) {
                    t.value.onDestroy();
                }
            }

            this.rooms.clear();
        }
    }
}
