/*
 * Stores the uid captured at login in ReportManager.userId, which sendReport copies into each
 * later ReportData.
 */
package com.tencent.hy.common.report;

final class UidUpdateTask implements Runnable {
	final String uid;
	final UidUpdateListener listener;

	UidUpdateTask(final UidUpdateListener listener, final String uid) {
		this.listener = listener;
		this.uid = uid;
	}

	@Override
	public final void run() {
		this.listener.manager.userId = this.uid;
	}
}
