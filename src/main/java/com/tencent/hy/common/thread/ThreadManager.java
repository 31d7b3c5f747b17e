/*
 * Singleton that holds three Handlers: one on the main looper and one for each of two
 * HandlerThreads, "BOBO_LOGIC" and "BOBO_LONG_TIME_LOGIC". The post methods use the fields
 * directly and drop the runnable silently when a handler is null. The getters create a handler on
 * first use with double-checked locking.
 */
package com.tencent.hy.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.hy.common.utils.Logger2;

public final class ThreadManager {
	private static ThreadManager instance;
	private volatile Handler mainHandler;
	private HandlerThread logicThread;
	public volatile Handler logicHandler;
	private HandlerThread longTimeThread;
	public volatile Handler longTimeHandler;

	/**
	 * Creates all three handlers here, so the post methods find them non-null once the instance
	 * exists.
	 */
	private ThreadManager() {
		getLongTimeHandler();
		getLogicHandler();
		getMainHandler();
	}

	public static ThreadManager getInstance() {
		if(instance == null) {
			instance = new ThreadManager();
		}

		return instance;
	}

	public final void postMain(Runnable runnable) {
		if(this.mainHandler != null) {
			this.mainHandler.post(runnable);
		}
	}

	public final void postLogic(Runnable runnable) {
		if(this.logicHandler != null) {
			this.logicHandler.post(runnable);
		}
	}

	public final void postLongTime(Runnable runnable) {
		if(this.longTimeHandler != null) {
			this.longTimeHandler.post(runnable);
		}
	}

	public final void postMainDelayed(Runnable runnable, long delayMillis) {
		if(this.mainHandler != null) {
			this.mainHandler.postDelayed(runnable, delayMillis);
		}
	}

	/**
	 * The volatile field lets a thread that skips the lock see a fully built Handler; the second
	 * check inside the lock stops two threads from each creating one.
	 */
	public final Handler getMainHandler() {
		if(this.mainHandler == null) {
			synchronized (this) {
				if(this.mainHandler == null) {
					this.mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}

		return this.mainHandler;
	}

	public final Handler getLogicHandler() {
		if(this.logicHandler == null) {
			synchronized (this) {
				if(this.logicHandler == null) {
					this.logicThread = new HandlerThread("BOBO_LOGIC");
					this.logicThread.start();
					// HandlerThread.getLooper blocks until the new thread has prepared its Looper,
					// so the Handler is never built without one.
					this.logicHandler = new Handler(this.logicThread.getLooper());
					Logger2.verbose("BOBOTHREADMGR", "create logic thread succeed");
				}
			}
		}

		return this.logicHandler;
	}

	public final Handler getLongTimeHandler() {
		if(this.longTimeHandler == null) {
			synchronized (this) {
				if(this.longTimeHandler == null) {
					this.longTimeThread = new HandlerThread("BOBO_LONG_TIME_LOGIC");
					this.longTimeThread.start();
					this.longTimeHandler = new Handler(this.longTimeThread.getLooper());
					Logger2.verbose("BOBOTHREADMGR", "create long time logic thread succeed");
				}
			}
		}

		return this.longTimeHandler;
	}

    /**
     * Removes pending posts of this runnable from the main queue; a runnable that is already
     * running is not affected.
     */
    public final void removeMainCallbacks(Runnable runnable) {
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(runnable);
        }
    }

}
