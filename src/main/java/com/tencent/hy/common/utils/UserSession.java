/*
 * Holds the current user's uin in one static field, written through setUin.
 */
package com.tencent.hy.common.utils;

/**
 * 当前登录用户的会话信息.
 */
public final class UserSession {

    private static long uin;

    public static void setUin(long value) {
        uin = value;
    }
}
