/*
 * Holds one shared partial wake lock and pairs each acquire with a delayed main-thread message
 * keyed by a sequence number. Each hold ends when its caller releases it or when its timeout
 * fires, whichever comes first. Only one of the two releases the lock, because an explicit release
 * first removes the pending message.
 */
package com.tencent.wns.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.wns.client.WnsLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 唤醒锁管理，超时后自动释放
 */
public final class WakeLockManager implements Handler.Callback{

	// 唯一实例
	private static WakeLockManager INSTANCE = new WakeLockManager();

	/**
	 * Created lazily once and shared by all callers; reset to null when creation or a release
	 * fails.
	 */
	private volatile PowerManager.WakeLock wakeLock;

	/**
	 * The first acquire gets 1, the next 2, and so on; the value is the message "what", so each
	 * hold has its own timeout message.
	 */
	private AtomicInteger seqCounter = new AtomicInteger(0);
	
	private Handler handler;

	private WakeLockManager() {
		if (handler == null) {
			// Bound to the main looper, so timeout releases run on the main thread.
			handler = new Handler(Looper.getMainLooper(), this);
		}
	}
	
	/**
	 * 获取唤醒锁管理器实例
	 */
	public static WakeLockManager getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		int seq = msg.what;
		// A message whose "what" is -1, the failure value, is not handled.
		if (seq != -1) {
			realRelease();
			WnsLogger.info("WakeLockManager", "wakeLock seq="+seq+" released");
			return true;
		}
		return false;
	}

	/**
	 * 获取唤醒锁，超时后自动释放
	 * @param context context
	 * @param timeout 唤醒超时时间
	 * @return 序列号，失败返回-1
	 */
	public final int acquireWakeLock(Context context, long timeout) {
		// Returns -1 when no lock could be created. For example, the third acquire with timeout
		// 5000 returns 3 and queues message 3 for 5000 ms later.
		initWakeLock(context);
		if (wakeLock != null){
			wakeLock.acquire();
			int seq = seqCounter.incrementAndGet();
			handler.sendEmptyMessageDelayed(seq, timeout);
			WnsLogger.info("WakeLockManager", "wakeLock seq="+seq+" acquired");
			return seq;
		}
		return -1;
	}

	/**
	 * 释放唤醒锁
	 * @param n 序列号
	 */
	public final void releaseWakeLock(int n) {
		int seq = n;
		if (seq != -1) {
			// Releases only while that seq's timeout is still pending, so a hold already ended by
			// its timeout is not released a second time.
			if (handler.hasMessages(seq)) {
				handler.removeMessages(seq);
				realRelease();
				WnsLogger.info("WakeLockManager", "wakeLock seq="+seq+" released");
			}
		}
	}

	//真实释放唤醒锁
	private void realRelease() {
		// Skipped when the lock is null or not held.
		if (wakeLock != null && wakeLock.isHeld()) {
			try{
				wakeLock.release();
			}catch(Exception e){
				WnsLogger.infoWithThrowable("WakeLockManager", "wakeLock realRelease failed", e);
				wakeLock = null;
			}
		}
	}

	//初始化唤醒锁
	private synchronized void initWakeLock(Context context) {
		try {
			if(context != null){
				// The application context is used, and the lock is created only on the first call
				// with a non-null context.
				if (wakeLock == null){
					PowerManager powerManager = (PowerManager) context.getApplicationContext()
							.getSystemService(Context.POWER_SERVICE);
					wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockManager");
				}
			}
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("WakeLockManager", "instance exception", e);
			wakeLock = null;
		}
	}
}
