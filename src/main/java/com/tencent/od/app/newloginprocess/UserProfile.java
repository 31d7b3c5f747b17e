/*
 * Copies a user's profile fields out of a Bundle into final fields. Missing strings become empty,
 * missing integers become 0, and the birth fields default to year 1970 with month and day 1.
 * Bundle keys are lowercase, some with underscores, and differ from the field names.
 */
package com.tencent.od.app.newloginprocess;

import android.os.Bundle;

public final class UserProfile {
    public final String nickname;
    public final int age;
    public final int gender;
    public final int bloodType;
    public final String country;
    public final String province;
    public final String city;
    public final String hometownCountry;
    public final String hometownProvince;
    public final String hometownCity;
    public final int birthYear;
    public final int birthMonth;
    public final int birthDay;
    public UserProfile(Bundle info) {
        nickname = info.getString("nickname", "");
        age = info.getInt("age", 0);
        gender = info.getInt("gender", 0);
        bloodType = info.getInt("bloodtype", 0);
        country = info.getString("country", "");
        province = info.getString("province", "");
        city = info.getString("city", "");
        hometownCountry = info.getString("hometown_country", "");
        hometownProvince = info.getString("hometown_province", "");
        hometownCity = info.getString("hometown_city", "");
        // These birth defaults differ from the 0 used for the other integers, so an absent birth
        // date reads as a valid-looking value.
        birthYear = info.getInt("birthyear", 1970);
        birthMonth = info.getInt("birthmonth", 1);
        birthDay = info.getInt("birthday", 1);
    }
}
