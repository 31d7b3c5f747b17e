/*
 * Singleton that owns one started background HandlerThread and exposes its Handler, so posted
 * tasks run one at a time on that thread.
 */
package com.tencent.hy.common.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background HandlerThread for the media layer's timers and reports.
 */
public final class HandlerManager {
	private static final HandlerManager INSTANCE = new HandlerManager();

	public final Handler handler;

	private HandlerManager() {
		HandlerThread thread = new HandlerThread("HandlerManager");
		// The thread is started first because getLooper returns a looper only for a running
		// thread.
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static HandlerManager getInstance() {
		return INSTANCE;
	}

	public void removeTask(Runnable task) {
		// Removes only pending posts of this exact Runnable; a task already running is not
		// stopped.
		handler.removeCallbacks(task);
	}
}
