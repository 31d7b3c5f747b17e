package com.tencent.hy.kernel.account;

/**
 * 修改资料（昵称）的应答：resultCode 为 0 表示成功，-1 表示请求没有发出或应答为空。
 */
public class ProfileModifyEvent {
	public int resultCode;
}
