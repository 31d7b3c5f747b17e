/*
 * Declares requests for a target's score list and its weekly list, each answered through its own
 * callback. RankUpdateCallback receives glamour and wealth detail records together, or an error
 * code and message. RankListCallback receives StatRecord arrays for a target id, which
 * ScoreListFragment turns into list rows.
 */
package com.tencent.od.app.fragment.score;

import com.tencent.jungle.love.proto.nano.DetailRecord;
import com.tencent.jungle.love.proto.nano.StatRecord;

public interface ScoreRankService {

    public interface RankUpdateCallback {
        void onRankUpdate(long targetId, DetailRecord[] glamourRecords, DetailRecord[] wealthRecords);

        void onError(long targetId, int errorCode, String errorMsg);
    }

    public interface RankListCallback {
        void onRankList(long targetId, StatRecord[] records);
    }

    void requestScoreList(long targetId, RankUpdateCallback rankUpdateCallback);

    void requestWeeklyScoreList(long targetId, RankListCallback rankListCallback);

}
