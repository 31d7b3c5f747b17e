package com.tencent.wns.login;

/**
 * 登录 SDK 请求的结果，errorCode 为 0 表示成功
 */
public class RequestResult {
    public int errorCode;
}
