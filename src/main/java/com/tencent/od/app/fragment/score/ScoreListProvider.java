/*
 * Declares the per-room score-list source, with refresh and get methods for the wealth and glamour
 * lists, plus value types that describe rank changes. RankUpdateItem is what CongratulationHandler
 * queues and displays, and RankUpdateBatch groups such items under one room id.
 */
package com.tencent.od.app.fragment.score;

import java.util.List;

public interface ScoreListProvider {

    final class RankUpdateBatch {
        public final long roomId;
        public final List<RankUpdateItem> items;

        public RankUpdateBatch(long roomId, List<RankUpdateItem> items) {
            this.roomId = roomId;
            this.items = items;
        }
    }

    final class RankUpdateItem {
        public final UserScoreItem user;
        public final int rankType;
        public final int type;
        public final int rank;

        /**
         * The arguments come in the order user, type, rankType, rank, which differs from the field
         * order.
         */
        public RankUpdateItem(UserScoreItem user, int type, int rankType, int rank) {
            this.user = user;
            this.type = type;
            this.rankType = rankType;
            this.rank = rank;
        }

        @Override
        public final String toString() {
            // Type 0 is labelled as a newcomer; every other type is labelled as a rank rise.
            return "ScoreListRankUpdateItem{" +
                    (type == 0 ? "NEW COMER : [" : "NEW GOUP : [") +
                    rank +
                    "] " +
                    user +
                    '}';
        }
    }

    void refreshWealthList(long roomId);

    void refreshGlamourList(long roomId);

    List<UserScoreItem> getWealthList(long roomId);

    List<UserScoreItem> getGlamourList(long roomId);

}
