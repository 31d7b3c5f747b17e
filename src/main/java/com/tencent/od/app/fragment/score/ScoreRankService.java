package com.tencent.od.app.fragment.score;

import com.tencent.jungle.love.proto.nano.DetailRecord;
import com.tencent.jungle.love.proto.nano.StatRecord;

public interface ScoreRankService {

    /**
     * Callbacks get the targetId back so one instance can serve several targets.
     */
    public interface RankUpdateCallback {
        void onRankUpdate(long targetId, DetailRecord[] oldRecords, DetailRecord[] newRecords);

        void onError(long targetId, int errorCode, String errorMsg);
    }

    public interface RankListCallback {
        void onRankList(long targetId, StatRecord[] records);
    }

    void setRankUpdateCallback(long targetId, RankUpdateCallback rankUpdateCallback);

    void setRankListCallback(long targetId, RankListCallback rankUpdateCallback);

}
