/*
 * Mutable pair of an account's uid string and numeric uin, carried inside AccountInfo and in the
 * OAuth result.
 */
package com.tencent.wns.data;

/**
 * 帐号在 WNS 的身份:uid 字符串与 uin
 */
public final class UserIdentity {
    public String account;
    public long uin;

    public UserIdentity(String account, long uin) {
        this.account = account;
        this.uin = uin;
    }

    @Override
    public String toString() {
        return "UserIdentity[account=" + account + ", uin=" + uin + "]";
    }
}
