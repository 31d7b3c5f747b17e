/*
 * Flushes the pending reports before clearing userId, so that final send still carries the id of
 * the user who logged out.
 */
package com.tencent.hy.common.report;

final class LogoutTask implements Runnable {

	final LogoutListener listener;

	LogoutTask(final LogoutListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.manager.sendReport(false);
		this.listener.manager.userId = "";
	}

}
