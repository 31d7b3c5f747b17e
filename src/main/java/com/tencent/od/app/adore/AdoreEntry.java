/*
 * A mutable record for one user in an adore list, which AdoreProtocol.getUserAdoreList fills from
 * each RoomUserInfo in a reply.
 */
package com.tencent.od.app.adore;

public final class AdoreEntry {
    public long userId;

    public String nickName;

    public String avatarUrl;

    public long level;

    public long charm;

    public long rank;

    public boolean isFollowed;

    public String signature;
    public long score;
    public long coins;
    public long extra;
    /**
     * isVip is derived, not copied: it is true when extra.score is nonzero.
     */
    public boolean isVip;

    public long createTime;
    public long updateTime;
}
