/*
 * Carries a user profile, six string fields and one byte flag, as a Jce struct. writeTo places
 * nickname, sex, country, province, city and logo at tags 0 to 5 and isClosed at tag 6, and
 * readFrom reads the same tags in ascending order, so adding a field means extending both with the
 * next free tag. equals compares all seven fields, display prints each one with its name, and
 * displaySimple prints them in the same order with separators between them.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserInfo extends JceStruct implements Cloneable {
    /**
     * The string fields start as the empty string rather than null, so a freshly built object
     * writes every tag from 0 to 6.
     */
    public String nickname = "";
    public String sex = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String logo = "";
    public byte isClosed = 0;

    public UserInfo() {
    }

    /**
     * Stores the references as given; a null passed for any string means writeTo later omits that
     * string's tag.
     */
    public UserInfo(String nickname, String sex, String country, String province, String city, String logo, byte isClosed) {
        this.nickname = nickname;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
        this.logo = logo;
        this.isClosed = isClosed;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getSex() {
        return this.sex;
    }

    public final void setSex(String sex) {
        this.sex = sex;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getProvince() {
        return this.province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final byte getIsClosed() {
        return this.isClosed;
    }

    public final void setIsClosed(byte isClosed) {
        this.isClosed = isClosed;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        UserInfo userInfo = (UserInfo)obj;
        // JceUtil.equals is applied to each pair in turn, so two profiles are equal only when all
        // seven fields match.
        return JceUtil.equals(this.nickname, userInfo.nickname) && JceUtil.equals(this.sex, userInfo.sex) && JceUtil.equals(this.country, userInfo.country) && JceUtil.equals(this.province, userInfo.province) && JceUtil.equals(this.city, userInfo.city) && JceUtil.equals(this.logo, userInfo.logo) && JceUtil.equals(this.isClosed, userInfo.isClosed);
    }

    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            return null;
        }
    }

    /**
     * Each string is written only when non-null, while isClosed is primitive and always goes out
     * at tag 6, so even a profile whose strings are all null encodes one tagged field.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.nickname != null) {
            jceOutputStream.write(this.nickname, 0);
        }
        if (this.sex != null) {
            jceOutputStream.write(this.sex, 1);
        }
        if (this.country != null) {
            jceOutputStream.write(this.country, 2);
        }
        if (this.province != null) {
            jceOutputStream.write(this.province, 3);
        }
        if (this.city != null) {
            jceOutputStream.write(this.city, 4);
        }
        if (this.logo != null) {
            jceOutputStream.write(this.logo, 5);
        }
        jceOutputStream.write(this.isClosed, 6);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // readString is given no fallback value, unlike the byte read for isClosed, so the
        // empty-string initializers are not passed in for tags 0 to 5.
        this.nickname = jceInputStream.readString(0, false);
        this.sex = jceInputStream.readString(1, false);
        this.country = jceInputStream.readString(2, false);
        this.province = jceInputStream.readString(3, false);
        this.city = jceInputStream.readString(4, false);
        this.logo = jceInputStream.readString(5, false);
        // isClosed keeps its current value when tag 6 is absent, which is 0 on a freshly built
        // object.
        this.isClosed = jceInputStream.read(this.isClosed, 6, false);
    }

    public final void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.nickname, "nickname");
        jceDisplayer.display(this.sex, "sex");
        jceDisplayer.display(this.country, "country");
        jceDisplayer.display(this.province, "province");
        jceDisplayer.display(this.city, "city");
        jceDisplayer.display(this.logo, "logo");
        jceDisplayer.display(this.isClosed, "isClosed");
    }

    /**
     * Every field except isClosed, the last one, is followed by a separator.
     */
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.displaySimple(this.nickname, true);
        jceDisplayer.displaySimple(this.sex, true);
        jceDisplayer.displaySimple(this.country, true);
        jceDisplayer.displaySimple(this.province, true);
        jceDisplayer.displaySimple(this.city, true);
        jceDisplayer.displaySimple(this.logo, true);
        jceDisplayer.displaySimple(this.isClosed, false);
    }

    public final String className() {
        return "LANRITIX.UserInfo";
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.UserInfo";
    }
}
