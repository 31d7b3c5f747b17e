/*
 * Downloads a CDN stream over QTHttpClient on a background thread and pushes the bytes into a
 * StreamHandler. start() launches CdnDownloader, which calls fetchInternetResource for up to three
 * attempts. While it runs, the client calls back into prepare, handle and complete to feed the
 * handler, and into onSuccess, onFail and onComplete to update mState. Every accepted chunk in
 * handle restarts a 10-second no-data timer whose expiry calls noDataTimeOut, which stops and
 * restarts with the same URL. The downloading and cancelling flags are shared between the caller's
 * thread, the download thread and these callbacks.
 */
package com.tencent.qt.base.video;

import android.text.TextUtils;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.TimerManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.room.ReportIDDef;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.network.QTHttpClient;

/**
 * CDN连接，CDN下载通过QTHttpClient实现
 * 
 */
public class CDNConnection implements ContentHandler, QTHttpClient.OnCompletionListener,
		QTHttpClient.OnConnectionListener, QTHttpClient.OnErrorListener {
	private static final String TAG = "CDNConnection";
	final QTHttpClient mHttpClient;

	final StreamHandler mStreamHandler;
	private static final int NO_DATA_TIMEOUT = 10000;
	private static final int TRY_CONNECT_TIMES = 3;
	private static final int CONNECTION_STATE_INITED = 0;
	private static final int CONNECTION_STATE_CONNECTING = 1;
	private static final int CONNECTION_STATE_CONNECTED = 2;
	private static final int CONNECTION_STATE_DISCONNECTED = 3;

	private int mState = CONNECTION_STATE_INITED;
	/**
	 * Set by start before the thread exists, and cleared when CdnDownloader finishes or cancel
	 * runs; start refuses a new URL while it is true.
	 */
	private volatile boolean downloading = false;
	/**
	 * Once true, prepare and complete stop reaching the stream handler, handle asks the client to
	 * stop the connection, and the retry loop quits; start clears it again.
	 */
	private boolean cancelling = false;

	Thread mDownloadThread;
	String mCdnUrl;

	private  Runnable timeoutAction;

	/**
	 * -1 means no no-data timer is running; resetTimeout and cancelTimeout keep this id in step
	 * with TimerManager.
	 */
	private int timeoutTimerId = -1;

	public CDNConnection(StreamHandler streamHandler) {
		mStreamHandler = streamHandler;
		mHttpClient = new QTHttpClient(Network.getInstance());
		mHttpClient.setOnConnectionListener(this);
		mHttpClient.setContentHandler(this);
		mHttpClient.setOnCompletionListener(this);
		mHttpClient.setOnErrorListener(this);
	}

	/**
	 * Waits for any earlier download thread to end so two threads never drive mHttpClient at once,
	 * then drops the old URL and timer and returns mState to inited.
	 */
	private void clearLast() {
		if (mDownloadThread != null && mDownloadThread.isAlive()) {
			try {
				mDownloadThread.join();
			} catch (InterruptedException e) {
			}
			mDownloadThread = null;
		}

		mCdnUrl = null;
		cancelTimeout();
		mState = CONNECTION_STATE_INITED;
	}

	public void start(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger2.error(TAG, "url is null or empty!");
			return;
		}

		if (downloading) {
			VLog.w(TAG, "already in downloading...");
			return;
		}

		// The flag is raised before clearLast and before the thread starts, so a later start call
		// returns early instead of launching a second downloader.
		downloading = true;
		cancelling = false;
		clearLast();
		mCdnUrl = url;
		mDownloadThread = new Thread(new CdnDownloader());
		mDownloadThread.setName("cdn_download");
		mDownloadThread.start();
	}

	public void stop() {
		cancelTimeout();
		cancel();
	}

	/**
	 * With no download running it only marks cancelling and cancels the client; otherwise it also
	 * interrupts and joins the download thread, so the caller blocks until CdnDownloader has
	 * returned.
	 */
	public void cancel() {
		if (!downloading) {
			cancelling = true;
			if (mHttpClient != null) {
				mHttpClient.cancel();
			}
		} else {
			VLog.i(TAG, "stop cdn download thread...");
			downloading = false;
			cancelling = true;
			if (mHttpClient != null) {
				mHttpClient.cancel();
			}

			if (mDownloadThread != null && mDownloadThread.isAlive()) {
				VLog.i(TAG, "waiting for thread exited...");
				try {
					mDownloadThread.interrupt();
					mDownloadThread.join();
				} catch (InterruptedException e) {
				}
			}

			mDownloadThread = null;
			VLog.i(TAG, "cdn download thread stopped!");
		}
	}


	/**
	 * Posted to the logic thread so the download thread does not build the report; it is skipped
	 * when no room_service is registered, and any exception is swallowed.
	 */
	private void reportVideoQuality(final ReportIDDef.EventCode code) {
		ThreadManager.getInstance().postLogic(new Runnable() {
			@Override
			public void run() {
				try {

					RoomSession roomData = (RoomSession) ServiceLocator.getInstance().get("room_service");
					if (roomData != null) {
						long mainRoomNum = roomData.params.roomId;
						long subRoomNum = roomData.params.subRoomId;
						long myId = Account.getUin();

						new ReportBuilder()
								.setBid("b_sng_im_ReportID_Video")
								.setTid("ReportID_Video_CDN_1")
								.addParam("main_room_id", mainRoomNum)
								.addParam("sub_room_id", subRoomNum)
								.addParam("terminalType", 2)
								.addParam("uin",myId)
								.addParam("event_code", code.value())
								.report();

					}
				} catch (Exception e) {
					//Suppress a exception
				}
			}
		});
	}


	private class CdnDownloader implements Runnable {

		@Override
		public void run() {
			downloading = true;

			int retCode = 0;

			int tryTimes = 0;

			// Retries any nonzero result other than -5 and -6 while not cancelling, at most
			// TRY_CONNECT_TIMES attempts in total. For example, three results of -1 raise tryTimes
			// to 1, 2, 3, end the loop and report CDN_EVENT_FAIL; a first result of 0 breaks at
			// once with no report.
			do {
				mState = CONNECTION_STATE_CONNECTING;
				retCode = mHttpClient.fetchInternetResource(mCdnUrl, 0, -1);
				if ((retCode != 0) && (retCode != -5)
						&& (retCode != -6) && !cancelling) {
					tryTimes ++;
					VLog.i(TAG, "dowload failed, cause: %d, retry: %d", retCode, tryTimes);
				} else {
					break;
				}
			} while (tryTimes < TRY_CONNECT_TIMES);

			// Only the last attempt's code is reported; -2, -4 and -3 are reported even after a
			// cancel, while other failures are not.
			if (retCode == -2) {// /连接超时
				reportVideoQuality(ReportIDDef.EventCode.CDN_EVENT_FAIL_TIME_OUT);
			} else if (retCode == -4) {
				// / Socket建立失败
				reportVideoQuality(ReportIDDef.EventCode.CDN_EVENT_FAIL_SOCKET_ERROR);
			} else if (retCode == -3) {
				// / CDN服务器错误
				reportVideoQuality(ReportIDDef.EventCode.CDN_EVENT_500);
			} else if (retCode != 0 && !cancelling) {
				// 其它错误
				reportVideoQuality(ReportIDDef.EventCode.CDN_EVENT_FAIL);
			}

			// Clearing the flag lets the next start proceed; clearLast still joins this thread if
			// it has not fully exited yet.
			downloading = false;
		}
	}

	@Override
	public void onFail(QTHttpClient client) {
		VLog.i(TAG, "cdn url<%s> connection timeout", mCdnUrl);
		mState = CONNECTION_STATE_INITED;
	}

	@Override
	public void onSuccess(QTHttpClient client) {
		VLog.i(TAG, "cdn url<%s> connection successfully!", mCdnUrl);
		mState = CONNECTION_STATE_CONNECTED;
	}

	@Override
	public void onComplete(QTHttpClient client, int status, int extra) {
		VLog.v(TAG, "cdn connection complete with error: %d", status);
		// A status of -2 leaves mState untouched; any other status marks the connection as
		// disconnected.
		if (status != -2) {
			mState = CONNECTION_STATE_DISCONNECTED;
		}
	}

	@Override
	public void onError(QTHttpClient client, int error, int extra) {
		VLog.w(TAG, "video break down, cdn connection error = %d", error);
	}

	@Override
	public void complete(int status, int extra) {
		// The timer is stopped first so a finished stream cannot trigger a no-data restart; the
		// handler is told only when the stop did not come from cancel.
		cancelTimeout();
		if (mStreamHandler != null && !cancelling) {
			mStreamHandler.onCompleted(status);
		}
	}

	@Override
	public boolean handle(byte[] data, int offset, int len) {
		VLog.v(TAG, "onReceive bytes: %d", len);
		if (mStreamHandler != null) {
			if (cancelling) {
				mHttpClient.stopConn();
			}
			int rc = mStreamHandler.onReceive(data, offset, len);
			if ( rc >= 0) {
				resetTimeout();
			} else {
				cancelTimeout();
			}

			return rc >= 0;
		}

		return false;
	}
	
	@Override
	public boolean prepare(long len, long off) {
		if (mStreamHandler != null && !cancelling) {
			return mStreamHandler.onPrepared(0);
		}
		return false;
	}
	
	/**
	 * Runs from the TimerManager task after 10000 ms without accepted data; stop waits for the
	 * current download thread before start launches a new one for the same URL.
	 */
	final void noDataTimeOut() {
		VLog.v(TAG, "noDataTimeOut");
		String url = mCdnUrl;
		stop();
		start(url);
	}

	/**
	 * The first accepted chunk starts a NO_DATA_TIMEOUT timer; later chunks reset that same timer,
	 * so it fires only after 10000 ms with no successful receive.
	 */
	private void resetTimeout() {
		VLog.v(TAG, "resetTimeout timeoutTimerId = %d", timeoutTimerId);
		if (timeoutTimerId == -1) {
			timeoutAction=
                new Runnable() {
                    @Override
                    public void run() {
                    	noDataTimeOut();
                    }
                };
			timeoutTimerId = TimerManager.getInstance().startTimer(NO_DATA_TIMEOUT, timeoutAction);
		}else{
			VLog.i(TAG, "before IoTimer resetTimer");
			boolean resetTimer=TimerManager.getInstance().resetTimer(timeoutTimerId);
			VLog.i(TAG, "after IoTimer resetTimer, ret = %b",resetTimer);
		}
	}

	/**
	 * Setting the id back to -1 lets the next handle call create a fresh timer.
	 */
	private void cancelTimeout() {
		VLog.v(TAG, "cancelTimeout");
		if (timeoutTimerId != -1) {
			TimerManager.getInstance().removeTask(timeoutTimerId);
			timeoutTimerId = -1;
			timeoutAction = null;
		}
	}
}
