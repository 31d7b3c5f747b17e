/*
 * Holds one user's row in a score list, with equality and hashing based on uid alone, so two rows
 * for the same user compare equal whatever their scores. The nested LocalUserScoreItem is filled
 * from a DetailRecord by readProtocol and then turned into a UserScoreItem by toUserScoreItem.
 */
package com.tencent.od.app.fragment.score;

import android.text.TextUtils;

import com.tencent.jungle.love.proto.nano.DetailRecord;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.IODLocalObject;

public final class UserScoreItem {
    public final long uid;
    public final String nickname;
    public final String avatarUrl;
    public final int sex;
    public final int sentScore;
    public final int receivedScore;
    /**
     * Package-private and not final, unlike the other fields. ScoreViewHolder reads it for the
     * rank badge.
     */
    int vipInfo;

    protected UserScoreItem(long uid, String nickname, String avatarUrl,
                            int sex, int sentScore, int receivedScore, int vipInfo) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.sentScore = sentScore;
        this.receivedScore = receivedScore;
        this.vipInfo = vipInfo;
    }

    // just uid decides
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserScoreItem item = (UserScoreItem) o;
        return uid == item.uid;
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits of uid as Long.hashCode does, which stays consistent with
        // equals comparing uid only.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public final String toString() {
        return "ODUserScoreItem{" +
                "uid=" + uid +
                ", N='" + nickname + '\'' +
                ", A=" + avatarUrl + '\'' +
                ", W=" + sentScore +
                ", G=" + receivedScore +
                ", D=" + vipInfo +
                '}';
    }

    public final static class LocalUserScoreItem extends IODLocalObject {
        public long uid;
        public String nickname;
        public String avatarUrl;
        public int sex;
        public int sentScore;
        public int receivedScore;
        public int vipInfo;

        @Override
        public final void readProtocol(Object o) throws IllegalArgsException {
            // Anything other than a DetailRecord fails this cast with a ClassCastException.
            DetailRecord detailRecord = (DetailRecord) o;
            // DetailRecord's fields map as follows: id to uid, title to nickname, category to sex,
            // and start and end to the sent and received scores.
            this.uid = detailRecord.id;
            this.nickname = detailRecord.title;
            // content 可能是空字符串, 为空时不生成头像地址
            this.avatarUrl = TextUtils.isEmpty(detailRecord.content) ? null :
                    ThumbHelper.buildAvatarUrl(detailRecord.content, "qtar_pic", 80);
            this.sex = detailRecord.category;
            this.sentScore = detailRecord.start;
            this.receivedScore = detailRecord.end;
            // vipInfo is always set to 0 here; nothing is read from the record for it.
            this.vipInfo = 0;
        }

        public final UserScoreItem toUserScoreItem() {
            return new UserScoreItem(uid, nickname, avatarUrl, sex, sentScore, receivedScore, vipInfo);
        }

        @Override
        public final IODLocalObject newLocal() {
            // Returns this same object rather than a copy, so the caller shares its state.
            return this;
        }
    }
}
