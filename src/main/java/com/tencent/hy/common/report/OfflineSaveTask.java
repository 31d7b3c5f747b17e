/*
 * Packs the manager's pending records and, if anything was packed, stores the bytes in shared
 * preferences under a fixed key.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.common.storage.SharedPrefs;

public final class OfflineSaveTask implements Runnable {

	final ReportManager2 manager;

	public OfflineSaveTask(ReportManager2 manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		byte[] bytes = manager.pack();
		if (bytes != null) {
			SharedPrefs.writeBytes("report.offline.data", bytes);
		}
	}

}
