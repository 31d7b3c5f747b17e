/*
 * Turns FLV bytes from a stream connection into audio and video frames: each received chunk goes
 * to FLVStreamParser, which is parsed repeatedly with results delivered to the DecodeListener. A
 * statistics timer started in onPrepared calls onStat until onCompleted removes it and reports
 * once more.
 */
package com.tencent.qt.base.video;

import com.tencent.hy.common.utils.TimerManager;
import com.tencent.qt.base.common.DecodeListener;
import com.tencent.qt.base.common.StreamSource;

// FLV -> 音视频帧
public class StreamFrameExtractor implements StreamHandler {
	protected StreamSource mParser;

	protected DecodeListener mDelegate;
	
	private int mStatTimerId = -1;
	
	private static final String TAG = "StreamFrameExtractor";


	public StreamFrameExtractor() {
		mParser = new FLVStreamParser();
	}

	public void setFrameExtratorDelegate(DecodeListener _delegate) {
		mDelegate = _delegate;
	}

	@Override
	public boolean onPrepared(int what) {
		boolean ok = mParser.prepare();
		// Only one stat timer is created, with a 5000 ms delay, however often onPrepared succeeds.
		if (ok && mStatTimerId == -1) {
			mStatTimerId = TimerManager.getInstance().startTimer(5000, new Runnable(){
				@Override
				public void run() {
					stat();
				}
			});
		}
		return ok;
	}

	@Override
	public int onReceive(byte buf[], int offset, int count) {
		int rc = mParser.accept(buf, offset, count);
		if (rc <= 0) {
			return rc;
		}

		int accepted = rc;
		for (;;) {
			rc = mParser.parse(mDelegate);
			VLog.i(TAG, "parse result = %d", rc);
			// parse error
			if (rc == -3) {
				break;
			}

			// keep parsing while the parser reports 0, otherwise report the accepted count
			if (rc != 0) {
				rc = accepted;
				break;
			}

		}
		return rc;
	}

	@Override
	public void onCompleted(int what) {
		mParser.clear();
		
		if (mStatTimerId != -1) {
			TimerManager.getInstance().removeTask(mStatTimerId);
			mStatTimerId = -1;
		}
		
		stat();
	}

	@Override
	public void onFlush() {
		if (mDelegate != null) {
			mDelegate.flush();
		}
	}

	protected void stat() {
		if (mDelegate != null) {
			mDelegate.onStat();
		}
	}

}
