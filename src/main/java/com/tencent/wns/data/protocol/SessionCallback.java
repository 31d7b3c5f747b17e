/*
 * Session hooks RequestManager calls: rejected session hash, reconnect, request liveness, and the
 * session id for logs.
 */
package com.tencent.wns.data.protocol;

public abstract interface SessionCallback {

	/**
	 * 回调到Session
	 */
	public abstract boolean onRequestTimeout(Request request);

	/**
	 * 事件：重连
	 */
	public abstract void onReconnect(int code);

	public abstract boolean isRequestAlive(int seqNo);

	/**
	 * 获取ID
	 */
	public abstract int getSessionId();

}
