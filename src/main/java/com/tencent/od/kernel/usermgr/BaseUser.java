/*
 * Wraps a RoomInfo message as an IODUser. Getters read fields straight from the held profile and
 * substitute fixed defaults when the birth fields are all zero, when all three text fields are
 * empty, or when the dialog detail is absent. updateFrom is the write path: it merges the
 * non-empty, non-zero fields of an incoming RoomInfo into the held profile, then posts a
 * UserInfoEvent carrying this user's uid, which UserManager.UserInfoEventHandler subclasses
 * receive. Subclasses store the uid in profile.sequenceNumber, and every identity check compares
 * against it.
 */
package com.tencent.od.kernel.usermgr;

import android.text.TextUtils;

import com.tencent.jungle.love.proto.nano.ProfileInfo;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.StatusFlags;
import com.tencent.od.common.NumericValue;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.IODObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

abstract class BaseUser implements IODUser {

    /**
     * Per-user observer list handed out by getObManager; the same instance lives as long as the
     * user object.
     */
    private final IODObservable.ObManager<UserObserver> observers = new IODObservable.ObManager<UserObserver>();

    /**
     * Backing message for all getters; the constructor fills it with an empty RoomInfo, so getters
     * start from a non-null profile.
     */
    RoomInfo profile;

    /**
     * Position stored by setIndex and returned by getIndex.
     */
    int index = 0;

    /**
     * Stays true until updateFrom receives its first non-null RoomInfo, even one equal to the held
     * profile.
     */
    boolean fresh = true;

    BaseUser() {
        profile = new RoomInfo();
    }

    /**
     * Identity is the uid, so getNumericId, sameAs and matches agree on what makes two users the
     * same.
     */
    @Override
    public final Number getNumericId() {
        return getUid();
    }

    @Override
    public IODObservable.ObManager<UserObserver> getObManager() {
        return observers;
    }

    public Long getUid() {
        return profile.sequenceNumber;
    }

    @Override
    public boolean sameAs(NumericValue other) {
        // Null-safe on both the wrapper and the value it holds before comparing against getUid.
        return other != null && other.get() != null && other.get().equals(getUid());
    }

    @Override
    public boolean matches(Long uid) {
        return uid != null && uid.equals(getUid());
    }

    @Override
    public String getTitle() {
        return profile.title;
    }

    @Override
    public int getAge() {
        return 0;
    }
    
    @Override
    public int computeAge() {
        final int birthYear = this.getBirthYear();
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final int ofs = currentYear - birthYear;
        // computation for user under normal situation
        if (ofs > 0) {
            return ofs;
        }
        return currentYear - 1995;
    }

    @Override
    public int getBirthYear() {
        // All three fields at zero count as unset and yield the defaults; once any one is
        // non-zero, each of the three birth getters returns its own raw field (count, capacity or
        // rank), which may still be zero.
        if (profile.count == 0 && profile.capacity == 0 && profile.rank == 0) {
            return 1995; // default birth date is 1-1-1995
        }
        return profile.count;
    }

    @Override
    public int getBirthMonth() {
        if (profile.count == 0 && profile.capacity == 0 && profile.rank == 0) {
            return 1;
        }
        return profile.capacity;
    }

    @Override
    public int getBirthDay() {
        if (profile.count == 0 && profile.capacity == 0 && profile.rank == 0) {
            return 1;
        }
        return profile.rank;
    }
    
    @Override
    public int getHeat() {
        return profile.heat;
    }

    @Override
    public String getNickname() {
        return profile.nickname;
    }

    @Override
    public String getAvatarUrl() {
        return profile.avatarUrl;
    }

    @Override
    public String getCoverUrl() {
        return profile.coverUrl;
    }

    @Override
    public String getLocation() {
        return profile.location;
    }

    /**
     * Province, city and district live in the tagline, remark and badge fields, and updateFrom
     * merges those same fields.
     */
    @Override
    public String getProvince() {
        return profile.tagline;
    }

    @Override
    public String getCity() {
        return profile.remark;
    }

    @Override
    public String getDistrict() {
        return profile.badge;
    }

    /**
     * The short id is read from the quota field.
     */
    @Override
    public int getShortId() {
        return profile.quota;
    }

    /**
     * If any of desc, linkUrl or extra holds text, all three getters return their raw fields, even
     * empty ones. Only when all three are empty do desc and extra return fixed fallback text and
     * linkUrl an empty string.
     */
    @Override
    public String getDesc() {
        return hasProfileText() ? profile.desc : "外星人";
    }

    @Override
    public String getLinkUrl() {
        return hasProfileText() ? profile.linkUrl : "";
    }

    @Override
    public String getExtra() {
        return hasProfileText() ? profile.extra : "火星人";
    }
    
    /**
     * True when at least one of desc, linkUrl and extra is non-empty; it gates the text fallbacks
     * and is one of the isProfileComplete conditions.
     */
    private boolean hasProfileText() {
        return !profile.desc.equals("") && !TextUtils.isEmpty(profile.desc)
                || !profile.linkUrl.equals("") && !TextUtils.isEmpty(profile.linkUrl)
                || !profile.extra.equals("") && !TextUtils.isEmpty(profile.extra);
    }

    @Override
    public int getKind() {
        return profile.kind;
    }
    
    @Override
    public int getWeight() {
        return profile.weight;
    }

    @Override
    public int getFlags() {
        return profile.flags;
    }

    @Override
    public void setIndex(int i) {
        index = i;
    }

    @Override
    public int getIndex() {
        return index;
    }
    
    @Override
    public StatusFlags getBanner() {
        return profile.banner;
    }
    
    @Override
    public long getUpdatedTime() {
        return profile.updatedTime;
    }

    /**
     * Each dialog getter checks dialog and detail for null and returns a default when either is
     * absent: false here, -1 for level, an empty title, 0 for score and 0 for badge count, which
     * also needs detail.badge. Only a detail state of exactly 1 counts as verified.
     */
    @Override
    public boolean isVerified() {
    	if ((profile.dialog != null) && (profile.dialog.detail != null)) {
    		if (profile.dialog.detail.state == 1) {
    			return true;
    		}
    	}
    	
        return false;
    }

    @Override
    public int getLevel() {
        if ((profile.dialog != null) && (profile.dialog.detail != null)) {
        	return profile.dialog.detail.level;
        }
        
        return -1;
    }

    @Override
    public String getBadgeTitle() {
        if ((profile.dialog != null) && (profile.dialog.detail != null)) {
        	return profile.dialog.detail.title;
        }

        return "";
    }

    @Override
    public int getScore() {
        if ((profile.dialog != null) && (profile.dialog.detail != null)) {
            return profile.dialog.detail.score;
        }
        
        return 0;
    }

    @Override
    public int getBadgeCount() {
        if ((profile.dialog != null) && (profile.dialog.detail != null) && (profile.dialog.detail.badge != null)) {
        	return profile.dialog.detail.badge.count;
        }
        
        return 0;
    }
    
    @Override
    public long getGuestCount() {
        return profile.guestCount;
    }

    @Override
    public long getMode() {
        return profile.mode;
    }

    @Override
    public String getNotice() {
        return profile.notice;
    }
    
    @Override
    public int getStage() {
    	return profile.stage;
    }

    @Override
    public ProfileInfo getConfig() {
        return profile.config;
    }

    /**
     * Replaces config wholesale; updateFrom also overwrites config on every merge that gets past
     * its equality check, so a value set here lasts only until the next differing update.
     */
    @Override
    public void setConfig(ProfileInfo lightConfig) {
        profile.config = lightConfig;
    }

    /**
     * Needs every birth field, weight and flags to be non-zero and positive, some profile text,
     * and a non-empty avatar, cover and location. Because count must be non-zero, getBirthYear
     * returns count itself, so the birth checks apply to the raw fields rather than the 1995
     * defaults.
     */
    @Override
    public boolean isProfileComplete() {
        return profile.count != 0 && getBirthYear() > 0 && profile.capacity != 0 && getBirthMonth() > 0
                && profile.rank != 0 && getBirthDay() > 0 && profile.weight != 0 && getWeight() > 0
                && profile.flags != 0 && getFlags() > 0 && hasProfileText()
                && !profile.avatarUrl.equals("") && !TextUtils.isEmpty(getAvatarUrl())
                && !profile.coverUrl.equals("") && !TextUtils.isEmpty(getCoverUrl())
                && !profile.location.equals("") && !TextUtils.isEmpty(getLocation());
    }

    /**
     * Null is ignored, and an info equal to the held profile (by RoomInfo.equals) only clears
     * fresh, with no field change and no event. Otherwise each field is copied only when it
     * carries a value, so zero or empty fields in info keep the old value and cannot clear it.
     */
    public void updateFrom(RoomInfo info) {
        if (info == null) {
            return;
        }
        fresh = false;
        if (info.equals(profile)) {
            return;
        }
        if (!info.title.equals("") && info.title != null) {
            profile.title = info.title;
        }
        if (!info.nickname.equals("")) {
            profile.nickname = info.nickname;
        }
        if (info.kind != 0) {
            profile.kind = info.kind;
        }
        if (info.limit != 0) {
            profile.limit = info.limit;
        }
        if (info.quota != 0) {
            profile.quota = info.quota;
        }
        if (info.count != 0) {
            profile.count = info.count;
        }
        if (info.capacity != 0) {
            profile.capacity = info.capacity;
        }
        if (info.rank != 0) {
            profile.rank = info.rank;
        }
        if (info.weight != 0) {
            profile.weight = info.weight;
        }
        if (info.flags != 0) {
            profile.flags = info.flags;
        }
        // Only a true flag is copied, so enabled can be switched on here but never off.
        if (info.enabled) {
            profile.enabled = info.enabled;
        }
        if (!info.tagline.equals("")) {
            profile.tagline = info.tagline;
        }
        if (!info.remark.equals("")) {
            profile.remark = info.remark;
        }
        if (!info.badge.equals("")) {
            profile.badge = info.badge;
        }
        if (!info.desc.equals("")) {
            profile.desc = info.desc;
        }
        if (!info.linkUrl.equals("")) {
            profile.linkUrl = info.linkUrl;
        }
        if (!info.extra.equals("")) {
            profile.extra = info.extra;
        }
        if (info.visibility != 0) {
            profile.visibility = info.visibility;
        }
        if (!info.avatarUrl.equals("")) {
            profile.avatarUrl = info.avatarUrl;
        }
        if (!info.coverUrl.equals("")) {
            profile.coverUrl = info.coverUrl;
        }
        if (!info.location.equals("")) {
            profile.location = info.location;
        }
        if (info.createdTime != 0) {
            profile.createdTime = info.createdTime;
        }
        if (info.heat != 0) {
            profile.heat = info.heat;
        }
        if (info.ranking != 0) {
            profile.ranking = info.ranking;
        }
        if (info.joinCount != 0) {
            profile.joinCount = info.joinCount;
        }
        if (info.reserve != 0) {
            profile.reserve = info.reserve;
        }
        // A theme is adopted by reference when none is held; otherwise only type and sequence are
        // copied into the existing object. Banner follows the same rule with enabled and mode.
        if (info.theme != null) {
            if (profile.theme == null) {
            	profile.theme = info.theme;
            } else {
            	profile.theme.type = info.theme.type;
            	profile.theme.sequence = info.theme.sequence;
            }
        }
        if (info.banner != null) {
            if (profile.banner == null) {
            	profile.banner = info.banner;
            } else {
            	profile.banner.enabled = info.banner.enabled;
            	profile.banner.mode = info.banner.mode;
            }
        }
        if (info.updatedTime != 0) {
            profile.updatedTime = info.updatedTime;
        }
        if (info.guestCount != 0) {
            profile.guestCount = info.guestCount;
        }
        if (!info.notice.equals("")) {
            profile.notice = info.notice;
        }
        // Unlike the other scalars, mode is copied whenever it differs, so a zero in info does
        // reset it.
        if (info.mode != profile.mode) {
            profile.mode = info.mode;
        }
        if (info.stage != 0) {
            profile.stage = info.stage;
        }
        // A non-null dialog replaces the held one by reference, not field by field.
        if (info.dialog != null) {
            profile.dialog = info.dialog;
        }
        // Config is assigned unconditionally, so an info without config clears it.
        profile.config = info.config;

        final IODObservable.ObManager<UserObserver> observer = getObManager();
        if (observer != null) {
            for (Object ob : observer.getObservers()) {
            }
        }

        // Notifies listeners with a one-element uid list and status 0, the only status
        // UserInfoEventHandler forwards to onUserInfoChanged.
        List<Long> list = new ArrayList<Long>();
        list.add(getUid());
        UserManager.UserInfoEvent evt = new UserManager.UserInfoEvent();
        evt.uids = list;
        evt.status = 0;
        ODFacade.postEvent(UserManager.UserInfoEvent.EVENT_NAME, evt);
    }
}
