/*
 * Callback that receives the bytes of a frame whose sending failed.
 */
package com.tencent.hy.common.report.transport;

/**
 * 发送失败回调
 *
 */
public interface SendFailureListener {
	public void onSendFailed(byte[] data);
}
