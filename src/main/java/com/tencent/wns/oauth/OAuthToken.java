/*
 * Pairs a token string with the absolute time it expires; OAuthAccount.parse overwrites expireTime
 * with a stored value.
 */
package com.tencent.wns.oauth;

/**
 * OAuth 票据：票据串和过期时刻(毫秒)
 */
public final class OAuthToken {
    public String token;
    public long expireTime;

    /** lifetime 是有效时长(毫秒)，过期时刻从现在算起 */
    public OAuthToken(String token, long lifetime) {
        this.token = token;
        this.expireTime = System.currentTimeMillis() + lifetime;
    }
}
