/*
 * Listener for the logout event that ignores the event object and hands the work to a LogoutTask
 * through ThreadManager.postLongTime instead of running it inside onEvent.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.thread.ThreadManager;

final class LogoutListener implements Listener {
	final ReportManager manager;

	LogoutListener(final ReportManager manager) {
		this.manager = manager;
	}

	// 退出登录回调
	@Override
	public final void onEvent(Object object) {
		ThreadManager.getInstance().postLongTime(new LogoutTask(this));
	}
}
