/*
 * A process-wide singleton that runs a one-second sampling tick on the main looper and records
 * connection-phase timestamps for a live session. start creates the EventLoop handler and arms it.
 * On each tick, the loop calls markStatistics on the anchor or viewer info object, chosen by
 * setAnchorMode, and then posts itself again. stop cancels the tick, drops the handler and stops
 * whichever info objects exist, while Cleanup only zeroes the timestamp fields. The info objects
 * are static and created lazily, so they outlive stop and are shared by every caller.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AVMonitor {
	private static AVMonitor mAVMonitor = null;
	/**
	 * Static, so the same anchor and viewer info objects survive stop() and are reused after the
	 * next start().
	 */
	private static AnchorLiveInfo mAnchorLiveInfo = null;
	private static ViewerLiveInfo mViewerLiveInfo = null;
	// 开始Ping视频服务器的时间
	private long StartpingVideoserverTime = 0;
	// 收到Ping视频服务器的返回时间
	private long ResponsepingVideoserverTime = 0;
	// 收到Ping超时的返回时间
	private long ResponsePingTimeout = 0;
	// 开始加入视频服务器的时间
	private long StartJoinVideoserverTime = 0;
	// 收到加入视频服务器的回包时间
	private long ResponseJoinVideoserverTime = 0;
	// 开始发送媒体类型的时间
	private long StartSendMediatypeTime = 0;
	// 收到媒体类型回包的返回时间
	private long ResponseSendMediatypeTime = 0;
	// 开始驱动采集设备开始采集的时间
	private long StartCaptureCameraTime = 0;
	// 停止采集设备
	private long StopCapturecameraTime = 0;
	// 主播 开始请求拉状态 的时间
	private long StartRequestVideoStateTime = 0;
	// 主播  收到回包 状态回包的时间
	private long ResponseRequestVideoStateTime = 0;
	// 主播  收到回包 状态超时的时间
	private long ResponseRequestVideoStateTimeoutTime = 0;

	private long StopRequestVideoStateTime = 0;

	private long ResponseStopRequestVideoStateTime = 0;

 
	
	/**
	 * Non-null only between start and stop. stop sets it to null, so the next start builds a new
	 * handler.
	 */
	private EventLoop mMessageLoop = null;

	private static final String AVTAG = "AVTRACE";

	/**
	 * Delay in milliseconds between ticks, passed to sendEmptyMessageDelayed.
	 */
	private final long TIME_INTERVAL = 1000;

	/**
	 * Checked on every tick. When it is false, the tick returns without sampling or posting again,
	 * which ends the loop.
	 */
	private boolean mMonitorEnable = false;

	/**
	 * Selects which info object each tick samples. It defaults to false, which selects the viewer.
	 */
	private boolean currentAnchorMode = false;

	private static final int AV_QULITY_EVENT_REPORT = 0x01;

	private AVMonitor() {
		currentAnchorMode = false;
	}

	public void setAnchorMode(boolean anchorMode) {
		currentAnchorMode = anchorMode;
	}

	private class EventLoop extends Handler {
		EventLoop(Looper looper) {
			super(looper);
		}

		/**
		 * Pending ticks are removed before posting, so exactly one tick stays queued, and a second
		 * start call does not double the sampling rate.
		 */
		public void start() {
			if (mMessageLoop != null) {
				mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
				mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT,
						TIME_INTERVAL);
				mMonitorEnable = true;
			}
		}

		public void stop() {
			if (mMessageLoop != null) {
				mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
				mMonitorEnable = false;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Reaching the post at the end is the only way a tick schedules the next one, so an
			// early return stops the cycle.
			if (msg.what == AV_QULITY_EVENT_REPORT) {
				if (!mMonitorEnable) {
					return;
				}
				if (currentAnchorMode) {
					LiveInfo().markStatistics();

				} else {
					ViewInfo().markStatistics();
				}
				// The next tick is posted after sampling, so the period is one second plus the
				// time markStatistics takes.
				mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT,
						TIME_INTERVAL);
			}
		}
	}

	public static AVMonitor getInstance() {
		if (mAVMonitor == null) {
			mAVMonitor = new AVMonitor();
		}
		return mAVMonitor;
	}

	public AnchorLiveInfo LiveInfo() {
		if (mAnchorLiveInfo == null) {
			mAnchorLiveInfo = new AnchorLiveInfo();
		}
		return mAnchorLiveInfo;
	}

	public ViewerLiveInfo ViewInfo() {
		if (mViewerLiveInfo == null) {
			mViewerLiveInfo = new ViewerLiveInfo();
		}
		return mViewerLiveInfo;
	}

	/**
	 * The handler is bound to the main looper, so every tick and markStatistics call runs on the
	 * main thread, whichever thread calls start.
	 */
	public void start() {
		if (mMessageLoop == null) {
			mMessageLoop = new EventLoop(Looper.getMainLooper());
		}
		if (mMessageLoop != null) {
			mMessageLoop.start();
		}
	}

	/**
	 * Calls stop on each info object created so far. For AnchorLiveInfo, that stamps the end time
	 * and reports.
	 */
	public void stop() {
		if (mMessageLoop != null) {
			mMessageLoop.stop();
			mMessageLoop = null;
		}
		if (mViewerLiveInfo != null) {
			mViewerLiveInfo.stop();
		}
		if (mAnchorLiveInfo != null) {
			mAnchorLiveInfo.stop();
		}
	}

	/**
	 * Resets only the phase timestamps. The tick, the anchor mode and both info objects are left
	 * as they are.
	 */
	public void Cleanup() {
		// 开始Ping视频服务器的时间
		 StartpingVideoserverTime = 0;
		// 收到Ping视频服务器的返回时间
		 ResponsepingVideoserverTime = 0;
		// 收到Ping超时的返回时间
		 ResponsePingTimeout = 0;
		// 开始加入视频服务器的时间
		 StartJoinVideoserverTime = 0;
		// 收到加入视频服务器的回包时间
		 ResponseJoinVideoserverTime = 0;
		// 开始发送媒体类型的时间
		 StartSendMediatypeTime = 0;
		// 收到媒体类型回包的返回时间
		 ResponseSendMediatypeTime = 0;
		// 开始驱动采集设备开始采集的时间
		 StartCaptureCameraTime = 0;
		// 停止采集设备
		 StopCapturecameraTime = 0;
		// 主播 开始请求拉状态 的时间
		 StartRequestVideoStateTime = 0;
		// 主播  收到回包 状态回包的时间
		 ResponseRequestVideoStateTime = 0;
		// 主播  收到回包 状态超时的时间
		 ResponseRequestVideoStateTimeoutTime = 0;

		 StopRequestVideoStateTime = 0;

		 ResponseStopRequestVideoStateTime = 0;

	}

	// 开始Ping视频服务器的时间
	public void setStartPingVideoServerTime(long nRtt){
		StartpingVideoserverTime = nRtt;
	}
	// 收到Ping视频服务器的返回时间
	public void setResponsepingVideoserverTime(long nRtt){
		ResponsepingVideoserverTime = nRtt;
	}
	// 收到Ping超时的返回时间
	public void setResponsePingTimeoutTime(long nRtt){
		ResponsePingTimeout = nRtt;
	}
	// 开始加入视频服务器的时间
	public void setStartjoinVideoServerTime(long nRtt){
		StartJoinVideoserverTime = nRtt;
	}
	// 收到加入视频服务器的回包时间
	public void setResponseJoinVideoserverTime(long nRtt){
		ResponseJoinVideoserverTime = nRtt;
	}
	// 开始发送媒体类型的时间
	public void setSendMediatypeTime(long nRtt){
		StartSendMediatypeTime = nRtt;
	}
	// 收到媒体类型回包的返回时间
	public void setResponseSendMediatypeTime(long nRtt){
		ResponseSendMediatypeTime = nRtt;
	}
	// 开始驱动采集设备开始采集的时间
	public void setStartCaptureCameraTime(long nRtt){
		StartCaptureCameraTime= nRtt;
	}
	// 停止采集设备
	public void setStopCapturecameraTime(long nRtt){
		StopCapturecameraTime = nRtt;
	}
	// 主播 开始请求拉状态 的时间
	public void setStartRequestVideoState(long nRtt){
		StartRequestVideoStateTime = nRtt;
	}
	// 主播  收到回包 状态回包的时间
	public void setResponseVideoStateTime(long nRtt){
		ResponseRequestVideoStateTime= nRtt;
	}
	// 主播  收到回包 状态超时的时间
	public void setResponseRequestVideoStateTimeoutTime(long nRtt){
		ResponseRequestVideoStateTimeoutTime = nRtt;
	}
	/**
	 * Stored as given, like the setters above, and zeroed again by Cleanup.
	 */
	public void setStopRequestVideoStateTime(long nRtt){
		StopRequestVideoStateTime = nRtt;
	}

	public void setResponseStopRequestVideoStateTime(long nRtt){
		ResponseStopRequestVideoStateTime = nRtt;
	}
}
