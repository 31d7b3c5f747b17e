/*
 * Handles the login event by casting it to LoginResult, taking its uin and posting an
 * UidUpdateTask through ThreadManager.postLongTime, which then sets ReportManager.userId; a null
 * event is ignored.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.thread.ThreadManager;

final class UidUpdateListener implements Listener {

	final ReportManager manager;

	UidUpdateListener(ReportManager manager) {
		this.manager = manager;
	}

	// 登录回调
	@Override
	public final void onEvent(final Object object) {
		final LoginResult eventObject = (LoginResult) object;
		if (eventObject != null) {
			final String uin = eventObject.uin;
			ThreadManager.getInstance().postLongTime(new UidUpdateTask(this, uin));
		}
	}

}
