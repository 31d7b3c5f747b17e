/*
 * Static helpers that fetch the user and room plugins through ODFacade, answer questions about
 * where the logged-in user or a given user sits in a room, and forward analytics events to the
 * DataReporter plugin. Room checks go from Room either to its DatingList seats or to its
 * RoomMemberList. The role methods chain these checks in a fixed order and return the first code
 * that matches. The class has no fields, so each call looks its plugin up again.
 */
package com.tencent.od.kernel;

import com.tencent.od.common.ODFacade;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.report.DataReporter;
import com.tencent.od.kernel.report.ReportBuilder;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.RoomCache;
import com.tencent.od.kernel.room.RoomManager;
import com.tencent.od.kernel.room.RoomMemberList;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserEditor;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.od.kernel.usermgr.UserManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KernelUtil {
    public static UserManager getUserMgr() {
        return ODFacade.getPlugin(UserManagerImpl.class);
    }

    public static RoomManager getRoomManager() {
        return ODFacade.getPlugin(RoomCache.class);
    }

    /**
     * Passes true as the second getUser argument; isUserBusy passes false instead.
     */
    public static IODUser getUser(long uin) {
        return getUserMgr().getUser(uin, true);
    }

    /**
     * getNickname is chained straight onto getUser with no null check on the returned user.
     */
    public static String getUserName(long uin) {
        return getUserMgr().getUser(uin, true).getNickname();
    }

    public static UserEditor getCurrentUser() {
        return getUserMgr().getUserEditor();
    }

    /**
     * getRoom asks the room manager's getRoom, while fetchRoom uses getCachedRoom; every
     * membership check below goes through getRoom.
     */
    public static Room getRoom(long roomId) {
        return getRoomManager().getRoom(roomId);
    }

    public static Room fetchRoom(long roomId) {
        return getRoomManager().getCachedRoom(roomId);
    }

    /**
     * True only when the room exists, has a member list, and that list contains the logged-in uin
     * from ODCore; each missing piece yields false.
     */
    public static boolean checkRoomPermission(long roomId) {
        boolean bool = false;
        Room room = getRoom(roomId);
        if (room == null) {
            return false;
        }
        RoomMemberList memberList = room.getMemberList();
        if (memberList == null) {
            return false;
        }
        if (memberList.containsMember(ODCore.getUin())) {
            bool = true;
        }
        return bool;
    }

    /**
     * Seat-based check: true when the user occupies any seat of the room's dating list, found
     * through findSeat, which gives null for a missing dating list or a zero id.
     */
    private static boolean hasRoomMember(long userId, Room room) {
        if (room == null) {
            return false;
        }
        return findSeat(room.getDatingList(), userId) != null;
    }

    private static boolean isRoomUser(long userId, Room room) {
        if (room == null) {
            return false;
        }
        RoomMemberList memberList = room.getMemberList();
        if (memberList == null) {
            return false;
        }
        // Members of list kinds 1 and 2 are merged so one loop scans both; null entries are
        // skipped.
        List<IODUser> members = new ArrayList<IODUser>();
        members.addAll(memberList.getMembers(1));
        members.addAll(memberList.getMembers(2));
        for (IODUser member : members) {
            if ((member != null) && (member.getUid() == userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the dating list's primary seat holds a user whose uid equals userId; a
     * missing dating list, no primary seat or an empty one all give false.
     */
    public static boolean isRoomOwner(long userId, Room room) {
        if (room == null) {
            return false;
        }
        DatingList datingList = room.getDatingList();
        if (datingList != null) {
            Seat seat = datingList.getPrimarySeat();
            if (seat == null) {
                return false;
            }
            IODUser host = seat.getUser();
            if (host != null) {
                return host.getUid().longValue() == userId;
            }
        }
        return false;
    }

    private static boolean isUserBusy(long userId) {
        // Looks the user up with false as the second flag and treats a getIndex value of 2, 3 or 4
        // as busy; a user the manager doesn't return is never busy.
        IODUser user = getUserMgr().getUser(userId, false);
        if (user != null) {
            int streamingStatus = user.getIndex();
            if ((streamingStatus == 2) || (streamingStatus == 3) || (streamingStatus == 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first seat from getAllSeats whose user's uid equals userId. The do-while skips
     * null seats and seats without a user, and returns null once the iterator runs out.
     */
    public static Seat findSeat(DatingList datingList, long userId) {
        if (datingList == null || userId == 0L) {
            return null;
        }
        Iterator iterator = datingList.getAllSeats().iterator();
        Seat seat;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            seat = (Seat) iterator.next();
        } while (seat == null || seat.getUser() == null || seat.getUser().getUid().longValue() != userId);
        return seat;
    }

    /**
     * Returns false without building anything while AV is inactive; otherwise it fills a
     * ReportBuilder and hands it to DataReporter.report, which checks AV again.
     */
    public static boolean reportEvent(String action, long roomId, int int1, int int2, String str1, String str2) {
        DataReporter reporterModule = ODFacade.getPlugin(DataReporter.class);
        if (!ODCore.isAvActive())
            return false;
        ReportBuilder builder = new ReportBuilder().setAction(action).setRoomId(roomId).setInt1(int1).setInt2(int2);
        // A null str1 or str2 leaves region or device at the message default, so only supplied
        // strings overwrite it.
        if (str1 != null)
            builder.setStr1(str1);
        if (str2 != null)
            builder.report.device = str2 == null ? "" : str2;
        return reporterModule.report(builder);
    }

    public static boolean submitReport(ReportBuilder builder) {
        return ODFacade.getPlugin(DataReporter.class).report(builder);
    }

    /**
     * Unlike submitReport, this goes out as JSON over HTTP through reportJson, which does not
     * check whether AV is active.
     */
    public static boolean submitReportJson(ReportBuilder builder) {
        return ODFacade.getPlugin(DataReporter.class).reportJson(builder);
    }

    public static boolean reportSimpleEvent(String action, int int1, String str1, String str2) {
        return ODFacade.getPlugin(DataReporter.class).reportSimpleEvent(action, int1, str1, str2);
    }

    // 2: holds a seat, 3: in the member lists, 4: on the host seat, 5: busy, 1: none of these
    public static int getUserRole(long roomId) {
        // The checks run in this order and the first hit wins, so a seated user gets 2 even if
        // also listed as a member. With no room for roomId the three room checks return false, and
        // only isUserBusy decides: an unknown room and a user whose index is 3 gives 5.
        Room room = getRoom(roomId);
        long userId = ODCore.getUin();
        if (hasRoomMember(userId, room))
            return 2;
        else if (isRoomUser(userId, room))
            return 3;
        else if (isRoomOwner(userId, room))
            return 4;
        else if (isUserBusy(userId))
            return 5;
        else
            return 1;
    }

    /**
     * Same ladder as getUserRole, but for any userId instead of the logged-in uin.
     */
    public static int getUserRoleInRoom(long userId, long roomId) {
        Room room = getRoom(roomId);
        if (hasRoomMember(userId, room))
            return 2;
        else if (isRoomUser(userId, room))
            return 3;
        else if (isRoomOwner(userId, room))
            return 4;
        else if (isUserBusy(userId))
            return 5;
        else
            return 1;
    }
}
