/*
 * Manages one session per room owner, cached by owner id, and reports room enter and quit events.
 * obtain builds a session around the Room fetched for the owner and registers its listener. That
 * listener tracks room info and the server-time offset, marks the room as entered, and turns state
 * changes into enterroom reports and RoomExitCallback notifications. quitRoom drops the cache
 * entry, reports the quit and exits the room. Static fields hold process-wide room state read
 * through the accessors.
 */
package com.tencent.od.app.fragment.stats;

import android.support.v4.util.LongSparseArray;

import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.report.ReportBuilder;
import com.tencent.od.kernel.room.Room;

public final class RoomSession {
    private static long currentRoomId = 0;
    private static long roomStartTime = 0;
    private static boolean roomEntered = false;
    /**
     * Keyed by ownerId, not roomId; the listener moves an entry when the room's owner changes.
     */
    private static final LongSparseArray<RoomSession> roomCache = new LongSparseArray<>();
    /**
     * Only one listener is held, so each setRoomListener call replaces the previous one.
     */
    private static RoomReadyListener roomListener;
    private long roomId = 0;
    public long enterTime = 0;
    private String roomName;
    private String roomCode;
    private long durationMs = 0;
    public final Room channel;
    private final Room.RoomListener channelListener = new Room.RoomListener() {
        @Override
        public final void onRoomInfoUpdated(Room channel, MemberListEvent update) {
            if (update != null) {
                roomName = update.roomInfo.name;
                roomCode = update.roomInfo.code;
                roomId = update.roomInfo.roomId;
                if (ownerId != update.roomInfo.ownerId) {
                    // move the cached session to its new key
                    long oldCid = ownerId;
                    ownerId = update.roomInfo.ownerId;
                    // Put before remove keeps the session reachable: when owner 100 becomes 200,
                    // the entry moves from key 100 to key 200; if no entry exists, the remove does
                    // nothing.
                    if (roomCache.get(oldCid) != null) {
                        roomCache.put(ownerId, roomCache.get(oldCid));
                    }
                    roomCache.remove(oldCid);
                }
                if (update.serverTime > 0) {
                    BootStats.serverTime = update.serverTime;
                    // The offset is server time minus local time, for example 5000 and 4200 give
                    // 800, so adding it to the local clock approximates server time.
                    BootStats.serverTimeOffset = update.serverTime - System.currentTimeMillis();
                }
            }
        }

        @Override
        public final void onMemberUpdate(MoveStats stats) {
        }

        @Override
        public final void onStateChanged(int state, int errCode) {
            // Only states 0 and 2 act, and state 2 reports a successful enter.
            switch (state) {
                case 0:
                    // For state 0, an errCode of 0 stops listening, and the bits are then tested
                    // in the order 4, 8, 2: errCode 36 (4 and 32) reports -11, and errCode 100 (4,
                    // 32 and 64) also reports -11 because 32 is checked first.
                    if (errCode == 0) {
                        RoomSession.this.channel.getObManager().unregister(this);
                        break;
                    } else if ((errCode & 4) == 4) {
                        if ((errCode & 32) == 32) {
                            reportEnter(false, -11);
                            break;
                        } else if ((errCode & 64) == 64) {
                            reportEnter(false, -12);
                            break;
                        } else {
                            // reportEnter replaces -10 with the room's type.
                            reportEnter(false, -10);
                            break;
                        }
                    } else if ((errCode & 8) == 8) {
                        RoomSession.this.channel.getObManager().unregister(this);
                        break;
                    } else {
                        // Bit 2 does nothing unless a ready listener is set.
                        if ((errCode & 2) == 2 && roomListener != null) {
                            RoomSession.setCurrentRoomId(251);
                            roomListener.onReady();
                            roomEntered = true;
                            break;
                        }
                    }
                    break;
                case 2:
                    reportEnter(true, 0);
                    break;
                default:
                    break;
            }
        }
    };
    public RoomExitCallback exitListener;
    private long ownerId;

    /**
     * The session calls this with the enter result and error code before it submits each enterroom
     * report.
     */
    public interface RoomExitCallback extends IODObservable.Event {
        void onRoomExit(long roomId, long ownerId, boolean success, int errorCode, String roomName, String roomCode);
    }

    public interface RoomReadyListener {
        void onReady();
    }

    public static long getCurrentRoomId() {
        return currentRoomId;
    }

    public static void setCurrentRoomId(long currentRoomId) {
        RoomSession.currentRoomId = currentRoomId;
    }

    public static long getRoomStartTime() {
        return roomStartTime;
    }

    public static void resetRoomStartTime() {
        roomStartTime = 0;
    }

    public static boolean isEntered() {
        return roomEntered;
    }

    public static void clearEntered() {
        roomEntered = false;
    }

    /**
     * Returns the cached session for ownerId when there is one, and then ignores the roomId
     * argument; the listener is registered only when a Room exists.
     */
    public static RoomSession obtain(long roomId, long ownerId) {
        RoomSession session = roomCache.get(ownerId);
        if (session == null) {
            session = new RoomSession(roomId, ownerId);
            if (session.channel != null) {
                session.channel.getObManager().register(session.channelListener);
            }
            roomCache.put(ownerId, session);
        }
        return session;
    }

    public static void setRoomListener(RoomReadyListener l) {
        roomListener = l;
    }

    /**
     * This runs before any caller can set exitListener, so a missing room only submits a failed
     * enterroom report with code 0 and notifies no one.
     */
    private RoomSession(long roomId, long ownerId) {
        this.roomId = roomId;
        this.ownerId = ownerId;
        this.channel = KernelUtil.fetchRoom(this.ownerId);
        if (this.channel == null) {
            reportEnter(false, 0);
        }
    }

    /**
     * Removes the cache entry first, so a later obtain for this owner builds a fresh session.
     * Level is 1 unless the app-state counter is 2 or 3. Returns true when there is no room,
     * otherwise the result of exitRoom.
     */
    public final boolean quitRoom() {
        boolean ready = true;
        roomCache.remove(this.ownerId);
        int level = 1;
        if (ODCore.getInstance().counter == 2) {
            level = 2;
        } else if (ODCore.getInstance().counter == 3) {
            level = 3;
        }
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.setRoomId(this.roomId);
        reportBuilder.setAction("quitroom");
        reportBuilder.setInt1(level);
        reportBuilder.setTimeConsume(System.currentTimeMillis() - this.enterTime);
        KernelUtil.submitReport(reportBuilder);
        if (this.channel == null) {
            return true;
        }
        this.channel.getObManager().unregister(this.channelListener);
        Room channel = this.channel;
        if (!channel.exitRoom()) {
            ready = false;
        }
        return ready;
    }

    private void reportEnter(boolean result, int errorCode) {
        // The -10 code comes only from the listener, which is registered only on a non-null
        // channel, so getRoomType always has a room here.
        if (errorCode == -10) {
            errorCode = this.channel.getRoomType();
        }
        if (this.exitListener != null) {
            this.exitListener.onRoomExit(this.roomId, this.ownerId, result, errorCode, this.roomName, this.roomCode);
        }
        // durationMs is kept on the session as well as submitted in the report.
        this.durationMs = System.currentTimeMillis() - this.enterTime;
        try {
            ReportBuilder reportBuilder = new ReportBuilder();
            reportBuilder.setRoomId(this.roomId);
            reportBuilder.setAction("enterroom");
            reportBuilder.setInt1(1);
            reportBuilder.setInt2(errorCode);
            reportBuilder.setTimeConsume(this.durationMs);
            KernelUtil.submitReport(reportBuilder);
        } catch (Exception e) {
            // reporting failures are ignored
        }
    }
}
