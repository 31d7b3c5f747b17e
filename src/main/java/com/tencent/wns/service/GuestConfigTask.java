/*
 * Posted by startup for guest accounts. On the servant's handler thread it first makes sure a
 * ticket exists, which can block, then sends a guest-config request for the servant's uin with the
 * configured timeout, 60,000 ms by default.
 */
package com.tencent.wns.service;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.GuestConfigRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.session.SessionManager;

final class GuestConfigTask implements Runnable {
	final AbstractBizServant servant;

	GuestConfigTask(AbstractBizServant servant) {
		this.servant = servant;
	}

	@Override
	public void run() {
		servant.ensureTicket();
		SessionManager m = SessionManager.getInstance();
		long uin = servant.getUin();
		int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L);
		GuestConfigRequest request = new GuestConfigRequest(uin);
		request.setTimeout(timeout);
		RequestCallback callback = new SessionManager.GuestConfigCallback(m);
		request.setCallback(callback);

		m.sendRequest(request);
	}
}
