/*
 * Sorts audio frame gaps into six ranges and sends the counts as one report row. pushGapReport
 * adds a gap to the matching counter. onReportGap sends all counters, plus the up/down mode,
 * through the AudioGapReportBuilder given to setAudioReporter, and then zeroes them with emptyGap.
 * A row is sent only after setStartAudioTime has stored a non-zero start and a builder has been
 * set. The counters are zeroed in either case.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.builder.AudioGapReportBuilder;

public class AudioGapReport {

	public static final String AUDIO_FRAME_GAP_UPORDOWN = "audio_frame_gap_upordown";

	public static final String AUDIO_PLAYER_ANCHOR_UIN = "player_anchor_uin";

	public static final String AUDIO_PLAYER_MAIN_ROOMID = "player_main_room_id";

	public static final String AUDIO_PLAYER_SUB_ROOMID = "player_sub_room_id";

	public static final String AUDIO_PLAYER_FRAME_GAP_0_50 = "audio_frame_gap_0_50";

	/**
	 * Keys the counter for gaps above 50 up to 100, as its string value shows.
	 */
	public static final String AUDIO_PLAYER_FRAME_GAP_0_100 = "audio_frame_gap_50_100";

	public static final String AUDIO_PLAYER_FRAME_GAP_100_150 = "audio_frame_gap_100_150";

	public static final String AUDIO_PLAYER_FRAME_GAP_150_200 = "audio_frame_gap_150_200";

	public static final String AUDIO_PLAYER_FRAME_GAP_200_300 = "audio_frame_gap_200_300";

	public static final String AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300 = "audio_frame_gap_more_than_300";

	private static AudioGapReport mAudioGap = null;

	private long mGap_0_50_num = 0;

	private long mGap_50_100_num = 0;

	private long mGap_100_150_num = 0;

	private long mGap_150_200_num = 0;

	private long mGap_200_300_num = 0;

	private long mGap_MORE_THAN_300_num = 0L;

	/**
	 * Set by setLivemode and sent under AUDIO_FRAME_GAP_UPORDOWN. emptyGap does not clear it.
	 */
	private long mGap_UporDown = 0;

	/**
	 * Zero means no start has been recorded. setStartAudioTime keeps the first non-zero value it
	 * gets, and emptyGap clears it, so each row needs a new start.
	 */
	private long mStartTime = 0L;

	private long mFirstFrameTime = 0L;

	private Object synObj = new Object();

	private long lGapReportTimer = 0;

	private long mMainroomid = 0;

	private long mRoomid = 0;

	private long mUin = 0;

	private defVideoParameter userDefVideoParam = null;

	private AddGapRunable gapRunable = new AddGapRunable();

	public void recFirstFrame() {
		mFirstFrameTime = System.currentTimeMillis();
	}

	private AudioGapReportBuilder audioReporter = null;

	public void setAudioReporter(AudioGapReportBuilder audioReporter) {
		this.audioReporter = audioReporter;
	}

	public void setMainroomId(long mainroomid) {
		mMainroomid = mainroomid;
	}

	public void setRoomId(long roomId) {
		mRoomid = roomId;
	}

	public void setUin(long uin) {
		mUin = uin;
	}

	public void setDefVideoParam(defVideoParameter value) {
		userDefVideoParam = value;
	}

	public void setLivemode(long dLiveMode) {
		mGap_UporDown = dLiveMode;
	}

	public AudioGapReport() {
		emptyGap();
	}

	public void emptyGap() {
		mGap_0_50_num = 0;
		mGap_50_100_num = 0;
		mGap_100_150_num = 0;
		mGap_150_200_num = 0;
		mGap_200_300_num = 0;
		mGap_MORE_THAN_300_num = 0;
		lGapReportTimer = 0;
		mStartTime = 0L;
	}

	public void setStartAudioTime(long lstartTime) {
		if (mStartTime == 0)
			mStartTime = lstartTime;
	}

	/**
	 * Each bound is an inclusive upper limit: 50 goes to 0–50, 51 to 50–100, 300 to 200–300 and
	 * 301 to the last bucket. Negative gaps are ignored.
	 */
	private void addGap(long lGap) {
		if (lGap < 0)
			return;
		if (lGap <= 50) {
			mGap_0_50_num++;
		} else if (lGap <= 100) {
			mGap_50_100_num++;
		} else if (lGap <= 150) {
			mGap_100_150_num++;
		} else if (lGap <= 200) {
			mGap_150_200_num++;
		} else if (lGap <= 300) {
			mGap_200_300_num++;
		} else {
			mGap_MORE_THAN_300_num++;
		}
	}

	private class AddGapRunable implements Runnable {
		private long ltime = 0L;

		public void setGapTime(long itime) {
			ltime = itime;
		}

		@Override
		public void run() {
			addGap(ltime);
		}
	}

	public void pushGapReport(long lGaptime) {
		addGap(lGaptime);
	}

	public void onReportGap() {
		// Both a recorded start time and a builder are required before a row is sent.
		if (mStartTime != 0 && audioReporter != null) {
			audioReporter.create().addParam(AUDIO_FRAME_GAP_UPORDOWN, mGap_UporDown)
					.addParam(AUDIO_PLAYER_FRAME_GAP_0_50, mGap_0_50_num)
					.addParam(AUDIO_PLAYER_FRAME_GAP_0_100, mGap_50_100_num)
					.addParam(AUDIO_PLAYER_FRAME_GAP_100_150, mGap_100_150_num)
					.addParam(AUDIO_PLAYER_FRAME_GAP_150_200, mGap_150_200_num)
					.addParam(AUDIO_PLAYER_FRAME_GAP_200_300, mGap_200_300_num)
					.addParam(AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300,
							mGap_MORE_THAN_300_num).report();
		}
		// Zeroing happens outside the check, so counts gathered while no builder or start time was
		// set are dropped, not carried into the next row.
		emptyGap();
	}

}
