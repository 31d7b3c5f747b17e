/*
 * Starts one background HandlerThread named REPORT_THREAD when the class loads and exposes its
 * Handler for posting report work. The private constructor runs once, for the eager singleton, so
 * the null checks and lock always find the handler unset.
 */
package com.tencent.hy.common.report.transport;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.hy.common.utils.Logger2;

/**
 * ReportThread线程，用来执行所有异步任务
 *
 */
public final class ReportThread {

	private static ReportThread instance = new ReportThread();

	public static ReportThread getInstance() {
		return instance;
	}

	public volatile Handler handler;

	private HandlerThread thread;
	
	private ReportThread() {
		if (this.handler == null) {
            synchronized (ReportThread.this) {
                if (this.handler == null) {
                    this.thread = new HandlerThread("REPORT_THREAD");
                    this.thread.start();
                    this.handler = new Handler(this.thread.getLooper());
                    Logger2.verbose("report_log", "create report thread succeed");
                }
            }
        }
	}
	
	
}
