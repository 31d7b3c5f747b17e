/*
 * Watches received video frame counts in 2-second windows on the main looper and reports sustained
 * low delivery, and later recovery, through EventCenter's progress listener. Callers bump the
 * counters through the add methods, and start posts the first checkpoint message. Each checkpoint
 * handled by WorkTaskLoop stores the window's count, judges it through IsValidStatus and reposts
 * itself, until stop removes the pending message. The add methods and the checkpoint handler share
 * the counters and the failure and recovery streaks as plain fields.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qt.base.callback.EventCenter;
import com.tencent.qt.base.callback.ProgressListener;

import java.util.ArrayList;

public class VideoDataMonitor
{
	private static VideoDataMonitor mThis = null;
	private static final String AVTAG = "AVTRACE";

	private static final int MSG_VIDEO_DATA_RECIEVE_CHECK_POINT = 10001;
	/**
	 * Window length in milliseconds; the streak counters are multiplied by it and compared with
	 * the 15000 ms threshold.
	 */
	private static final int TIME_INTERVAL = 2000;

	private long nVideoFrameCnt = 0;
	private long nCaptureVideoFrame = 0;
	private long nEncodeVideoFrame = 0;
	private long nSendVideoFrame = 0;

	
	private long nVideoDiffCnt = 0;
	private long nLastVideoFrameCnt = 0;

	/**
	 * Number of low windows seen; once it reaches the threshold the monitor stays failed until the
	 * recovery branch clears it, and apart from that only start resets it.
	 */
	private long hasThrowException = 0;
	/**
	 * Number of acceptable windows counted while failed; any low window at or past the threshold
	 * sets it back to zero.
	 */
	private long nRestoreNetworkStatus = 0;
	private boolean mWatchLive = false;
	
	private class StaticSubItem
	{
		private long nVideoFrameRate = 0;

		StaticSubItem(long VideoFrameRate)
		{
			nVideoFrameRate = VideoFrameRate;
		}
	}

	private class WorkTaskLoop extends Handler
	{
		WorkTaskLoop(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what) {

			case MSG_VIDEO_DATA_RECIEVE_CHECK_POINT:
			{

				// 存储
				addStaticFrameRate(nVideoFrameCnt);

				// 记录当前
				if (!IsValidStatus()) {
					// Raised on the window that first brings the low streak to the threshold, and
					// again on every later low window until recovery; cleanup drops the history
					// but keeps hasThrowException.
					throwEvent(1001026);
					cleanup();
				} else {
					if (isHasThrowExceptionEvent()) {
						// 恢复状态持续达到阈值后才通知恢复
						nRestoreNetworkStatus++;
						// With a 2000 ms window and a 15000 ms threshold, eight acceptable windows
						// (16000 ms) are needed, because seven give only 14000 ms.
						if ((nRestoreNetworkStatus * TIME_INTERVAL) >= getParamframeLostThreashold()) {
							hasThrowException = 0;
							nRestoreNetworkStatus = 0;
							throwEvent(1001027);
						}
					}
					nLastVideoFrameCnt = nVideoFrameCnt;
					nCaptureVideoFrame = 0;
					nSendVideoFrame = 0;
					nEncodeVideoFrame = 0;
				}

				// The count is cleared after judging so the next window starts at zero, and the
				// message is reposted in both branches, so the loop keeps running after a failure.
				nVideoFrameCnt = 0;
				mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
			}
			break;
			}
		}
	}

	private boolean isHasThrowExceptionEvent()
	{
		return ((hasThrowException * TIME_INTERVAL) >= getParamframeLostThreashold());
	}

	/**
	 * A window with no received frames is accepted and never extends the low streak. Otherwise the
	 * count is compared with CalcAvgFrameRate: when watching live, 15 frames gives a diff of -5
	 * and raises the streak, and the eighth such window (8 × 2000 = 16000 ≥ 15000) returns false.
	 * Windows at or above the floor return true but leave the streak as it is.
	 */
	private boolean IsValidStatus()
	{
		if (nVideoFrameCnt <= 0) {
			return true;

		}

		long recvSpeed = CalcAvgFrameRate();
		nVideoDiffCnt = nVideoFrameCnt - recvSpeed;

		if (nVideoDiffCnt < 0) {

			hasThrowException++;

			if ((hasThrowException * TIME_INTERVAL) >= getParamframeLostThreashold()) {
				// 帧率持续偏低达到阈值，判定异常
				nRestoreNetworkStatus = 0;
				return false;
			}

			return true;
		}

		return true;
	}

	private long getParamframeLostThreashold()
	{
		return 15000;
	}

	private void cleanup()
	{
		// 清除记录
		mStroageList.clear();
		// 清除标志位标
		nVideoDiffCnt = 0;
		nVideoFrameCnt = 0;
		nLastVideoFrameCnt = 0;
	}

	private void throwEvent(int param)
	{
		ProgressListener evt = EventCenter.getInstance().listener;
		if (evt != null) {
			evt.onProgress(param);
		}
	}

	/**
	 * Rolling history: entries are added while the size is at most 10, so the list grows to 11,
	 * and after that each new entry drops the oldest.
	 */
	private void addStaticFrameRate(long recvFrameRate)
	{
		if (mStroageList.size() <= 10) {
			mStroageList.add(new StaticSubItem(recvFrameRate));
		} else {
			if (!mStroageList.isEmpty()) {
				// Remove First Position
				mStroageList.remove(0);
			}
			mStroageList.add(new StaticSubItem(recvFrameRate));
		}
	}

	/**
	 * Returns a fixed per-window frame floor chosen by mWatchLive, 20 frames when watching live
	 * and 166 otherwise; the history list is not consulted.
	 */
	private long CalcAvgFrameRate()
	{
		long need = 0;
		if (mWatchLive) {
			need = 20;
		} else {
			need = 166;
		}
		return need;

	}

	private WorkTaskLoop mMessage = new WorkTaskLoop(Looper.getMainLooper());
	public ArrayList<StaticSubItem> mStroageList = new ArrayList<VideoDataMonitor.StaticSubItem>();

	private VideoDataMonitor()
	{
	}

	public static VideoDataMonitor getInstance()
	{
		if (mThis != null) {
			return mThis;
		}
		mThis = new VideoDataMonitor();
		return mThis;
	}

	/**
	 * Restarts the check loop from zero; watchLive selects the live-watching frame threshold.
	 */
	public void start(boolean watchLive)
	{
		if (mMessage != null) {
			mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
			mMessage.sendEmptyMessageDelayed(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT, TIME_INTERVAL);
			nVideoFrameCnt = 0;
			hasThrowException = 0;
			nRestoreNetworkStatus = 0;
			mStroageList.clear();
			mWatchLive = watchLive;
		}
	}

	/**
	 * Cancelling the pending checkpoint ends the loop; the failure and recovery streaks keep their
	 * values until the next start.
	 */
	public void stop()
	{
		if (mMessage != null) {
			mMessage.removeMessages(MSG_VIDEO_DATA_RECIEVE_CHECK_POINT);
			nVideoFrameCnt = 0;
			mWatchLive = false;
		}
	}

	public void addReciveFrame()
	{
		nVideoFrameCnt++;
	}

	public void addCaptureVideoFrame()
	{
		nCaptureVideoFrame++;
	}

	public void addEncodeVideoFrame()
	{
		nEncodeVideoFrame++;
	}

	public void addSendVideoFrame()
	{
		nSendVideoFrame++;
	}

}
