/*
 * Parcelable record of a logged-in account's identity, profile fields and session keys.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order, or
 * every later field is misread. The optional UserIdentity is preceded by a 1/0 presence marker,
 * and the three booleans share one int bitmask.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.IoUtils;

/**
 * 登录帐号的资料,存在 UserInfo 表里,经 Bundle 传给客户端
 */
public final class AccountInfo implements Parcelable {
    public String account;
    public long uin;
    public int loginType;
    public int localLoginType;
    public long loginTime;
    public int age;
    public int gender;
    public int face;
    public String nickName;
    public byte[] sig;
    public byte[] skey;
    public UserIdentity userIdentity;
    public boolean isRegister;
    public boolean isClosed;
    public boolean enabled;
    public String city;
    public String country;
    public String province;
    public String logo;
    public String openId;
    public String signature;

    public AccountInfo() {
    }

    /**
     * uin 为数字串,不是数字时记为 0
     */
    public AccountInfo(String account, String uin, int loginType, long loginTime, int age, int gender, int face,
            String nickName, byte[] sig, byte[] skey) {
        // localLoginType, userIdentity, the three flags and the location and profile strings are
        // left at their defaults by this constructor.
        this.account = account;
        // A non-numeric string such as "abc" leaves uin at 0. A null string also throws
        // NumberFormatException, so it gives 0 too.
        try {
            this.uin = Long.parseLong(uin);
        } catch (NumberFormatException e) {
            this.uin = 0;
        }
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.age = age;
        this.gender = gender;
        this.face = face;
        this.nickName = nickName;
        this.sig = sig;
        this.skey = skey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeLong(uin);
        dest.writeInt(loginType);
        dest.writeInt(localLoginType);
        dest.writeLong(loginTime);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(face);
        dest.writeString(nickName);
        // sig and skey go through IoUtils, so they must be read back with IoUtils.readBytes at the
        // same position.
        IoUtils.writeBytes(dest, sig);
        IoUtils.writeBytes(dest, skey);
        // The presence marker is 1 followed by the identity's account and uin, or 0 with nothing
        // after it.
        dest.writeInt(userIdentity != null ? 1 : 0);
        if (userIdentity != null) {
            dest.writeString(userIdentity.account);
            dest.writeLong(userIdentity.uin);
        }
        // Packed flags: 1 is isRegister, 2 is isClosed, 4 is enabled. Example: a registered and
        // enabled account writes 1|4 = 5.
        dest.writeInt((isRegister ? 1 : 0) | (isClosed ? 2 : 0) | (enabled ? 4 : 0));
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(logo);
        dest.writeString(openId);
        dest.writeString(signature);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo info = new AccountInfo();
            info.account = in.readString();
            info.uin = in.readLong();
            info.loginType = in.readInt();
            info.localLoginType = in.readInt();
            info.loginTime = in.readLong();
            info.age = in.readInt();
            info.gender = in.readInt();
            info.face = in.readInt();
            info.nickName = in.readString();
            info.sig = IoUtils.readBytes(in);
            info.skey = IoUtils.readBytes(in);
            // Only a marker of exactly 1 reads the two identity fields; any other value leaves
            // userIdentity null and consumes nothing more.
            if (in.readInt() == 1) {
                info.userIdentity = new UserIdentity(in.readString(), in.readLong());
            }
            // Unpacks the bits written above; 5 restores isRegister and enabled and leaves
            // isClosed false.
            int bits = in.readInt();
            info.isRegister = (bits & 1) != 0;
            info.isClosed = (bits & 2) != 0;
            info.enabled = (bits & 4) != 0;
            info.city = in.readString();
            info.country = in.readString();
            info.province = in.readString();
            info.logo = in.readString();
            info.openId = in.readString();
            info.signature = in.readString();
            return info;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        // sig, skey and the profile fields are not included in this text.
        return "AccountInfo[account=" + account + ", uin=" + uin + ", loginType=" + loginType + ", nickName=" + nickName + "]";
    }
}
