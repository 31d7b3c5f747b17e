/*
 * Read-mostly view of a user profile, observable through UserObserver listeners. It exposes
 * identity (numeric id, uid, short id and matching against another value), profile fields such as
 * nickname, avatar, location parts, birth date and age, and status values like level, heat and
 * score. Its only setters are for the list index and the config.
 */
package com.tencent.od.kernel.usermgr;

import com.tencent.jungle.love.proto.nano.ProfileInfo;
import com.tencent.jungle.love.proto.nano.StatusFlags;
import com.tencent.od.common.NumericValue;
import com.tencent.od.common.eventcenter.IODObservable;

/**
 * 用户信息接口
 */
public interface IODUser extends IODObservable<UserObserver> {
    Number getNumericId();

    Long getUid();

    boolean sameAs(NumericValue other);

    boolean matches(Long uid);

    String getTitle();

    int getAge();

    int computeAge();

    int getBirthYear();

    int getBirthMonth();

    int getBirthDay();

    int getHeat();

    String getNickname();

    String getAvatarUrl();

    String getCoverUrl();

    String getLocation();

    String getProvince();

    String getCity();

    String getDistrict();

    int getShortId();

    String getDesc();

    String getLinkUrl();

    String getExtra();

    int getKind();

    int getWeight();

    int getFlags();

    void setIndex(int i);

    int getIndex();

    StatusFlags getBanner();

    long getUpdatedTime();

    boolean isVerified();

    int getLevel();

    String getBadgeTitle();

    int getScore();

    int getBadgeCount();

    long getGuestCount();

    long getMode();

    String getNotice();

    int getStage();

    ProfileInfo getConfig();

    void setConfig(ProfileInfo lightConfig);

    boolean isProfileComplete();
}
