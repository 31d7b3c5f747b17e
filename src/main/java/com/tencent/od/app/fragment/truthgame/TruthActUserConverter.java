/*
 * Turns server act-user records into QuestionTag entries for the logged-in account.
 * buildAuctionList filters the array and reads each kept user's bid value through findBidPrice.
 * For a room owner it also fills seatNumber through getUserPrice, which reads the user's seat in
 * the room through ThumbHelper.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.room.Seat;

import java.util.LinkedList;
import java.util.List;

public final class TruthActUserConverter {

    public static List<QuestionTag> buildAuctionList(TruthActUser[] actUsers,
                                                     boolean isRoomOwner, long roomId) {
        List<QuestionTag> auctionList = new LinkedList<QuestionTag>();
        // Null or empty input yields an empty but still mutable list, never null.
        if (actUsers == null || actUsers.length == 0) {
            return auctionList;
        }
        long uin = ODCore.getUin();
        for (TruthActUser actUser : actUsers) {
            // A user is kept only when status is 3, items is non-empty and the first item's roomId
            // equals the logged-in uin; items after the first are never examined.
            if (actUser.status == 3
                    && actUser.items != null && actUser.items.length != 0
                    && actUser.items[0].roomId == uin) {
                int price = findBidPrice(actUser.auctionUsers, uin);
                QuestionTag tag = new QuestionTag(actUser.uid, price);
                if (isRoomOwner) {
                    // Only the room owner gets this lookup; a user with no seat in roomId gets -1
                    // here.
                    tag.seatNumber = getUserPrice(roomId, actUser.uid);
                }
                auctionList.add(tag);
            }
        }
        return auctionList;
    }

    private static int findBidPrice(TruthActAuctionUser[] auctionUsers, long uin) {
        if (auctionUsers == null || auctionUsers.length == 0) {
            return 0;
        }
        // The first matching entry wins and its seatIndex is returned; no match, or a null or
        // empty array, gives 0.
        for (TruthActAuctionUser user : auctionUsers) {
            if (user.userId == uin) {
                return user.seatIndex;
            }
        }
        return 0;
    }

    public static int getUserPrice(long roomId, long uin) {
        Seat seat = ThumbHelper.findSeatOfUserInRoom(roomId, uin);
        if (seat == null) return -1;
        return seat.get();
    }
}
