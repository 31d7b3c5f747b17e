/*
 * Holds the profile data shown for one user: name, avatar, ids, seat, gender, nobility details and
 * a monthly invitation count, and can be written with Java serialization. All values come in
 * through the constructor. Name, avatar, id, the nobility flag and the nobility level can be
 * changed later, the other fields have only getters, and the seat name is final.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import java.io.Serializable;

public class MiniUserInfo implements Serializable{

    private String mName;
    private String mAvatar;
    /**
     * Kept apart from uin; the two come from separate constructor arguments and are read through
     * getId and getUin.
     */
    private long mId;
    private int mSeatType;
    private int mGender;
    /** 是否开通贵族 */
    private boolean isNobilityEnable;
    /** 贵族Id */
    private int mNobilityLevel;
    /** 用户的uin */
    private long uin;
    /** 贵族名称 */
    private String nobilityName;
    /** 贵族有效时长 */
    private int effectiveTime;
    /** 邀请月份次数 */
    private int monthCon;
    private final String seatName;

    /**
     * The argument order differs from the field order: id comes first, and the user's uin is a
     * separate value further down.
     */
    public MiniUserInfo(final long id, final String name, final String avatar, final int seatType,
            final int gender, final boolean nobilityEnable, final int nobilityLevel, final long uin,
            final String nobilityName, final int effectiveTime, final int monthCon,
            final String seatName) {
        super();
        mName = name;
        mId = id;
        mAvatar = avatar;
        mSeatType = seatType;
        mGender = gender;
        isNobilityEnable = nobilityEnable;
        mNobilityLevel = nobilityLevel;
        this.uin = uin;
        this.nobilityName = nobilityName;
        this.effectiveTime = effectiveTime;
        this.monthCon = monthCon;
        this.seatName = seatName;

    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getSeatType() {
        return mSeatType;
    }

    public int getGender() {
        return mGender;
    }

    public boolean isNobilityEnable() {
        return isNobilityEnable;
    }

    public void setNobilityEnable(boolean isNobilityEnable) {
        this.isNobilityEnable = isNobilityEnable;
    }

    public int getNobilityLevel() {
        return mNobilityLevel;
    }

    public void setNobilityLevel(int nobilityLevel) {
        mNobilityLevel = nobilityLevel;
    }

    /**
     * Returns the monthly invitation count exactly as it was given to the constructor.
     */
    public int getMonthCon() {
        return monthCon;
    }

    public long getUin() {
        return uin;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public String getSeatName() {
        return seatName;
    }
}
