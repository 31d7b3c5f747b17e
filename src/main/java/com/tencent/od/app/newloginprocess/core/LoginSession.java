package com.tencent.od.app.newloginprocess.core;

/**
 * Login state. getUserId only has a value once isLoggedIn is true, and is null otherwise.
 */
public interface LoginSession {
    /**
     * 判断是否已经登录.
     *
     * @return 已经登录则返回真
     */
    boolean isLoggedIn();

    /**
     * 获取已经登录后的User.
     *
     * @return 成功登录后的user_id，或者是null
     */
    String getUserId();

    /**
     * 强制刷新登录票据.
     *
     * @return 尚未登录或刷新失败时返回false
     */
    boolean refreshUserSig();

    String getUserSig();
}
