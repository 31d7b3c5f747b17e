/*
 * Holds the state for one live room: its parameters, stream and quality lists with selected
 * positions, its anchor, and account and gift data. The constructor seeds params with the room
 * ids, creates the config and account objects, and stamps lastActiveTime. isStale measures against
 * that stamp, which nothing here updates after construction. setAnchor is the one method that ties
 * fields together, clearing the recommendation list when the anchor changes.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.module.events.RoomConfig;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.JoinRoomInfo;

import java.util.ArrayList;
import java.util.List;

public final class RoomSession extends ObserverList {

    /**
     * 直播间ID
     */
    public long roomId;

    /**
     * 直播间主播
     */
    public RankInfo anchor;

    /**
     * 是否获取到主播信息
     */
    public boolean hasAnchor = true;

    /**
     * 视频流列表
     */
    public List<StreamUrlInfo> streams = new ArrayList<StreamUrlInfo>();

    /**
     * 当前所选流位置
     */
    public int selectedStream = -1;

    /**
     * 清晰度列表
     */
    public List<RoomUrlParams> menus = new ArrayList<RoomUrlParams>();

    /**
     * 当前所选位置
     */
    public int selectedIndex = -1;

    /**
     * 房间参数
     */
    public RoomParams params = new RoomParams();

    public RoomConfig roomConfig;

    /**
     * 帐号状态
     */
    public AccountState accountState;

    /**
     * 礼物列表
     */
    public List<GiftItem> giftList;

    /**
     * 主播账号推荐列表
     */
    public ArrayList<RecAnchorNode> recommendList;

    public JoinRoomInfo.UserInfo userInfo;

    public ByteStringMicro sigInfo;

    public long onlineCountTime;

    public byte[] loginKey;

    public int seq;

    public int onlineCount;

    public int stType;

    /**
     * 进房时间
     */
    public long enterTime;

    /**
     * Only params.roomId is set here; the roomId field stays 0 until it is assigned.
     */
    public RoomSession(long roomId, long subRoomId) {
        params.roomId = roomId;
        params.subRoomId = subRoomId;

        roomConfig = new RoomConfig();

        // 创建登录账号信息
        accountState = new AccountState();

        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * 最后活动时间
     */
    public long lastActiveTime;

    /**
     * True once more than five minutes (300000 ms) have passed since lastActiveTime.
     */
    public boolean isStale() {
        return System.currentTimeMillis() - lastActiveTime > 5 * 60 * 1000L;
    }

    @Override
    public void clear() {}

    public void setAnchor(RankInfo newAnchor) {
        // The list is cleared unless both anchors exist with the same uin, so setting the same
        // anchor again keeps the recommendations.
        if (newAnchor == null || anchor == null || newAnchor.uin != anchor.uin) {
            if (recommendList != null) {
                recommendList.clear();
            }

            if (newAnchor == null) {
                hasAnchor = false;
            } else {
                hasAnchor = true;
            }
        }

        anchor = newAnchor;
    }

    public long getAnchorUin() {
        return anchor != null ? anchor.uin : 0;
    }
}
