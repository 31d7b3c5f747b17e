/*
 * Coalesces score-list requests per room uid. The first caller for a uid creates a callback set
 * and sends one request over ODCSChannel, and later callers for that uid only join the set until
 * the reply arrives. Room scores and weekly scores keep separate maps, and each map is guarded by
 * synchronizing on the map itself. The inner response callbacks take and remove the set for their
 * uid under that lock, then notify every member outside it, so a request for the uid made during
 * delivery starts a fresh round.
 */
package com.tencent.od.app.fragment.score;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.GetRoomUserScoreListReq;
import com.tencent.jungle.love.proto.nano.GetRoomUserScoreListRsp;
import com.tencent.jungle.love.proto.nano.GetWeeklyScoreListReq;
import com.tencent.jungle.love.proto.nano.GetWeeklyScoreListRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.report.ExceptionReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 主动请求回调的semantics
 */
public class ScoreListRequester implements ScoreRankService {
    private static final String TAG = "k";
    /**
     * Room uid to the callers waiting on the room score request for that uid. A present key means
     * a request has been sent and not yet handled; ScoreCallback removes the key on reply or
     * timeout.
     */
    private final Map<Long, Set<RankUpdateCallback>> scoreCallbacks = new HashMap<>();
    /**
     * Weekly counterpart of scoreCallbacks, cleared by WeeklyScoreCallback.
     */
    private final Map<Long, Set<RankListCallback>> weeklyScoreCallbacks = new HashMap<>();

    @Override
    public final void requestScoreList(long uid, RankUpdateCallback callback) {
        // A null callback skips registration and always sends a request, so it neither joins nor
        // starts a coalesced round. Its reply may find no set, and ScoreCallback then returns
        // false.
        if (callback != null) {
            synchronized (scoreCallbacks) {
                Set<RankUpdateCallback> callBackSet = scoreCallbacks.get(uid);
                // An existing set means a request is already pending, so the caller is added and
                // no second request is sent. Because it is a HashSet, registering the same
                // callback twice still delivers only once.
                if (callBackSet != null) {
                    callBackSet.add(callback);
                    ODLog.info(TAG, "getScoreList waiting the result ... " + callBackSet.size());
                    return;
                }
                callBackSet = new HashSet<>();
                // The set is stored under the lock before the request goes out, so a concurrent
                // caller for the same uid finds it and waits instead of sending again.
                scoreCallbacks.put(uid, callBackSet);
                callBackSet.add(callback);
            }
        }
        // fire real request
        ODLog.info(TAG, "fireGetScoreList : " + uid);
        GetRoomUserScoreListReq req = new GetRoomUserScoreListReq();
        req.roomUid = (int) uid;
        byte[] reqData = com.google.protobuf.nano.MessageNano.toByteArray(req);
        // Sending happens outside the lock, so channel work does not block other callers. The
        // ScoreCallback carries the uid so the reply can find its waiting set.
        ODCSChannel.sendRequest(reqData, 3254, new ScoreCallback(uid));
    }

    /**
     * Same coalescing as requestScoreList, but for the weekly list and its own map and lock.
     */
    @Override
    public final void requestWeeklyScoreList(long roomUid, RankListCallback rankListCallback) {
        if (rankListCallback != null) {
            synchronized (weeklyScoreCallbacks) {
                Set<RankListCallback> callbackSet = weeklyScoreCallbacks.get(roomUid);
                if (callbackSet != null) {
                    callbackSet.add(rankListCallback);
                    ODLog.info(TAG, "getWeeklyScoreList waiting the result ... " + callbackSet.size());
                    return;
                }

                callbackSet = new HashSet<>();
                callbackSet.add(rankListCallback);
                weeklyScoreCallbacks.put(roomUid, callbackSet);
            }
        }
        // Fire the req
        ODLog.info(TAG, "fireGetWeeklyScoreList : " + roomUid);
        GetWeeklyScoreListReq req = new GetWeeklyScoreListReq();
        req.roomUid = (int) roomUid;
        byte[] reqData = com.google.protobuf.nano.MessageNano.toByteArray(req);
        ODCSChannel.sendRequest(reqData, 3102, new WeeklyScoreCallback(roomUid));
    }

    private final class ScoreCallback implements ODCSChannel.ResponseCallback {
        private long uid;

        public ScoreCallback(long uid) {
            this.uid = uid;
        }

        @Override
        public final boolean onResult(byte[] data, byte[] echoData, int seqid, int result, String errorMessage) {
            Set<RankUpdateCallback> callBackSet;
            // Reading and removing under one lock means at most one of onResult or onRawResponse
            // delivers to a given set, and callers arriving afterwards start a new request.
            synchronized (scoreCallbacks) {
                callBackSet = scoreCallbacks.get(this.uid);
                scoreCallbacks.remove(this.uid);
            }
            // A missing set is reported to the channel by returning false; nobody is notified.
            if (callBackSet == null) {
                ODLog.error(TAG, "callBackSet empty : " + this.uid);
                return false;
            }
            if (result == 0) {
                ODLog.info(TAG, "OnRecvReply Success");
                GetRoomUserScoreListRsp rsp;
                try {
                    rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetRoomUserScoreListRsp(), data, 0, data.length);
                    for (RankUpdateCallback userScoreCallback : callBackSet) {
                        userScoreCallback.onRankUpdate(this.uid, rsp.scoreList, rsp.scoreInfo);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.warn(TAG, "GetRoomUserScoreListRsp parse error : " + e);
                    ExceptionReporter.reportCaught(e);
                    // A parse failure reaches every waiter as code -1 with a null message. This is
                    // distinct from the server codes forwarded below and from the -2 used on
                    // timeout.
                    for (RankUpdateCallback userScoreCallback : callBackSet) {
                        userScoreCallback.onError(this.uid, -1, null);
                    }
                }
            } else {
                ODLog.error(TAG, "OnRecvReply Failed : " + result + ", " + errorMessage);
                // A non-zero result and the server's message are forwarded unchanged to each
                // waiter.
                for (RankUpdateCallback userScoreCallback : callBackSet) {
                    userScoreCallback.onError(this.uid, result, errorMessage);
                }
            }
            return true;
        }

        @Override
        public final boolean onRawResponse(byte[] bytes, int code) {
            // Treated as a timeout. The set is drained as in onResult and each waiter gets code
            // -2; the bytes and code arguments are not examined.
            ODLog.error(TAG, "OnRecvReply TimeOut");
            Set<RankUpdateCallback> callBackSet;
            synchronized (scoreCallbacks) {
                callBackSet = scoreCallbacks.get(this.uid);
                scoreCallbacks.remove(this.uid);
            }
            if (callBackSet == null) {
                ODLog.error(TAG, "callBackSet empty : " + this.uid);
                return false;
            }
            for (RankUpdateCallback userScoreCallback : callBackSet) {
                userScoreCallback.onError(this.uid, -2, null);
            }
            return true;
        }
    }

    /**
     * Uses the same take-and-remove pattern on the weekly map. Unlike ScoreCallback, a missing set
     * returns true, and only a successfully parsed reply reaches callers, through onRankList.
     */
    private final class WeeklyScoreCallback implements ODCSChannel.ResponseCallback {
        private long uid;

        public WeeklyScoreCallback(long uid) {
            this.uid = uid;
        }

        @Override
        public final boolean onResult(byte[] data, byte[] echoData, int seqid, int result, String errorMessage) {
            Set<RankListCallback> callBackSet;
            synchronized (weeklyScoreCallbacks) {
                callBackSet = weeklyScoreCallbacks.get(this.uid);
                weeklyScoreCallbacks.remove(this.uid);
            }
            if (callBackSet == null) {
                return true;
            }
            if (result == 0) {
                ODLog.warn(TAG, "getWeeklyScoreList success");
                try {
                    GetWeeklyScoreListRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetWeeklyScoreListRsp(), data, 0, data.length);
                    for (RankListCallback scoreHistoryItemCallback : callBackSet) {
                        scoreHistoryItemCallback.onRankList(this.uid, rsp.weeklyScoreList);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    ODLog.warn(TAG, "getWeeklyScoreList parse error : " + e);
                    ExceptionReporter.reportCaught(e);
                    // failures are not forwarded to the weekly list callbacks
                    for (RankListCallback scoreHistoryItemCallback : callBackSet) {
                    }
                }
            } else {
                ODLog.warn(TAG, "getWeeklyScoreList error : " + result + ", " + errorMessage);
                // failures are not forwarded to the weekly list callbacks
                for (RankListCallback scoreHistoryItemCallback : callBackSet) {
                }
            }
            return true;
        }

        @Override
        public final boolean onRawResponse(byte[] bytes, int code) {
            ODLog.warn(TAG, "getWeeklyScoreList timeout");
            Set<RankListCallback> callBackSet;
            synchronized (weeklyScoreCallbacks) {
                callBackSet = weeklyScoreCallbacks.get(this.uid);
                weeklyScoreCallbacks.remove(this.uid);
            }
            if (callBackSet == null) {
                return true;
            }
            // failures are not forwarded to the weekly list callbacks
            for (RankListCallback scoreHistoryItemCallback : callBackSet) {
            }
            return true;
        }
    }
}
