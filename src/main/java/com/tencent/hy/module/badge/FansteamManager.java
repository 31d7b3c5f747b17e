/*
 * Keeps client-side fan team state behind a lazily created singleton. requestFansList and
 * requestFansteamStatus build protobuf requests for an anchor uin and attach response and error
 * callbacks to a WnsRequest. Those callbacks parse the reply, cache it by anchor uin only when the
 * server result is 0, and then notify every registered listener. The public listeners field is
 * shared with the FansteamManager$N callback classes, which report join, leave, check-in and
 * wear-badge results through the same listener interface. getFansteamStatus reads the status cache
 * without any network call.
 */
package com.tencent.hy.module.badge;

import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.utils.Listeners;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.common.utils.SingleEntryMap;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝团管理器
 */
public class FansteamManager {
    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a non-null reference to a manager that is not fully constructed.
     */
    private static volatile FansteamManager instance;
    /**
     * Public because the separate callback classes iterate it directly. Each delivery calls
     * getAll() at that moment, so only listeners registered by then are notified.
     */
    public Listeners.ListenerList<FansteamListener> listeners = new Listeners.DefaultList<>();
    //缓存粉丝团状态
    private SingleEntryMap<Long, FansteamStatus> statusCache = new SingleEntryMap<>();
    //缓存粉丝团成员列表
    public SingleEntryMap<Long, List<FansMember>> fansListCache = new SingleEntryMap<>();
    //提供外层帮助类
    public FansteamBase helper = new FansteamBase.Default();

    /**
     * Every request kind reports through exactly one method. Error paths use the same method as
     * replies, passing a transport code, a null status or an empty list, so implementations must
     * handle both.
     */
    public interface FansteamListener {
        void onJoinTeamResult(int code);

        /**
         * status is null when the request failed in transport. context is the object passed to
         * requestFansteamStatus.
         */
        void onStatusUpdate(FansteamStatus status, Object context);

        /**
         * On a transport error, members is an empty list and name is "".
         */
        void onFansListUpdate(List<FansMember> members, String name);

        void onLeaveTeamResult(int code);

        void onCheckInResult(int code);

        void onWearBadgeResult(int code);
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating a manager.
     */
    public static FansteamManager getInstance() {
        if (instance == null) {
            synchronized (FansteamManager.class) {
                if (instance == null) {
                    instance = new FansteamManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询粉丝团列表，拉取下标0到100的粉丝
     */
    public final void requestFansList(final long anchorUin) {
        Logger2.verbose("FansteamManager", "requestFansteamItemList: anchorUin %d", anchorUin);
        final pbfansteam.QueryFansListReq req = new pbfansteam.QueryFansListReq();
        req.anchor_uin.set(anchorUin);
        // Only this index window is requested. FansMember positions are assigned from reply order
        // starting at 1, not from these bounds.
        req.idx_start.set(0);
        req.idx_end.set(100);

        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x4037_0x1";
        request.receiver = new WnsResponseCallback() {
            @Override
            public void onResponse(String refId, byte[] data) {
                final pbfansteam.QueryFansListRsp rsp = new pbfansteam.QueryFansListRsp();
                try {
                    rsp.mergeFrom(data);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                    Logger2.error("FansteamManager", "requestFansteamItemList pb struct error! %s", e);
                    return;
                }
                // A non-zero result is logged, and the list built from the reply is not cached, so
                // the old entry stays. An unparsable reply instead returns with no listener
                // callback.
                if (rsp.result.get() != 0) {// 请求失败
                    Logger2.error("FansteamManager", "requestFansteamItemList onRecv result !=0 error! %s", ProtoUtils.toDebugString(rsp));
                } else {
                    Logger2.verbose("FansteamManager", "requestFansteamItemList onRecv success! %s", ProtoUtils.toDebugString(rsp));
                }

                // The team name and member list are built even when the result is non-zero, so
                // listeners receive whatever the failed reply carried.
                final String teamName = rsp.team_name.get().toStringUtf8();
                final List<FansMember> fansList = new ArrayList<FansMember>();
                for (int i = 0; i < rsp.fans_info.size(); i++) {
                    // i + 1 gives a 1-based position: the first entry in fans_info gets index 1,
                    // the second gets 2.
                    fansList.add(new FansMember(rsp.fans_info.get(i), i + 1));
                }

                //保存并通知
                if (rsp.result.get() == 0) {
                    // anchorUin is the method parameter captured by this callback, so the entry is
                    // keyed by the anchor that was asked for.
                    fansListCache.put(anchorUin, fansList);
                }
                // Listeners are notified on both success and server failure; only the cache update
                // depends on the result.
                for (FansteamListener listener : listeners.getAll()) {
                    listener.onFansListUpdate(fansList, teamName);
                }
            }
        };
        // A transport failure gives listeners an empty list and an empty team name, and the cache
        // is left unchanged.
        request.wnsReceiver = new WnsErrorCallback() {
            @Override
            public void onError(int code) {
                Logger2.error("FansteamManager", "requestFansteamItemList onError! %d", code);
                for (FansteamListener listener : listeners.getAll()) {
                    listener.onFansListUpdate(new ArrayList<FansMember>(), "");
                }
            }
        };
        request.message = null;
        request.withMessage(req);
    }

    /**
     * 查询粉丝团状态
     */
    public final void requestFansteamStatus(final long anchorUin, Object context) {
        Logger2.verbose("FansteamManager", "requestMyFansteamStatus: anchorUin %d", anchorUin);
        final pbfansteam.QueryFansInfoReq req = new pbfansteam.QueryFansInfoReq();
        req.anchor_uin.set(anchorUin);

        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x4037_0x3";
        // This adapter receives a context argument, which it passes to onStatusUpdate so a caller
        // can match each reply to its query.
        request.receiver = new WnsRequest.WnsDataAdapter() {
            @Override
            public void onResponseWithContext(byte[] response, Object context) {
                final pbfansteam.QueryFansInfoRsp rsp = new pbfansteam.QueryFansInfoRsp();
                try {
                    rsp.mergeFrom(response);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                    Logger2.error("FansteamManager", "requestMyFansteamStatus pb struct error! %s", e);
                    return;
                }
                if (rsp.result.get() != 0) {// 请求失败
                    Logger2.error("FansteamManager", "requestMyFansteamStatus onRecv result !=0 error! %s", ProtoUtils.toDebugString(rsp));
                } else {
                    Logger2.verbose("FansteamManager", "requestMyFansteamStatus onRecv success! %s", ProtoUtils.toDebugString(rsp));
                }

                // For a non-zero result FansteamStatus zeroes every field, so a failed reply
                // is not cached and the earlier entry stays.
                final FansteamStatus status = new FansteamStatus(rsp);
                //保存并通知
                if (rsp.result.get() == 0) {
                    statusCache.put(anchorUin, status);
                }
                for (FansteamListener listener : listeners.getAll()) {
                    listener.onStatusUpdate(status, context);
                }
            }
        };
        // The error adapter also forwards its context, so callers can match failures as well as
        // replies.
        request.wnsReceiver = new WnsRequest.WnsErrorAdapter() {
            @Override
            public void onErrorWithContext(int code, Object context) {
                Logger2.error("FansteamManager", "requestMyFansteamStatus onError! %d", code);
                for (FansteamListener listener : listeners.getAll()) {
                    // A null status marks a transport failure, unlike a server failure, which
                    // delivers a zeroed FansteamStatus.
                    listener.onStatusUpdate(null, context);
                }
            }
        };
        // This is the object the request carries as context for the two adapters above.
        request.context = context;
        request.message = null;
        request.withMessage(req);
    }

    //获得缓存的粉丝团状态
    public final FansteamStatus getFansteamStatus(long anchorUin) {
        // If no successful status is cached for anchorUin, the shared EMPTY instance is returned:
        // not a member, all numbers zero, team name "粉丝".
        return statusCache.get(anchorUin, FansteamStatus.EMPTY);
    }

    /**
     * 粉丝团成员信息
     */
    public static final class FansMember {
        /**
         * 1-based position of this member in the reply order.
         */
        public final int index;
        public final long uin;
        public final long score;
        public final String nickName;
        public final String picUrl;
        public final int level;

        /**
         * Copies the member fields from the protobuf and decodes the byte-string fields as UTF-8.
         */
        public FansMember(pbfansteam.FansInfo info, int idx) {
            this.index = idx;
            this.uin = info.fans_uin.get();
            this.level = info.fans_level.get();
            this.nickName = info.nick_name.get().toStringUtf8();
            this.picUrl = info.user_pic.get().toStringUtf8();
            this.score = info.fans_score.get();
        }

        /**
         * Builds a member from plain values, without a protobuf message.
         */
        public FansMember(int index, long uin, long score, String nickName, String picUrl,
                          int level) {
            this.index = index;
            this.uin = uin;
            this.score = score;
            this.nickName = nickName;
            this.picUrl = picUrl;
            this.level = level;
        }
    }


    /**
     * 粉丝团信息
     */
    public static final class FansteamStatus {
        /**
         * Holds the same values a failed reply produces, so cached misses and failed replies look
         * identical to callers.
         */
        public static final FansteamStatus EMPTY = new FansteamStatus();
        // 是否为粉丝团成员
        public final boolean isMember;
        // 是否已签到
        public final boolean isCheckIn;
        // 总亲密度(经验值)
        public final long fansScore;
        // 总等级
        public final long fansLevel;
        // 粉丝团排名
        public final long fansRank;
        // 签到增加亲密度
        public final long checkInBonus;
        // 签到附加倍率
        public final long checkInRate;
        // 签到时间的时间戳
        public final long checkInTimestamp;
        // 连续签到天数
        public final long checkInDays;
        // 加入粉丝团需要的亲密度
        public final long fansRequireScore;

        // 粉丝团名
        public final String teamName;
        // 主播头像
        public final String anchorPicUrl;
        // 主播昵称
        public final String anchorName;

        /**
         * Private, so EMPTY is the only instance built this way.
         */
        private FansteamStatus() {
            this.isMember = false;
            this.isCheckIn = false;
            this.fansScore = 0;
            this.fansLevel = 0;
            this.fansRank = 0;
            this.checkInBonus = 0;
            this.checkInRate = 0;
            this.checkInDays = 0;
            this.checkInTimestamp = 0;
            this.fansRequireScore = 0;

            this.teamName = "粉丝";
            this.anchorPicUrl = "";
            this.anchorName = "";
        }

        public FansteamStatus(pbfansteam.QueryFansInfoRsp rsp) {
            // On a non-zero result, every field in the reply is ignored and the same defaults as
            // EMPTY are used.
            if (rsp.result.get() != 0) {
                this.isMember = false;
                this.isCheckIn = false;
                this.fansScore = 0;
                this.fansLevel = 0;
                this.fansRank = 0;
                this.checkInBonus = 0;
                this.checkInRate = 0;
                this.checkInDays = 0;
                this.checkInTimestamp = 0;
                this.fansRequireScore = 0;

                this.teamName = "粉丝";
                this.anchorPicUrl = "";
                this.anchorName = "";
            } else {
                // The flags arrive as ints, and only exactly 1 counts as true; 0 or 2 both read as
                // false.
                this.isMember = rsp.isTeamMember.get() == 1;
                this.isCheckIn = rsp.isSignIn.get() == 1;
                this.fansScore = rsp.fans_info.fans_score.get();
                this.fansLevel = rsp.fans_info.fans_level.get();
                this.fansRank = rsp.rank.get();
                this.fansRequireScore = rsp.join_score.get();
                this.checkInBonus = rsp.increased_score.get();
                this.checkInDays = rsp.sign_info.continuousDay.get();
                this.checkInTimestamp = rsp.sign_info.ts.get();
                int checkInRate = rsp.sign_info.rate.get();
                // Values of 100 or more have 100 removed and smaller values are kept: 150 becomes
                // 50, 100 becomes 0, and 30 stays 30.
                this.checkInRate = checkInRate >= 100 ? (checkInRate - 100) : checkInRate;

                // The team and anchor strings come from the nested fans_info message and are
                // decoded as UTF-8.
                this.teamName = rsp.fans_info.team_name.get().toStringUtf8();
                this.anchorPicUrl = rsp.fans_info.anchor_pic.get().toStringUtf8();
                this.anchorName = rsp.fans_info.nick_name.get().toStringUtf8();
            }
        }

        @Override
        public String toString() {
            return "FansteamStatus{" +
                    "isMember=" + isMember +
                    ", isCheckIn=" + isCheckIn +
                    ", fansScore=" + fansScore +
                    ", fansLevel=" + fansLevel +
                    ", fansRank=" + fansRank +
                    ", checkInBonus=" + checkInBonus +
                    ", checkInRate=" + checkInRate +
                    ", checkInTimestamp=" + checkInTimestamp +
                    ", checkInDays=" + checkInDays +
                    ", fansRequireScore=" + fansRequireScore +
                    ", teamName='" + teamName + '\'' +
                    ", anchorPicUrl='" + anchorPicUrl + '\'' +
                    ", anchorName='" + anchorName + '\'' +
                    '}';
        }
    }

    /**
     * 签到返回
     */
    public static final class SignInStatus {
        // 连续签到天数
        public final int continuousDay;
        // 经验值翻倍率
        public final int rate;
        // 最后一次签到时间戳
        public final long timestamp;

        /**
         * Unlike FansteamStatus.checkInRate, rate is copied without adjustment, so a raw 150 stays
         * 150.
         */
        public SignInStatus(pbfansteam.SignInInfo info) {
            this.continuousDay = info.continuousDay.get();
            this.rate = info.rate.get();
            this.timestamp = info.ts.get();
        }
    }
}
