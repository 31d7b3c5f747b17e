/*
 * A plain holder for one auction user's details, plus a lookup over auction records.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;

public final class AuctionUserInfo {
    long userId;
    long roomId;
    String nickname;
    String avatarUrl;
    String answer;
    String question;
    int price;
    int state = 1;
    int type;
    boolean answered;

    /**
     * Returns the seatIndex of the first record whose userId matches, and 0 for a null or empty
     * array or when nothing matches, so a 0 result looks the same as seatIndex 0.
     */
    public static int findPrice(TruthActAuctionUser[] auctionUsers, long userId) {
        if (auctionUsers != null && auctionUsers.length != 0) {
            for (TruthActAuctionUser auctionUser : auctionUsers) {
                if (userId == auctionUser.userId) {
                    return auctionUser.seatIndex;
                }
            }
        } else {
            return 0;
        }

        return 0;
    }
}
