/*
 * A value object for a user's nobility. It is filled from a PayloadWrapper, or left at its
 * defaults by the no-argument constructor. equals and hashCode both cover all seven fields, so
 * equal instances hash alike. The static getNobilityIcon picks a drawable for levels 1 to 7, with
 * a gray variant unless the icon is for the user themself.
 */
package com.tencent.od.app.nobility;

import com.tencent.jungle.love.proto.nano.PayloadWrapper;
import com.tencent.huayang.R;

public final class NobilityInfo {
    public boolean isVisible;

    public int type;

    public int nobilityLevel;

    public boolean isActive;

    public int expireTime;

    public String title;

    public int displayRank;

    public NobilityInfo(PayloadWrapper payload) {
        // A null payload or null detail leaves every field at its default: false, 0 or null.
        if (payload != null && payload.detail != null) {
            this.isActive = payload.detail.activeFlag == 1;
            this.isVisible = payload.detail.visibleFlag == 1;
            this.type = payload.detail.type;
            // nobilityLevel comes from the wrapper's own type, while type comes from detail.type.
            this.nobilityLevel = payload.type;
            this.title = payload.detail.title;
            this.expireTime = payload.detail.expireTime;
            // displayRank stays 0 when rankInfo is absent.
            if (payload.detail.rankInfo != null) {
                this.displayRank = payload.detail.rankInfo.displayRank;
            }
        }
    }

    public NobilityInfo() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NobilityInfo info = (NobilityInfo) o;
        if (type != info.type) {
            return false;
        }
        if (isVisible != info.isVisible) {
            return false;
        }
        if (isActive != info.isActive) {
            return false;
        }
        if (nobilityLevel != info.nobilityLevel) {
            return false;
        }
        if (expireTime != info.expireTime) {
            return false;
        }
        if (displayRank != info.displayRank) {
            return false;
        }
        // Title is the only object field; two null titles count as equal.
        return title != null ? title.equals(info.title) : info.title == null;
    }

    @Override
    public final int hashCode() {
        // This is the usual multiply-by-31 chain in the order type, isVisible, isActive,
        // nobilityLevel, title, expireTime, displayRank, and it wraps silently on int overflow.
        // For example, type 1 with every other field 0 and a null title gives i2 = 31^4 = 923521,
        // and a result of 923521 × 961 = 887503681.
        int i2 = (((((((type * 31) + (isVisible ? 1 : 0)) * 31) + (isActive ? 1 : 0)) * 31) + nobilityLevel) * 31) + (title != null ? title.hashCode() : 0);
        return (((i2 * 31) + expireTime) * 31) + displayRank;
    }

    public static int getNobilityIcon(int level, boolean isSelf) {
        // Any isSelf=false call gets the gray variant.
        boolean isGray = !isSelf;
        switch (level) {
            case 1:
                return isGray ? R.drawable.od_nobility_1_gray : R.drawable.od_nobility_1;
            case 2:
                return isGray ? R.drawable.od_nobility_2_gray : R.drawable.od_nobility_2;
            case 3:
                return isGray ? R.drawable.od_nobility_3_gray : R.drawable.od_nobility_3;
            case 4:
                return isGray ? R.drawable.od_nobility_4_gray : R.drawable.od_nobility_4;
            case 5:
                return isGray ? R.drawable.od_nobility_5_gray : R.drawable.od_nobility_5;
            case 6:
                return isGray ? R.drawable.od_nobility_6_gray : R.drawable.od_nobility_6;
            case 7:
                return isGray ? R.drawable.od_nobility_7_gray : R.drawable.od_nobility_7;
            default:
                // Levels outside 1 to 7, including 0, return -1, which is not a drawable id, so
                // callers must check before using it.
                return -1;
        }
    }
}
