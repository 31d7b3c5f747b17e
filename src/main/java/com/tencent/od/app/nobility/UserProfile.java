/*
 * Mutable per-user state: display fields, role flags, and package-private bookkeeping such as the
 * selection index, gift slots, nobility, modifiedTime and changed. Setters stamp modifiedTime with
 * System.currentTimeMillis(). Only the wealth-rank and host setters also raise changed, and
 * nothing here clears it. getNobility never returns null.
 */
package com.tencent.od.app.nobility;

import com.tencent.jungle.love.proto.nano.GiftItem;
import com.tencent.od.app.fragment.badge.TimedBadgeUrl;

import java.util.ArrayList;
import java.util.List;

public final class UserProfile {
    public final long uid;

    private String remark = "";
    public boolean situationController;
    public boolean host;
    public boolean hasWealthRank;
    public boolean platformManager;
    public int gender = 0;
    public String nickName;
    public String signature;
    public TimedBadgeUrl badge;
    public boolean roomOwner;
    public int wealthRank;
    public boolean roomManager;

    int index;

    boolean selected;

    boolean initialized = false;

    /**
     * minTime stays Long.MAX_VALUE until setMinTime, and modifiedTime stays Long.MIN_VALUE until
     * any stamping setter runs.
     */
    long minTime = Long.MAX_VALUE;

    /**
     * Set only by setHasWealthRank, setWealthRank and setHost, and never reset in this class.
     */
    boolean changed = false;

    long modifiedTime = Long.MIN_VALUE;

    /**
     * Starts empty, not null, so it can be iterated without a check.
     */
    List<Slot> items = new ArrayList<>();

    NobilityInfo nobility;

    public UserProfile(long uid) {
        this.uid = uid;
    }

    /**
     * This setter and the nickname, gender, signature and minTime setters stamp modifiedTime even
     * when the value is unchanged, and they never set changed. The wealth-rank and host
     * setters act only on a real change, and they also set changed.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        this.modifiedTime = System.currentTimeMillis();
    }

    public final void setHasWealthRank(boolean hasWealthRank) {
        if (this.hasWealthRank != hasWealthRank) {
            this.hasWealthRank = hasWealthRank;
            this.modifiedTime = System.currentTimeMillis();
            this.changed = true;
        }
    }

    public final void setWealthRank(int wealthRank) {
        if (this.wealthRank != wealthRank) {
            this.wealthRank = wealthRank;
            this.modifiedTime = System.currentTimeMillis();
            this.changed = true;
        }
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
        this.modifiedTime = System.currentTimeMillis();
    }

    public final void setGender(int gender) {
        this.gender = gender;
        this.modifiedTime = System.currentTimeMillis();
    }

    public final void setSignature(String signature) {
        this.signature = signature;
        this.modifiedTime = System.currentTimeMillis();
    }

    /**
     * Both checks compare against the old value, so changed must be set before host is
     * overwritten.
     */
    public final void setHost(boolean host) {
        if (this.host != host) {
            this.changed = true;
        }
        if (this.host != host) {
            this.host = host;
            this.modifiedTime = System.currentTimeMillis();
        }
    }

    public final void setMinTime(long min) {
        this.minTime = min;
        this.modifiedTime = System.currentTimeMillis();
    }

    public final NobilityInfo getNobility() {
        // When nobility is null, every call builds and returns a fresh default. That default is
        // not stored, so changes made to it are lost, and two calls return distinct objects that
        // are nonetheless equal.
        return this.nobility == null ? new NobilityInfo() : this.nobility;
    }

    /**
     * Pairs an id with the GiftItem proto it belongs to.
     */
    public static final class Slot {
        public long id;
        public GiftItem info;
    }
}
