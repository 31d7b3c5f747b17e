/*
 * Collects playback telemetry for a live stream and sends it as real-time error reports and CDN
 * quality reports. A singleton receives callbacks for network, stream parsing, video decoding,
 * audio frames and audio/video sync, and keeps counters for each. The inner videoNetsenser and
 * audioNetsenser follow one CDN connection each, from prepare through connect, error, timeout and
 * disconnect, and each owns a ParseStreamReport and a MediaStreamStatus. ConfigParamReport fills
 * the shared URL map, anchor uin and room id that every report reads. Real-time and CDN reports go
 * out only when their builder has been injected through a setter, and most error reports are
 * suppressed when they repeat the previous error state.
 */
package com.tencent.qt.base.video;

import android.util.Log;

import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.common.AVInfoListeners;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.StreamStatusListener;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.util.Subscriber;
import com.tencent.qt.base.util.SubscriberRegistry;
import com.tencent.qt.base.builder.AudioGapReportBuilder;
import com.tencent.qt.base.report.CalledFrameVideoListener;
import com.tencent.qt.base.builder.CdnReportBuilder;
import com.tencent.qt.base.builder.ErrorReportBuilder;
import com.tencent.qt.base.builder.JoinVoiceReportBuilder;
import com.tencent.qt.base.builder.VideoPlayerReportBuilder;
import com.tencent.qt.base.builder.VideoReportBuilder;
import com.tencent.qt.base.listener.CdnUrlListener;
import com.tencent.qt.base.listener.ParseStreamListener;
import com.tencent.qt.base.voice.AudioFrameListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class dataReportMgr implements StreamStatusListener, AVInfoListeners.VideoAudioInfoListener,
		AVInfoListeners.VideoAudioSyncDataListener, IVideoDecodeEvent, AudioFrameListener {
	/**
	 * Seconds with no video frame (mZeroFrameCount) and seconds with at least one
	 * (mNoZeroFrameCount), counted by the per-connection timer in videoNetsenser and zeroed on
	 * each onConnected.
	 */
	public static int  mZeroFrameCount;
	public static int  mNoZeroFrameCount;

	/**
	 * Created lazily by instance() with no locking.
	 */
	private static dataReportMgr instance;
	private boolean isReportWork = true;

	private final String TAG = "dataReportMgr";
	private videoNetsenser videoNetsenserPtr = null;
	private audioNetsenser audioNetsenserPtr = null;
	private VideoGapReporter videoGapReport = null;
	private AudioGapReport audioGapReport = null;
	/**
	 * Wall-clock ms of the last video frame with a non-zero timestamp; 0 means no frame yet, so
	 * that frame pushes no gap.
	 */
	private long mGapTime = 0;	
	/**
	 * Wall-clock ms of the last audio frame; 0 makes the next frame count as the first one.
	 */
	private long lastAudioFrameTime = 0;
	private ConfigParamReport mConfigParamReport = null;

	private JoinVoiceReportBuilder mVoiceUDPReporterHolder = null;
	private VideoReportBuilder mReportTaskHolder = null;
	private ErrorReportBuilder mRealTimeReportHolder = null;
	private CalledFrameVideoListener mCalledFrameVideo = null;
	private boolean isInRoom = false, isInVideoRoom = false, isInVoiceRoom = false;
	/**
	 * A frame is out of sync when |AVdiff| exceeds UNSYNCDIFFTHROLD, and more than
	 * MAXUNSYNCFRAMENUMS such frames in a row trigger a report; sumLongDiff and maxDiff (signed,
	 * largest magnitude) cover the current run only.
	 */
	private long UNSYNCDIFFTHROLD = 500;
	private int MAXUNSYNCFRAMENUMS = 10;
	private long sumLongDiff = 0;
	private int unSyncFrameTimes = 0;
	private long maxDiff = 0;
	
	/**
	 * CDN URLs keyed by "Audio" or "Video", written by ConfigParamReport and read as cdn_url by
	 * the reports.
	 */
	private LinkedHashMap<String,String> mUrlList = new LinkedHashMap<String,String>();
	private long mAnchorUin = 0;
	private long mRoomID = 0;
	
	/**
	 * Decode failures are counted per error code in mFailedTypeNums (index errorCode-1).
	 * topFailedNums counts failures since the last delivered frame or report, and mPreDecodeError
	 * holds the last reported index, -1 for none.
	 */
	private final int MAXDECODEFAILEDFRAMENUMS = 100;
	private int[] mFailedTypeNums = new int[]{0,0,0};
	private int topFailedNums = 0;
	private int mPreDecodeError = -1;
	private int mPreDecodeParam = 0;
	private boolean isHardwareDecoded = true;
	
	/**
	 * Last sync exception type reported; the same type is not sent again until resetSyncRTEParam
	 * clears this.
	 */
	private String preUnsyncExcType = "";
	
	public void setCalledFrameVideo(CalledFrameVideoListener calledFrameVideo) {
		this.mCalledFrameVideo = calledFrameVideo;
	}
	
	/**
	 * The gap reporters are built in the constructor, so these forwarders always have a target.
	 */
	public void setVideoGapReporterHolder(VideoPlayerReportBuilder videoGapReporterHolder){
		videoGapReport.setVideoGapReporterHolder(videoGapReporterHolder);
	}
	
	public void setAudioGapReporterHolder(AudioGapReportBuilder audioReporterHolder){
		audioGapReport.setAudioReporter(audioReporterHolder);
	}
	
	public void setVoiceUdpReporterHolder(JoinVoiceReportBuilder voiceUDPReporterHolder){
		this.mVoiceUDPReporterHolder = voiceUDPReporterHolder;
	}
	
	/**
	 * Both senders share one CDN builder; their reports tell the media apart by cdn_mediatype, 1
	 * for video and 2 for audio.
	 */
	public void setVideoCDNQualitReporterHolder(CdnReportBuilder cdeQualitReporter){
		videoNetsenserPtr.setCDNQualituReporterHolder(cdeQualitReporter);
		audioNetsenserPtr.setCDNQualituReporterHolder(cdeQualitReporter);
	}
	
	public void setReportTaskHolder(VideoReportBuilder reportTaskHolder){
		this.mReportTaskHolder = reportTaskHolder;
	}
	
	public VideoReportBuilder getReportTaskInstacne(){
		return mReportTaskHolder;
	}
	
	public void setRealTimeReportHolder(ErrorReportBuilder realTimeReportHolder){
		this.mRealTimeReportHolder = realTimeReportHolder;
	}
	
	public ErrorReportBuilder getRealTimeReportHolder(){
		return this.mRealTimeReportHolder;
	}
	
	/**
	 * Created on the first call; later calls return that same object.
	 */
	public ConfigParamReport getConfigParamReportInstance() {		
		if(mConfigParamReport == null) {
			mConfigParamReport = new ConfigParamReport();
		}
		return mConfigParamReport;
	}

	/**
	 * Builds both gap reporters and both senders. On a new object the fields are still null, so
	 * every branch runs.
	 */
	private dataReportMgr() {
		if (videoGapReport == null) {
			videoGapReport = new VideoGapReporter();
		}
		// 下行
		videoGapReport.setUporDown(1);
		
		if (audioGapReport == null) {
			audioGapReport = new AudioGapReport();
		}
		// 直播
		audioGapReport.setLivemode(1);
				
		if (videoNetsenserPtr == null) {
			videoNetsenserPtr = new videoNetsenser();
		}
		
		if(audioNetsenserPtr == null) {
			audioNetsenserPtr = new audioNetsenser();
		}
	}	
	
	/**
	 * Lazy singleton accessor; every caller shares the same counters and flags.
	 */
	public static dataReportMgr instance() {
		if (instance == null) {
			instance = new dataReportMgr();
		}
		return instance;
	}

	// 视频接口
	public videoNetsenser getVideoNetsenser() {
		return videoNetsenserPtr;
	}
	public StreamStatusListener getVideoMediaStreamStatus(){
		return videoNetsenserPtr.getMediaStreamStatus();		
	}
	
	// 音频接口
	public audioNetsenser getAudioNetsenser() {
		return audioNetsenserPtr;
	}
	public StreamStatusListener getAudioMediaStreamStatus(){
		return audioNetsenserPtr.getMediaStreamStatus();
	}

	/**
	 * Sets isInRoom, which stop() checks before flushing reports, and clears sync dedup so a new
	 * session can report again.
	 */
	private boolean start() {
		isInRoom = true;
		resetSyncRTEParam();
		VideoDataMonitor.getInstance().start(true);
		
		return true;
	}

	/**
	 * Called from videoNetsenser.onPrepareConnect; clearing the sync state lets an exception type
	 * already reported in the last session be reported again.
	 */
	private void startVideo() {
		isInVideoRoom = true;
		resetSyncRTEParam();
		VideoDataMonitor.getInstance().start(true);
	}
	
	private void startVoice() {
		isInVoiceRoom = true;
	}
	
	/**
	 * Flushes the CDN and gap reports only when start() ran; the monitor stop and the timestamp
	 * resets always happen.
	 */
	private boolean stop() {
		if(isInRoom){
			if(videoNetsenserPtr != null ){
				videoNetsenserPtr.reportCDNConnInfo();
				videoNetsenserPtr.stop();
			}
			if(audioGapReport != null){
				audioGapReport.onReportGap();
			}
			if(videoGapReport != null){
				videoGapReport.reportVideoGapAll();				
			}
			if(audioNetsenserPtr != null){
				audioNetsenserPtr.stop();
			}								
		}

		VideoDataMonitor.getInstance().stop();
		mGapTime = 0;
		lastAudioFrameTime = 0;
		isInRoom = false;
		return true;
	}
	
	/**
	 * Gap and CDN reports are flushed before isInVideoRoom is cleared, because reportCDNConnInfo
	 * sends only while that flag is true. mGapTime is zeroed so the first frame of the next
	 * session does not measure a gap across sessions.
	 */
	public void stopVideoConnect(){
		if(isInVideoRoom){
			if(videoGapReport != null){
				videoGapReport.reportVideoGapAll();				
			}
			if(videoNetsenserPtr != null ){
				videoNetsenserPtr.reportCDNConnInfo();
				videoNetsenserPtr.stop();
			}
			VideoDataMonitor.getInstance().stop();
		}
		mGapTime = 0;
		isInVideoRoom = false;
	}
		
	/**
	 * As with video, reportCDNConnInfo needs isInVoiceRoom still true, so the flag is cleared
	 * last; zeroing lastAudioFrameTime makes the next audio frame count as the first one.
	 */
	public void stopVoiceConnect(){
		if(isInVoiceRoom){
			if(audioGapReport != null){
				audioGapReport.onReportGap();
			}					
			if(audioNetsenserPtr != null ){
				audioNetsenserPtr.reportCDNConnInfo();
				audioNetsenserPtr.stop();
			}						
		}
		
		lastAudioFrameTime = 0;
		isInVoiceRoom = false;
	}
	
	@Override
	public void onStreamReceive() {
		
	}

	@Override
	public void onStreamInterrup() {
		
	}

	/**
	 * Per-media tracker that sends a CDN connection failure report when nothing is received. It
	 * skips a report whose net return code matches the one last reported.
	 */
	public class MediaStreamStatus implements StreamStatusListener{
		private int mAudioNothingReceiveTimes = 0;
		/**
		 * With a limit of 0, the first onNothingReceive already exceeds it.
		 */
		private int MAXAUDIONOTHINGRECTIMES = 0;
		private int mErrorNetRet = 0;
		/**
		 * -1 is the "nothing reported yet" marker, so the first failure with net ret 0 is still
		 * reported.
		 */
		private int preAduioErrorNetRet = -1;
		private String mConnectTime = "";
		private int receFrameNums = 0;
		private final int RECFRAMNUMS = 0;
		private String urlCDN = "";
		//media type
		private String mediaType = "";
		private String msg = "";
		public MediaStreamStatus(String mediaType) {
			this.mediaType = mediaType;
			resetParams();
			enterNewRoom();
		}
		
		/**
		 * True once onStreamReceive has run at least once since the last resetParams, since
		 * RECFRAMNUMS is 0.
		 */
		public boolean isRecveData(){
			return receFrameNums > RECFRAMNUMS;
		}
		
		/**
		 * resetParams runs on every new connection, while enterNewRoom clears the miss counter and
		 * the dedup marker and runs only when the audio CDN URL changes.
		 */
		public void resetParams(){
			mErrorNetRet = 0;
			receFrameNums = 0;
		}
		
		public void enterNewRoom() {
			mAudioNothingReceiveTimes = 0;
			preAduioErrorNetRet = -1;
		}
		
		public void setURLCDN(String url){
			urlCDN = url;
		}
		
		public void setConnectTime(String time) {
			mConnectTime = time;
		}
		
		public void setNetRet(int netRet) {
			mErrorNetRet = netRet;
		}
		
		/**
		 * Example: net ret 0, first miss: the count goes to 1, which is more than 0, and 0 differs
		 * from -1, so a report is sent and 0 is remembered. The next miss with net ret still 0
		 * returns early without clearing the count, so nothing more is sent until the net ret
		 * changes or enterNewRoom runs.
		 */
		@Override
		public void onNothingReceive(String msg) {
			this.msg = msg;
			mAudioNothingReceiveTimes++;
			if(mAudioNothingReceiveTimes > MAXAUDIONOTHINGRECTIMES){
				if(mErrorNetRet == preAduioErrorNetRet) return;
				
				reportMediaStatus();				
				preAduioErrorNetRet = mErrorNetRet;
				mAudioNothingReceiveTimes = 0;
			}
		}

		@Override
		public void onStreamReceive() {
			receFrameNums++;
			mAudioNothingReceiveTimes = 0;
		}

		@Override
		public void onStreamInterrup() {
			
		}
		
		/**
		 * The URL comes from mUrlList by media type, not from urlCDN.
		 */
		public void reportMediaStatus() {
			if(mRealTimeReportHolder != null) {
				mRealTimeReportHolder.create()
									.setAttrId(602)
									.setCmd(620)
									.setSubCmd(621)
									.addParam("desc", "cdn connection failed ")
									.addParam("cdn_url", mUrlList.get(mediaType))
									.addParam("anchor_uin", mAnchorUin)
									.addParam("room_id", mRoomID)
									.addParam("media_type", mediaType)
									.addParam("error_net_ret", ""+mErrorNetRet)
									.addParam("connect_time", ""+mConnectTime)
									.addParam("time_out_msg", msg)
									.report();			
			}
		}
	}

	/**
	 * Tracks one video CDN connection: its timing, the one-second frame/no-frame timer, AVMonitor
	 * start and stop, and the CDN quality report.
	 */
	public class videoNetsenser implements NetworkListener {
		private String url = "invalid";
		private final String VIDEO = "Video";
		private long mStartConnetTime = 0;
		private CdnReportBuilder mCDNQualituReporter = null;
		private long mUin = 0;

		// cdn
		private boolean mIsConnectSuce = false;
		/**
		 * Epoch-ms timestamps for this connection; 0 means the event has not happened since
		 * resetCDNParams.
		 */
		private long startConnTime = 0, connectTime = 0, firstFrameArrTime = 0;
		private boolean isFirstFrame = true;
		/**
		 * Stays true until a connect, disconnect or error response arrives.
		 */
		private boolean isClosedBrforeResponse = true;
		private boolean mIsReceived = false;
		
		private ParseStreamReport mVideoParseStreamReport;
		private MediaStreamStatus mVideoMediaStreamStatus;
		
		public videoNetsenser() {
			mVideoParseStreamReport = new ParseStreamReport(604, 628, 631, VIDEO, 10);
			mVideoMediaStreamStatus = new MediaStreamStatus("Video");
		}
		
		public void setCDNQualituReporterHolder(CdnReportBuilder cdnQualityReporter){
			this.mCDNQualituReporter = cdnQualityReporter;
		}
		
		private MediaStreamStatus getMediaStreamStatus() {
			return mVideoMediaStreamStatus;
		}
		
		private void setConnectTime(String time){
			mVideoMediaStreamStatus.setConnectTime(time);
		}
		
		private void setErrorNetRet(int netRet){
			mVideoMediaStreamStatus.setNetRet(netRet);
		}
		
		private void setUrlCDN(String url){
			this.url = url;
			mVideoParseStreamReport.setUrlValue(url);
			mVideoMediaStreamStatus.setURLCDN(url);
		}
		
		public ParseStreamReport getParseStreamReportInstance(){
			return mVideoParseStreamReport;
		}

		/**
		 * startVideo runs first so that isInVideoRoom is set before any error or CDN report. The
		 * start time is also saved in SystemDictionary and passed to the gap reporter.
		 */
		@Override
		public void onPrepareConnect(long uin) {
			startVideo();
			mUin = uin;
			resetCDNParams();
			setConnectTime(getCurTime());
			resetDecodeParams();
			mVideoMediaStreamStatus.resetParams();
			setErrorNetRet(0);
			setUrlCDN("invalid");
			
			AVMonitor.getInstance().setAnchorMode(false);
			AVMonitor.getInstance().start();
			AVMonitor.getInstance().ViewInfo().markStartWatch();
			AVMonitor.getInstance().ViewInfo().markDecoderType(AVCDecoderHelper.isSupportAVCCodec());

			startConnTime = System.currentTimeMillis();
			SystemDictionary.instance().set("mobile_down_video_conncectcdn_time", startConnTime);
			
			if(videoGapReport != null) {
				videoGapReport.setStartVideoTime(startConnTime);
				videoGapReport.setUin(mUin);
			}
		}

		// 连接cdn服务器成功
		@Override
		public void onConnected(long uin, String url, long time) {
			// Starts parse monitoring and zeroes the shared frame counters. It then replaces any
			// timer or task left from an earlier connection, so two timers never count at once.
			isClosedBrforeResponse = false;
			connectTime = System.currentTimeMillis();
			mIsConnectSuce = true;
			setUrlCDN(url);
			mVideoParseStreamReport.starParse();
			
			mNoZeroFrameCount = 0;
			mZeroFrameCount = 0;
			mIsReceived = false;
			if(mZeroFramsTask != null){
				mZeroFramsTask.cancel();
			}
			// counts seconds with and without received video frames
			mZeroFramsTask = new TimerTask() {
				
				@Override
				public void run() {
					synchronized (videoNetsenser.this) {
						if(mIsReceived){
							mNoZeroFrameCount++;
							mIsReceived = false;	
						}else{
							mZeroFrameCount++;
						}
					}
											
				}
			};
			// Each connection gets its own Timer thread; the old one is cancelled first. The task
			// first runs after 1 s and then once a second.
			if(mZeroFrameTimer != null){
				mZeroFrameTimer.cancel();
			}
			mZeroFrameTimer = new Timer("ZeroFrameTimer");
			mZeroFrameTimer.schedule(mZeroFramsTask, 1000L, 1000L);
		}
		
		private TimerTask mZeroFramsTask = null;
		private Timer mZeroFrameTimer = null;
		// cdn断开连接
		@Override
		public void onDisconnect(String url, long code, String detail) {
			setUrlCDN(url);
			isClosedBrforeResponse = false;
		}

		@Override
		public void onPrepareDisconnect() {
			stopVideoConnect();
		}

		/**
		 * Only net ret -4 sends a real-time report, and only while in the video room; any code is
		 * still stored for MediaStreamStatus.
		 */
		@Override
		public void onError(int netRet, int detail, String cause) {
			isClosedBrforeResponse = false;
			setErrorNetRet(netRet);
			
			if(isInVideoRoom) {
				if (-4 == netRet && mRealTimeReportHolder != null){
					mRealTimeReportHolder.create()
										.setAttrId(602)
										.setCmd(620)
										.setSubCmd(621)
										.addParam("desc", "cdn connection failed ")
										.addParam("cdn_url", mUrlList.get(VIDEO))
										.addParam("anchor_uin", mAnchorUin)
										.addParam("room_id", mRoomID)
										.addParam("media_type", VIDEO)
										.addParam("error_net_ret", String.valueOf(netRet))
										.addParam("detail", String.valueOf(detail))
										.addParam("cause", cause)
										.report();
				}
			}
		}

		@Override
		public void onTimeout(String event, String url) {
			setUrlCDN(url);
		}

		/**
		 * Called for every parsed video frame. The received flag is set each time under the same
		 * lock the timer task uses, and the arrival time is taken only on the first frame after
		 * resetCDNParams or stop.
		 */
		public void recFirstFrame() {
			synchronized (this) {
				mIsReceived = true;
			}
			
			if (isFirstFrame) {
				firstFrameArrTime = System.currentTimeMillis();
				LogFacade.info(TAG, "FirstFrameArrTime:" + firstFrameArrTime);
				
				isFirstFrame = false;
			}
		}

		/**
		 * A new SimpleDateFormat per call means no instance is shared between threads, which
		 * matters because SimpleDateFormat is not thread-safe.
		 */
		private String getCurTime(){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			return sdf.format(new Date());
		}
		
		/**
		 * Success is sent inverted: 0 means connected. Each duration is clamped to 0 if its event
		 * never came. Example: start 1000, connect 1250, no frame gives connect_time 250 and
		 * first_frame_time 0. mUin is cleared even when nothing is sent.
		 */
		public void reportCDNConnInfo(){			
			if(startConnTime != 0 && isInVideoRoom && mCDNQualituReporter != null){
								
				mCDNQualituReporter.create()
									.addParam("cdn_mediatype", 1)
									.addParam("cdn_connect_success", mIsConnectSuce?0:1)
									.addParam("cdn_connect_time", connectTime > startConnTime ? connectTime - startConnTime : 0)
									.addParam("cdn_first_frame_time", firstFrameArrTime > startConnTime ? firstFrameArrTime - startConnTime : 0)
									.addParam("cdn_close_before_response", isClosedBrforeResponse?1:0)
									.addParam("cdn_response_code", 0)
									.report();
			}
			
			mUin = 0;
		}

		private void resetCDNParams(){
			mIsConnectSuce = false;
			startConnTime = 0;
			connectTime = 0;
			isClosedBrforeResponse = true;
			firstFrameArrTime = 0;
			isFirstFrame = true;
		}
		
		/**
		 * The task is cancelled only together with the timer, since both are set in onConnected.
		 * isFirstFrame is reset so the next connection records its own first-frame time.
		 */
		public void stop(){				
			if(mZeroFrameTimer != null){
				mZeroFrameTimer.cancel();
				mZeroFrameTimer = null;
				mZeroFramsTask.cancel();
				mZeroFramsTask = null;
			}
			mIsReceived = false;
			mVideoParseStreamReport.stopParse();
			
			AVDataReportWatchLive.report();		
			AVMonitor.getInstance().stop();
			isFirstFrame = true;
		}
	 	
	}

	/**
	 * Audio version of the connection tracker, without the frame timer or AVMonitor, and adding
	 * voice UDP reports for disconnects and timeouts.
	 */
	public class audioNetsenser implements NetworkListener {
		private String url = "invalid";

		private final String AUDIO = "Audio";
		ParseStreamReport mAudioParseStreamReport;
		MediaStreamStatus mAudioMediaStreamStatus;

		// cdn
		private boolean mIsConnectSuce = false;
		private long startConnTime = 0, connectTime = 0, firstFrameArrTime = 0;
		private boolean isFirstFrame = true;
		private boolean isClosedBrforeResponse = true;

		private CdnReportBuilder mCDNQualituReporter = null;
		
		public audioNetsenser() {
			mAudioParseStreamReport = new ParseStreamReport(603, 628, 629, AUDIO, 15);
			mAudioMediaStreamStatus = new MediaStreamStatus("Audio");
		}
		
		public void setCDNQualituReporterHolder(CdnReportBuilder cdeQualitReporter){
			this.mCDNQualituReporter = cdeQualitReporter;
		}
		
		private void setUrlCDN(String cdnUrl){
			url = cdnUrl;
			mAudioParseStreamReport.setUrlValue(url);
			mAudioMediaStreamStatus.setURLCDN(url);
		}

		private void setConnectTime(String time){
			mAudioMediaStreamStatus.setConnectTime(time);
		}
		
		private void setCodeNetRet(int netRet) {
			mAudioMediaStreamStatus.setNetRet(netRet);
		}
		
		public ParseStreamReport getParseStreamReport(){
			return mAudioParseStreamReport;
		}
		
		public MediaStreamStatus getMediaStreamStatus() {
			return mAudioMediaStreamStatus;
		}
		@Override
		public void onPrepareConnect(long uin) {
			// resetCDNParams runs before startConnTime is set, so the reset does not erase the new
			// start time.
			resetCDNParams();
			startVoice();
			startConnTime = System.currentTimeMillis();
			if(audioGapReport != null) {
				audioGapReport.setStartAudioTime(startConnTime);
			}
				
			setConnectTime(getCurTime());
			mAudioMediaStreamStatus.resetParams();
			setCodeNetRet(0);
			setUrlCDN("invalid");
		}

		@Override
		public void onConnected(long uin, String url, long time) {
			isClosedBrforeResponse = false;
			setUrlCDN(url);						
			mAudioParseStreamReport.starParse();
			
			connectTime = System.currentTimeMillis();
			mIsConnectSuce = true;
		}

		@Override
		public void onDisconnect(String url, long code, String detail) {
			isClosedBrforeResponse = false;
			setUrlCDN(url);
			if(mVoiceUDPReporterHolder != null) {
				mVoiceUDPReporterHolder
				.putFirst(401, "1")
				.putFirst(402, "0")
				.putFirst(403, mUrlList.get("Audio"))
				.putFirst(406, "2")
				.putFirst(405, "2")
				.reportFirst();
			}
		}

		@Override
		public void onPrepareDisconnect() {
			stopVoiceConnect();
		}

		@Override
		public void onTimeout(String event, String url) {
			// A join-room timeout goes through onError with net ret 12, which stores the code but
			// sends no real-time report because only -4 does, then sends the second stage. A
			// heartbeat timeout sends the third stage.
			setUrlCDN(url);
			if (event.equals("event.joinroom.timeout")) {
				onError(12, -4, "event_voice_joinroom_timeout");
				if(mVoiceUDPReporterHolder != null) {
					mVoiceUDPReporterHolder
					.putSecond(401, "1")
					.putSecond(402, "0")
					.putSecond(403, mUrlList.get("Audio"))
					.putSecond(404, "1")
					.putSecond(405, "2")
					.reportSecond();
				}
			}else if(event.equals("event.heartbeat.timeout")) {
				if(mVoiceUDPReporterHolder != null) {
					mVoiceUDPReporterHolder
					.putThird(401, "1")
					.putThird(402, "0")
					.putThird(403, mUrlList.get("Audio"))
					.putThird(406, "1")
					.putThird(405, "2")
					.reportThird();
				}
			}
		}
		
		private void resetCDNParams(){
			mIsConnectSuce = false;
			startConnTime = 0;
			connectTime = 0;
			isClosedBrforeResponse = true;
			firstFrameArrTime = 0;
			isFirstFrame = true;
		}

		/**
		 * Audio CDN report, cdn_mediatype 2. firstFrameArrTime is set by recFirstFrame, called for
		 * each parsed audio frame.
		 */
		public void reportCDNConnInfo(){			
			if(startConnTime != 0 && isInVoiceRoom && mCDNQualituReporter != null){
				
				mCDNQualituReporter
									.create()
									.addParam("cdn_mediatype", 2)
									.addParam("cdn_connect_success", mIsConnectSuce?0:1)
									.addParam("cdn_connect_time", connectTime > startConnTime ? connectTime - startConnTime : 0)
									.addParam("cdn_first_frame_time", firstFrameArrTime > startConnTime ? firstFrameArrTime - startConnTime : 0)
									.addParam("cdn_close_before_response", isClosedBrforeResponse?1:0)
									.addParam("cdn_response_code", 0)
									.report();
			}
		}

		@Override
		public void onError(int netRet, int detail, String cause) {
			isClosedBrforeResponse = false;
			setCodeNetRet(netRet);
			
			if(isInVoiceRoom) {
				if (-4 == netRet && mRealTimeReportHolder != null) {
					mRealTimeReportHolder.create()
										.setAttrId(602)
										.setCmd(620)
										.setSubCmd(621)
										.addParam("desc", "cdn connection failed ")
										.addParam("cdn_url", mUrlList.get(AUDIO))
										.addParam("anchor_uin", mAnchorUin)
										.addParam("room_id", mRoomID)
										.addParam("media_type", AUDIO)
										.addParam("error_net_ret", String.valueOf(netRet))
										.addParam("detail", String.valueOf(detail))
										.addParam("cause", cause)
										.addParam("time", getCurTime())
										.report();		
				}
			}
		}

		public void recFirstFrame() {

			if (isFirstFrame) {
				firstFrameArrTime = System.currentTimeMillis();
				LogFacade.info(TAG, "FirstFrameArrTime:" + firstFrameArrTime);
				
				isFirstFrame = false;
			}
		}

		private String getCurTime(){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			return sdf.format(new Date());
		}
		
		public void stop(){
			mAudioParseStreamReport.stopParse();
			
		}
	
	}

	/**
	 * For "Audio" the id is stored as the anchor uin, and a new or changed URL (a missing map
	 * entry counts) resets the per-room dedup of both MediaStreamStatus objects. For "Video" the
	 * id is the room id. The URL is stored either way, and a null or empty one is reported as
	 * invalid.
	 */
	public class ConfigParamReport implements CdnUrlListener {

		@Override
		public void onCDNUrlInvalid(String mediaType, String cdnUrl, long id) {
			Log.e("dataReportMgr", "type:"+mediaType+",url:"+cdnUrl+",id:"+id);
			if (mediaType.equals("Audio")) {
				String url = null;
				mAnchorUin = id;
				url = mUrlList.get(mediaType);
				if (url == null || !url.equals(cdnUrl)) {
					resetAllParams();
				}
				
			}else if(mediaType.equals("Video")){
				mRoomID = id;	
			}
			mUrlList.put(mediaType, cdnUrl);
			
			if (cdnUrl == null || cdnUrl.isEmpty()) {
				reportCDNUrlInvalid(mediaType, cdnUrl);
			}			
		}

		private void reportCDNUrlInvalid(String mediaType, String cdnUrl) {			
			if(mRealTimeReportHolder != null) {
				mRealTimeReportHolder.create()
									.setAttrId(601)
									.setCmd(622)
									.setSubCmd(623)
									.addParam("desc", "cnd url invalid ")
									.addParam("cdn_url", cdnUrl)
									.addParam("anchor_uin", mAnchorUin)
									.addParam("room_id", mRoomID)
									.addParam("media_type", mediaType)
									.report();				
			}			
		}
	}
	
	/**
	 * Per-media parse monitor. While registered with SubscriberRegistry it computes the received
	 * frame rate in subscribe() and counts parse failures, invalid data and empty frames,
	 * reporting each kind once it passes 100.
	 */
	public class ParseStreamReport implements Subscriber, ParseStreamListener {
		private boolean isWork = true;
		private int mModuleID = 0, mCmd=0, mSubCmd=0;
		private String urlCDN = "";
		private final int PARSERRECDATATIMESTHR = 100;
		private final int PARSERRECDATAINVALIDTMTHR = 100;
		private final int PARSERDATAINVALIDTIMESTHR = 100;
		private int mParserRecDataTimes = 0, mParserRecDataInvalidTimes = 0,
				mParsedDataInvalid = 0, preErrorState = -1;
		private int parseErrorCode=0;

		private int curFrameNum = 0;
		private int NORMALFRAMENUMSTHROLD = 40;
		private final int FRAMETIMEGAP = 1;
		private int lostFrameSuccessfully = 0;
		private final int LOSTFRAMESUCCESNUM_1 = 1;
		private final int LOSTFRAMESUCCESNUM_2 = 10;
		private final int LOSTFRAMESUCCESNUM_3 = 100;
		
		private Timer mTimer = null;
		private String mMediaType = "";
		
		private long mTimePre = 0;
		private boolean isFirstFrame = true;
		
		/**
		 * isWork starts true and nothing in this class changes it, so its early returns are not
		 * taken. normalfrmnum is the per-period frame count at or below which a period counts as
		 * low (10 video, 15 audio).
		 */
		public ParseStreamReport(int moduleID, int cmd, int subCmd,String mediaType,int normalfrmnum) {
			if(!isWork)
				return;
			
			NORMALFRAMENUMSTHROLD = normalfrmnum;
			mModuleID = moduleID;
			mCmd = cmd;
			mSubCmd = subCmd;
			mMediaType = mediaType;
		}

		/**
		 * The rate is frames times 1000 divided by the ms since the last call; the first call or a
		 * non-positive interval assumes 1000 ms. Example: 30 frames in 1500 ms gives 20.
		 * lostFrameSuccessfully counts consecutive periods at or below the threshold and resets
		 * after a normal one.
		 */
		@Override
		public void subscribe() {
			int tmTemp = 0;
			
			if (mTimePre != 0) {
				tmTemp = (int) (System.currentTimeMillis() - mTimePre);
				if(tmTemp <=0) 	{
					tmTemp = 1000;
				}				
			}else{
				tmTemp = 1000;
			}
			
			if(mMediaType.equals("Video")) {
				AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVideo(curFrameNum*1000/tmTemp);
			}else if(mMediaType.equals("Audio")){
				AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVoice(curFrameNum*1000/tmTemp);
			}
			if (curFrameNum <= NORMALFRAMENUMSTHROLD) {
				lostFrameSuccessfully++;
				reportFrameRateLost(lostFrameSuccessfully);
				
			}else
			{
				lostFrameSuccessfully = 0;
			}											
			
			curFrameNum = 0;
			mTimePre = System.currentTimeMillis();
		}
		
		private void cancelTimerTask(){
			SubscriberRegistry.removeSubscriber(this);
		}
		private void initTimerTask(){
			SubscriberRegistry.addSubscriber(this);
		}
		
		public void setUrlValue(String url){
			if (!isWork)
				return;
			
			urlCDN = url;		
		}
		
		private void resetParam() {
			if (!isWork)
				return;
			
			mParserRecDataTimes = 0;
			mParserRecDataInvalidTimes = 0;
			mParsedDataInvalid = 0;
			preErrorState = -1;
			parseErrorCode=0;
			curFrameNum = 0;
			lostFrameSuccessfully = 0;
		}

		/**
		 * parseErrorCode is stored before the isWork check so later reports carry it. Failures
		 * report state 2 on the 101st, or at once for errorCode 1. Invalid data reports state 1 on
		 * the 101st. A delivered frame resets both counts.
		 */
		@Override
		public void onParseStreamError(boolean parseFailed, int errorCode) {
			parseErrorCode = errorCode;
			
			if (!isWork)
				return;
			
			if (parseFailed) {
				mParserRecDataTimes++;
				if (mParserRecDataTimes > PARSERRECDATATIMESTHR
						|| errorCode == 1) {
					reportStreamParseRTE(2, mParserRecDataTimes,"parse the stream is error");

					mParserRecDataTimes = 0;												
				}
			} else {
				mParserRecDataInvalidTimes++;
				if (mParserRecDataInvalidTimes > PARSERRECDATAINVALIDTMTHR) {
					reportStreamParseRTE(1, mParserRecDataInvalidTimes,"net stream is invalid");
					
					mParserRecDataInvalidTimes = 0;					
				}
			}
		}

		/**
		 * Runs for every frame the parser extracts. It notifies the owning sender and the frame
		 * listener and counts the frame for the rate. A null or empty frame adds to a run that
		 * reports state 3 on its 101st; any non-empty frame ends the run.
		 */
		@Override
		public void onExtraFrameCalled(byte[] frame, int size) {
						
			if(mMediaType.equals("Video")) {
				videoNetsenserPtr.recFirstFrame();
			}else{
				audioNetsenserPtr.recFirstFrame();
			}
			
			if (mCalledFrameVideo != null) {
				mCalledFrameVideo.onFrameCalled(frame);
			}
			
			curFrameNum++;
			
			if (!isWork)
				return;
			
			mParserRecDataTimes = 0;
			mParserRecDataInvalidTimes = 0;

			int frmLenth = -1;
			if (frame != null) {
				frmLenth = frame.length;
			}
			if (frmLenth <= 0) {
				mParsedDataInvalid++;
				if (mParsedDataInvalid > PARSERDATAINVALIDTIMESTHR) {
					reportStreamParseRTE(3, mParsedDataInvalid,"the frame parsed is invalid");
					mParsedDataInvalid = 0;
				}
			} else {
				mParsedDataInvalid = 0;
			}			
		}

		/**
		 * Clears the counters and dedup state before registering, so a new connection starts
		 * fresh.
		 */
		public void starParse() {
			resetParam();
			initTimerTask();
		}

		public void stopParse(){
			cancelTimerTask();
			isFirstFrame = true;
		}

		/**
		 * A state equal to the last one is dropped until resetParam sets -1. The state is
		 * remembered even when no holder is set.
		 */
		private void reportStreamParseRTE(int errState, int param, String msg) {
			if(this.preErrorState == errState) return;
				
			this.preErrorState = errState;
			if (mRealTimeReportHolder != null) {			
				mRealTimeReportHolder.create()
									.setAttrId(mModuleID)
									.setCmd(mCmd)
									.setSubCmd(mSubCmd)
									.addParam("desc", (mMediaType+" net data parse failed"))
									.addParam("cdn_url", urlCDN)
									.addParam("anchor_uin", mAnchorUin)
									.addParam("room_id", mRoomID)
									.addParam("error_state", errState)
									.addParam("error_param", param)
									.addParam("parese_error", parseErrorCode)
									.addParam("msg", msg)
									.report();
			}
		}

		private void reportFrameRateLost(int lostSuccessfullyNum) {
			
		}
	}

	/**
	 * Marks a breakdown in AVMonitor along with a cache and a reconnect.
	 */
	@Override
	public void onNothingReceive(String msg) {
		AVMonitor.getInstance().ViewInfo().breakDownEvent().Happend();
		AVMonitor.getInstance().ViewInfo().markStreamCache();
		AVMonitor.getInstance().ViewInfo().markStreamReconnect();
	}

	public void onAudioDataPlayingTime(long nTimeStamp) {
		AVMonitor.getInstance().ViewInfo().markAudioTimestamp(nTimeStamp);
	}

	/**
	 * The gap is the wall-clock time between audio frames; the first frame after a reset calls
	 * recFirstFrame instead of pushing a gap.
	 */
	@Override
	public void onFrame(byte[] data, long length, short seq, long timestamp, long ssrc) {
		long currTime = System.currentTimeMillis();
		if (0 != lastAudioFrameTime) {
			long duration = currTime - lastAudioFrameTime;
			audioGapReport.pushGapReport(duration);
		} else {
			audioGapReport.recFirstFrame();
		}
		lastAudioFrameTime = System.currentTimeMillis();
			
	}

	/**
	 * Any delivered frame clears the decode failure counts, so a decode report needs more than 100
	 * failures in a row. Frames with timestamp 0 stop after that clearing. Example gap: previous
	 * 10000 ms, now 10040 gives 40.
	 */
	@Override
	public void onVideoFrameArrived(VideoImage image, long renderSize) {
				
		mFailedTypeNums[0] = 0;
		mFailedTypeNums[1] = 0;
		mFailedTypeNums[2] = 0;
		topFailedNums = 0;
		
		if(image.timestamp == 0) return;
		
		VideoDataMonitor.getInstance().addReciveFrame();
		AVMonitor.getInstance().ViewInfo().markVideoTimestamp(image.timestamp);
		AVMonitor.getInstance().ViewInfo().markRecvNetPack();
		AVMonitor.getInstance().ViewInfo().markRenderSize(renderSize);
		
		if (0 != mGapTime && null != videoGapReport) {
			long duration = System.currentTimeMillis() - mGapTime;
			videoGapReport.pushGapReport(duration);
		}
		mGapTime = System.currentTimeMillis();
	}

	@Override
	public void onFirstFrameArrived(VideoImage image) {
		Long.parseLong(SystemDictionary.instance().load("mobile_down_video_conncectcdn_time"));
		if (null != videoGapReport) {
			videoGapReport.onReportFirstFrame(System.currentTimeMillis());
		}
	}
	
	@Override
	public void onVideoDecodeFailed(VideoFrame videoFrame, int errorCode, boolean isHardWareDecode) {
		// errorCode must be 1, 2 or 3, since it indexes mFailedTypeNums as errorCode-1; other
		// values throw ArrayIndexOutOfBoundsException.
		isHardwareDecoded = isHardWareDecode;
		mFailedTypeNums[errorCode-1] ++;
		assertReport();
	}

	@Override
	public void switchToSoftDecoder() {
		AVMonitor.getInstance().ViewInfo().markDecoderType(false);
	}

	@Override
	public void onVideoDecodeBefore(VideoFrame videoFrame) {
		AVMonitor.getInstance().ViewInfo().markStreamBytes(videoFrame.content.length);
	}

	@Override
	public void onVideoAudioSyncData(avinterData data) {
		AVDataReportWatchLiveAVSync.report(data);
	}

	
	@Override
	public void onVideoAudioInfo(avinfo data) {
		// A null avinfo is reported once as its own type, and the sync counters are not touched.
		if(data == null) {
			reportSyncRTExc("avinfo is null", 0, 0, 0);
			LogFacade.error(TAG, "avinfo is null");
			return;
		}
		// Example with threshold 500: eleven frames in a row at AVdiff 600 make unSyncFrameTimes
		// 11, which is more than 10, so ave_diff 6600/11 = 600 is reported. Any in-range frame
		// clears the run, and dedup by type means later runs send nothing until resetSyncRTEParam.
		if (Math.abs(data.AVdiff) > UNSYNCDIFFTHROLD) {
			unSyncFrameTimes++;
			sumLongDiff += data.AVdiff;
			if(Math.abs(data.AVdiff) > Math.abs(maxDiff)) {
				maxDiff = data.AVdiff;
			}
			if (unSyncFrameTimes > MAXUNSYNCFRAMENUMS) {
				reportSyncRTExc("unsync exception", sumLongDiff/unSyncFrameTimes, data.nAudeoLenth, data.nVideoLenth);
				unSyncFrameTimes = 0;
				sumLongDiff = 0;
				maxDiff = 0;
			}

		} else {
			unSyncFrameTimes = 0;
			sumLongDiff = 0;
			maxDiff = 0;
		}
		
		AVMonitor.getInstance().ViewInfo().markAVInfo(data);
	}
	
	/**
	 * On the 101st failure the most frequent type is reported as index+1. If it matches the last
	 * reported type the method returns without clearing the counts, so the check repeats on each
	 * later failure.
	 */
	private void assertReport() {
		topFailedNums ++;
		if(MAXDECODEFAILEDFRAMENUMS < topFailedNums) {
			int err = getMaxIndex();
			if(err == mPreDecodeError) return;
			 
			reportDecodeRTExcep(err+1,mFailedTypeNums[err]);
			mPreDecodeError = err;
			mPreDecodeParam = mFailedTypeNums[err];
			resetDecodeParams();
		}
	}
	
	/**
	 * Ties go to the lower index. Example: counts {40, 40, 21} give 0.
	 */
	private int getMaxIndex() {
		int maxIndex = 0;
		
		if(mFailedTypeNums[maxIndex] < mFailedTypeNums[1]) {
			maxIndex = 1;
		}
		
		if(mFailedTypeNums[maxIndex] < mFailedTypeNums[2]) {
			maxIndex = 2;
		}
		
		return maxIndex;
	}
	
	private void resetDecodeParams() {
		mFailedTypeNums[0] = 0;
		mFailedTypeNums[1] = 0;
		mFailedTypeNums[2] = 0;
		topFailedNums = 0;		
	}
	
	private void reportDecodeRTExcep(int errState, int errParam) {
		if(mRealTimeReportHolder != null) {
			mRealTimeReportHolder.create()
								.setAttrId(605)
								.setCmd(624)
								.setSubCmd(625)
								.addParam("desc", "video decode failed ")
								.addParam("cdn_url", mUrlList.get("Video"))
								.addParam("anchor_uin", mAnchorUin)
								.addParam("room_id", mRoomID)
								.addParam("error_state", String.valueOf(errState))
								.addParam("error_param", String.valueOf(errParam))
								.addParam("hardware_decode", ""+isHardwareDecoded)
								.report();
		}
	}
	
	/**
	 * Runs when the audio CDN URL changes, so both media can report a nothing-received failure
	 * again.
	 */
	private void resetAllParams() {
		audioNetsenserPtr.getMediaStreamStatus().enterNewRoom();
		videoNetsenserPtr.getMediaStreamStatus().enterNewRoom();
	}
	
	/**
	 * Dedups by exception type, and the type is remembered even without a holder. max_diff is read
	 * from the field, which for a null avinfo is whatever the current run holds.
	 */
	private void reportSyncRTExc(String excepType, long aveDiff, int audioLength, int videoLength) {
		if(excepType.equals(preUnsyncExcType))	return;
		
		if(mRealTimeReportHolder != null) {
			mRealTimeReportHolder.create()
								.setAttrId(606)
								.setCmd(626)
								.setSubCmd(627)
								.addParam("desc", "audio and video sync is failed ")
								.addParam("audio_url", mUrlList.get("Audio"))
								.addParam("anchor_uin", mAnchorUin)
								.addParam("room_id", mRoomID)
								.addParam("video_url", mUrlList.get("Video"))
								.addParam("excep_type", excepType)
								.addParam("ave_diff", aveDiff)
								.addParam("max_diff", maxDiff)
								.addParam("audioLength", String.valueOf(audioLength))
								.addParam("videoLength", String.valueOf(videoLength))
								.report();						
		}
		preUnsyncExcType = excepType;
	}
	
	private void resetSyncRTEParam() {
		preUnsyncExcType = "";
		unSyncFrameTimes = 0;
		sumLongDiff = 0;
		maxDiff = 0;		
	}
	
	/**
	 * Forwards the frame size to the video gap reporter, which always exists after construction.
	 */
	public void setVideoWH(int width, int height) {
		videoGapReport.setVideoWH(width,height);
	}

}
