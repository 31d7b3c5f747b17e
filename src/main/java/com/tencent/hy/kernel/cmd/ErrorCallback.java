/*
 * Receives a message when a CsRequest finds its connection disconnected.
 */
package com.tencent.hy.kernel.cmd;

/**
 * 请求回调的报错
 */
public interface ErrorCallback {

	void onError(String msg);
}
