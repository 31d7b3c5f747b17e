/*
 * Wraps the transfer callback from invokeTransfer and keeps the original send arguments. Results
 * and pushes pass straight through. Error 606 triggers a forced access-token renewal and one
 * resend of the same payload with the remaining time, and any other error is forwarded.
 */
package com.tencent.wns.service;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.session.SessionManager;

final class TicketRetryCallback implements RequestCallback {
	final AbstractBizServant servant;
	final RequestCallback callback;
	final int timeout;

	final long startTime;
	final byte[] busiData;
	final String command;
	final boolean tlv;
	final boolean needCompress;
	/**
	 * Always 1, passed as the mode argument of the resend.
	 */
	final int mode;
	final RetryInfo info;
	final byte priority;

	TicketRetryCallback(AbstractBizServant servant, RequestCallback callback, int timeout,
			long startTime,byte[] busiData, String command, boolean tlv, boolean needCompress,
			RetryInfo info, byte priority) {

		this.servant = servant;
		this.callback = callback;
		this.timeout = timeout;
		this.startTime = startTime;
		this.busiData = busiData;
		this.command = command;
		this.tlv = tlv;
		this.needCompress = needCompress;
		this.mode = 1;
		this.info = info;
		this.priority = priority;
	}

	@Override
	public void onResult(long accountUin, int resultCode, Object result, boolean hasNext) {
		if (callback != null) {
			callback.onResult(accountUin, resultCode, result, hasNext);
		}
	}

	@Override
	public void onPush(long accountUin, boolean hasNext, byte[] pushData) {
		if (callback != null) {
			callback.onPush(accountUin, hasNext, pushData);
		}
	}

	@Override
	public void onError(long accountUin, int errCode, String errMsg) {
		if (errCode == 606){
			long time = System.currentTimeMillis();
			// Remaining part of the original timeout, at least 1000 ms. Timeout 60,000 with 45,000
			// ms elapsed gives 15,000, while 59,500 ms elapsed gives 500, which is raised to 1000.
			long expiredTime = timeout - (time - startTime);
			if (expiredTime <= 1000) {
				expiredTime = 1000;
			}

			servant.renewAccessToken(accountUin, true);

			// The resend uses the inner callback rather than this wrapper, so a second 606 is
			// reported as an error instead of being retried.
			SessionManager.getInstance().sendTransfer(accountUin, busiData,
					command, tlv,
					needCompress, mode, (int) expiredTime, info,
					priority, 192, callback);

			return ;
		}

	   if(callback != null){
           callback.onError(accountUin, errCode, errMsg);
       }
	}
}
