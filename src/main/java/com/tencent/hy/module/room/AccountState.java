package com.tencent.hy.module.room;

import com.tencent.hy.kernel.account.UserInfo;

/**
 * 登录用户信息
 */
public final class AccountState extends UserInfo {

    /**
     * 是否加载
     */
    public boolean loaded = false;

    /**
     * 是否当前登录用户
     */
    public boolean isSelf = false;
}
