/*
 * Runs one push-registration attempt for a servant and is posted by scheduleRegPushRetry with a
 * delay. It makes sure a ticket exists, marks pushState Doing and records the scene. It then
 * builds a PushRegisterRequest from the servant's current push values and sends it with priority
 * 5.
 */
package com.tencent.wns.service;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.session.SessionManager;

final class RegPushRetryTask implements Runnable {
	final AbstractBizServant servant;
	final short pushType;

	RegPushRetryTask(AbstractBizServant servant, short pushType) {
		this.servant = servant;
		this.pushType = pushType;
	}

	@Override
	public void run() {
		servant.ensureTicket();
		servant.pushState = AbstractBizServant.PushRegState.Doing;
		servant.pushScene = pushType;

		SessionManager m = SessionManager.getInstance();
		long uin = servant.getUin();
		boolean enabled = servant.isPushEnabled();
		int pushFlag = servant.getPushFlag();
		// The values are captured now. onRegPushResult compares the request with the servant's
		// values, so a change made in the meantime can be detected.
		String xiaomiId = servant.xiaomiId;
		String huaweiId = servant.huaweiId;

		int timeout = (int) ConfigManager.getInstance().
			cfgCache.getLong("RequestTimeout", 60000L);
		PushRegisterRequest request = new PushRegisterRequest(uin, enabled, pushFlag,
				pushType, xiaomiId, huaweiId);
		request.setTimeout(timeout);
		request.priority = 5;

		RequestCallback callback = new SessionManager.RegPushCallback(m, request);
		request.setCallback(callback);

		m.sendRequest(request);
	}
}
