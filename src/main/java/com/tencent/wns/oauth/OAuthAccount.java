/*
 * Holds one account authorized by a third party and converts it to and from a pipe-separated
 * record. The WNS identity lives in a UserIdentity that either setter creates on first use, so
 * setting only the uin leaves the account name null. toString writes nine fields that parse reads
 * back by position. parse rebuilds the tokens but not extraInfo or the extras map.
 */
package com.tencent.wns.oauth;

import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.jce.LANRITIX.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方授权(QQ/微信)登录的帐号：openId、登录类型、WNS 身份(帐户名与 uin)、票据，
 * 以及换票应答带回的资料和附加数据(b2ticket、extraBusiBuff、extraBusiCode)
 */
public final class OAuthAccount {
    public String openId;
    public int type;
    public boolean enabled;
    public UserIdentity userInfo;
    public OAuthToken accessToken;
    public OAuthToken refreshToken;
    public UserInfo extraInfo;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public String getAccountName() {
        return userInfo == null ? null : userInfo.account;
    }

    public void setAccountName(String accountName) {
        if (userInfo == null) {
            // Created with uin 0 until setUin runs.
            userInfo = new UserIdentity(accountName, 0);
        } else {
            userInfo.account = accountName;
        }
    }

    public long getUin() {
        // 0 when no identity has been set yet.
        return userInfo == null ? 0 : userInfo.uin;
    }

    public void setUin(long uin) {
        if (userInfo == null) {
            userInfo = new UserIdentity(null, uin);
        } else {
            userInfo.uin = uin;
        }
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /** 存储格式：openId|type|enabled|帐户名|uin|accessToken|过期时刻|refreshToken|过期时刻 */
    @Override
    public String toString() {
        return toString(false);
    }

    /** 打日志用：票据只给出长度 */
    public String toMaskedString() {
        return toString(true);
    }

    private String toString(boolean masked) {
        // A null account name is written as the text null, which parse turns back into null.
        return openId + "|" + type + "|" + (enabled ? 1 : 0) + "|" + getAccountName() + "|" + getUin()
                + "|" + token(accessToken, masked) + "|" + (accessToken == null ? 0 : accessToken.expireTime)
                + "|" + token(refreshToken, masked) + "|" + (refreshToken == null ? 0 : refreshToken.expireTime);
    }

    private static String token(OAuthToken t, boolean masked) {
        // A missing token writes an empty field, which parse reads back as no token.
        if (t == null || t.token == null) {
            return "";
        }
        // Example: a 32-character token is logged as len=32.
        return masked ? "len=" + t.token.length() : t.token;
    }

    /** toString 的逆过程，字段不足或数字不合法时返回 null */
    public static OAuthAccount parse(String[] fields) {
        // Fields past the ninth are ignored.
        if (fields == null || fields.length < 9) {
            return null;
        }
        try {
            OAuthAccount client = new OAuthAccount();
            client.openId = fields[0];
            client.type = Integer.parseInt(fields[1]);
            // Any value other than 1 reads as disabled.
            client.enabled = "1".equals(fields[2]);
            client.userInfo = new UserIdentity("null".equals(fields[3]) ? null : fields[3], Long.parseLong(fields[4]));
            client.accessToken = token(fields[5], fields[6]);
            client.refreshToken = token(fields[7], fields[8]);
            return client;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static OAuthToken token(String token, String expireTime) {
        // An empty token field means no token, so its expiry field is not parsed at all.
        if (token.length() == 0) {
            return null;
        }
        OAuthToken t = new OAuthToken(token, 0);
        // The constructor set the expiry relative to now; the stored absolute time overwrites it.
        t.expireTime = Long.parseLong(expireTime);
        return t;
    }
}
