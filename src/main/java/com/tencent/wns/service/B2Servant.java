/*
 * A servant whose uin is always looked up from its account. Its ticket check opens a session when
 * none is open. When no valid cached B2 ticket exists for the account and uin, it sends an event
 * with error 585 so the client can log in again.
 */
package com.tencent.wns.service;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.data.WnsError;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.session.SessionManager;

public final class B2Servant extends AbstractBizServant {

	public B2Servant(ServantHost host, String[] fields) {
		super(host, fields);
	}

	public B2Servant(ServantHost host, String account, boolean guestMode, boolean pushEnabled,int dimension) {
		super(host, account, guestMode, pushEnabled,dimension);
	}

	public B2Servant(ServantHost host, String account) {
		super(host, account);
	}
	
	@Override
	public final void setAccount(String account) {
		// Each account change also refreshes the uin, so the two stay matched.
		super.setAccount(account);
		setUin(AuthManager.getInstance().getUid(account));
	}

	@Override
	protected final void onTicketExpired(int trigType){
	}

	@Override
	public final void ensureTicket() {
		// Nothing is checked or sent once the servant is stopped.
		if (stopped) {
			return;
		}
		if (!SessionManager.getInstance().isSessionOpen()) { 
			WnsLogger.info(logTag, "BEGIN OpenSession For It's not opened");
			// The session is opened with this servant's uin before the ticket lookup.
			SessionManager.getInstance().openSession(getUin());
		}

		boolean b2Available = PushCacheDb.hasValidB2Ticket(this.getAccount(), this.getUin());
		if (!b2Available) {
			WnsLogger.warn(logTag, "ensureB2Login failed,b2Available="+b2Available);
			WnsLogger.warn(logTag, "notify client to relogin");
			// Event 7 carries the uin and the message text for error 585.
			EventNotifier.sendEvent(7, 585, Long.valueOf(getUin()), WnsError.getErrorMessage(585));
		}
	}

	@Override
	public final String toString() {
		// Gives seven fields; the last is the client type looked up from AuthManager at call time,
		// not a stored field.
		return account
				+ ";" + guestMode//guestMode
				+ ";" + pushEnabled//pushEnabled
				+ ";" + pushFlag//pushFlag
				+ ";" + xiaomiId
				+ ";" + huaweiId
				+ ";" + AuthManager.getInstance().getClientType(this.account);
	}
}
