/*
 * VideoManager plays a video stream. play() starts the VideoEngine and a CDNConnection that feeds
 * a StreamFrameExtractor whose delegate is the engine, then starts an "avsync" HandlerThread. On
 * that thread displayNext pulls frames from the engine, hands them to the VideoViewHolder and
 * reposts itself every mDisplayInterval milliseconds. shutdown() clears the volatile playDone
 * flag's opposite state, joins the play thread through stop() and kill(), and stops the connection
 * and engine. The engine calls back through IVideoDisplay. The inner VideoGapReporter turns
 * first-frame delay and frame-to-frame gaps into reports, posted to the main thread.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.room.AnchorInfo;

public class VideoManager implements IVideoDisplay 
{
	private static final String TAG = "VideoManager";
	/**
	 * Set in start before the play thread exists and cleared in kill on the play thread; it keeps
	 * start from running twice and lets stop skip work when nothing runs.
	 */
	volatile boolean videoRunning; //标示正在显示\显示Video图像，是否在等待一帧数据的启动中。
	/**
	 * Guards play and shutdown against repeated calls; once it is true, displayNext stops
	 * reposting itself.
	 */
	volatile boolean playDone; // true while nothing is playing.

	// decoder.
	VideoEngine mVideoEngine; // video engine.
	/**
	 * Receives stream data from mCdnConn; the constructor makes mVideoEngine its delegate.
	 */
	StreamFrameExtractor mStreamFrameExtractor; // binder extractor and engine.
	
	// for cdn url access.
	CDNConnection mCdnConn;
	
	// for video display.
    HandlerThread mPlayThread;
    /**
     * Created on the play thread in onLooperPrepared, or in stop if that has not happened yet;
     * nulled once stop has joined the thread.
     */
    PlayHandler mPlayHandler;
    /**
     * One shared instance, so removeCallbacks(mDisplayAction) can cancel every pending display
     * step.
     */
    Runnable	mDisplayAction;
    VideoViewHolder mHolder;
    AnchorInfo mAnchorInfo;
    
    private boolean mShowFrame;	// 显示第一帧，记录下时间
    /**
     * Holds the play() start time in nanoseconds until the first frame, then the elapsed
     * nanoseconds.
     */
    private long mWaitVideoTime; //等待第一帧视频的时间开销
    
    // for video gap error.
    private long mGapTime;
    private VideoGapReporter mGapReporter;
    
    // for audio-video synchronized.
    AVSyncHelper mSyncHelper; // audio-video synchronized.
    
    // for acc.
	long mDisplayInterval;
    
    /**
     * Wires the frame extractor to the engine, so frames from the connection reach the engine, and
     * creates the helpers that the play thread uses later.
     */
    public VideoManager() {
		mCdnConn = null;
		mAnchorInfo = null;
		mVideoEngine = new VideoEngine(this);
		mStreamFrameExtractor = new StreamFrameExtractor();
		mStreamFrameExtractor.setFrameExtratorDelegate(mVideoEngine);
		videoRunning = false;
		playDone = true;
		mShowFrame = false;
		mWaitVideoTime = 0;
		mGapReporter = new VideoGapReporter();
		mGapTime = 0;	// 上次显示的帧的时间戳（纳秒）
		
		mVideoEngine.enableIgnoresCheck(true);
		mSyncHelper = new AVSyncHelper(this);
		mDisplayAction = new Runnable() {
			@Override
			public void run() {
				displayNext();
			}
		};
		
		// Default display step in milliseconds, used until onPrepared or setAccState replaces it
		// with the engine's interval.
		mDisplayInterval = 67;
	}
    
    public void setAnchorInfo(final AnchorInfo ainfo) {
    	mAnchorInfo = ainfo;
    }
    
    public void setViewHolder(final VideoViewHolder holder) {
    	mHolder = holder;
    }
    
    /**
     * Maps the state onto the display step. With an engine interval of 67: normal gives 67, slow
     * gives max(100, 87) = 100, fast gives min(20, 47) = 20. With an interval of 30, fast gives
     * min(20, 10) = 10, and with 15 it keeps 15. ultraFast is always 10.
     */
    public void setAccState(AVAccState accState) {
    	mVideoEngine.setAccState(accState);
    	if (accState.equals(AVAccState.normal)) {
    		mDisplayInterval = mVideoEngine.getVideoAccInterval();
    	} else if (accState.equals(AVAccState.slow)) {
    		mDisplayInterval = Math.max(100, mVideoEngine.getVideoAccInterval()+20);
    	} else if (accState.equals(AVAccState.fast) || accState.equals(AVAccState.discard)) {
    		if (mVideoEngine.getVideoAccInterval() > 20) {
    			mDisplayInterval = Math.min(20, mVideoEngine.getVideoAccInterval()-20);
    		} else {
    			mDisplayInterval = mVideoEngine.getVideoAccInterval();
    		}
    	} else if (accState.equals(AVAccState.ultraFast)) {
    		mDisplayInterval = 10; // PLAY AS QUICK AS POSSIBLE!
    	} else {
    		mDisplayInterval = mVideoEngine.getVideoAccInterval();
    	}
    }
    
    protected void start() {
    	if (! videoRunning) {
        	videoRunning = true;
        	
        	// clean last play thread.
        	if (mPlayThread != null && mPlayThread.isAlive()) {
        		// Blocks until the previous play thread has quit, so two loops never run
        		// displayNext together.
        		try {mPlayThread.join();} catch (Exception e) {}
            	mPlayThread = null;
            }
        	
            // The handler is built inside onLooperPrepared so that it is bound to this thread's
            // looper; the first display step is posted at once.
            mPlayThread = new HandlerThread("avsync") {
                @Override
                protected void onLooperPrepared() {
                	mPlayHandler = new PlayHandler(getLooper());
                    mPlayHandler.post(mDisplayAction);
                }
            };
            
            mPlayThread.start();
    	}
    }
    
    /**
     * Blocks the caller until the play thread has ended, and does nothing unless start has run.
     */
    void stop() {
    	// Covers a stop that arrives before onLooperPrepared has created the handler.
    	if (videoRunning && mPlayHandler == null && mPlayThread != null && mPlayThread.isAlive()) {
    		// getLooper() waits until the play thread has prepared its looper.
    		mPlayHandler = new PlayHandler(mPlayThread.getLooper());
    	}
    	if (videoRunning && mPlayHandler != null) {
	    	mPlayHandler.removeCallbacks(mDisplayAction);
	    	// kill runs on the play thread after any step already executing, so quit happens there
	    	// and the join below can return.
	    	mPlayHandler.post(new Runnable() {
				@Override
				public void run() {
					kill();
				}
	    	});
	    	
            if (mPlayThread != null && mPlayThread.isAlive()) {
            	try { mPlayThread.join(); } catch (InterruptedException e) {}
            }
        	mPlayHandler = null;
        	mPlayThread = null;
    	}
    }
    
    /**
     * Runs on the play thread; quitting its looper ends the thread that stop is joining.
     */
    void kill() {
    	videoRunning = false;
    	mSyncHelper.stopSync();
    	mPlayThread.quit();
    }
    
    /**
     * Runs on the play thread. It shows at most one frame per call and reposts itself while
     * playDone is false, even when no frame was ready.
     */
    protected void displayNext() 
    {
    	if (! playDone) {
    		if (mVideoEngine.hasNext()) {
    			VideoImage image = mVideoEngine.nextFrame();
    			if (mHolder != null && image != null) {
        			mHolder.showVideoFrame(image);
        			if (!mShowFrame) {
        				mShowFrame = true;
        				// Turns the stored start time into elapsed time. A start at 1,000,000,000
        				// ns and a first frame at 1,250,000,000 ns give 250,000,000 ns, reported
        				// as 250 ms.
        				mWaitVideoTime = (System.nanoTime() - mWaitVideoTime);	// ns
        				// 第一帧数据出来，这时记录下时间，后面就记录后继两帧的时间间隔
        				mGapTime = System.nanoTime();
        				mGapReporter.onReportFirstFrame(mWaitVideoTime/1000000);
        			}
        			else {
        				// Time since the previously shown frame, reported in whole milliseconds.
        				long tmpGap = System.nanoTime() - mGapTime;	// ns
            			mGapReporter.pushGapReport(tmpGap/1000000);
            			mGapTime = System.nanoTime();
        			}
        		}
    		}
    		
    		mPlayHandler.postDelayed(mDisplayAction, mDisplayInterval);
    	}
    }
    
    /**
     * Counts frame gaps per millisecond bucket. Counting happens on the main thread through
     * pushGapReport, and the counts are sent and reset by onReportGap.
     */
    public class VideoGapReporter
    {
    	public long	mGap_0_100_num = 0;
    	public long mGap_100_150_num = 0;
    	public long mGap_150_200_num = 0;
    	public long mGap_200_300_num = 0;
    	public long mGap_300_400_num = 0;
    	public long mGap_400_500_num = 0;
    	public long mGap_500_1000_num = 0;
    	public long mGap_MORE_THAN_1000_num = 0;    	
    	private Object synObj = new Object();
    	/**
    	 * nanoTime of the first gap after a reset; 0 means the five-minute window has not started.
    	 */
    	private long lGapReportTimer = 0;
    	   	
    	public VideoGapReporter()
    	{
    		emptyGap();
    	}
    	
    	public void emptyGap()
    	{
    		mGap_0_100_num = 0;
        	mGap_100_150_num = 0;
        	mGap_150_200_num = 0;
        	mGap_200_300_num = 0;
        	mGap_300_400_num = 0;
        	mGap_400_500_num = 0;
        	mGap_500_1000_num = 0;
        	mGap_MORE_THAN_1000_num = 0;  
        	
        	lGapReportTimer =0;	// 重新开始累计
    	}
    	
    	/**
    	 * Buckets include their upper bound, so 150 counts as 100_150 and 151 as 150_200. Negative
    	 * gaps are dropped.
    	 */
    	final void addGap(long gapValue)
    	{ 
    		if (gapValue >= 0)
    		{
    			if (gapValue <= 100) 
            	{ 
    				mGap_0_100_num ++;
    			}
    			else if (gapValue <= 150) 
    			{
    				mGap_100_150_num ++; 
            	}
    			else if (gapValue <= 200) 
    			{
    				mGap_150_200_num ++; 
            	}
    			else if (gapValue <= 300) 
            	{
    				mGap_200_300_num ++;
    			}
            	else if (gapValue <= 400) 
            	{
            		mGap_300_400_num ++;
            	}
            	else if (gapValue <= 500) 
            	{
            		mGap_400_500_num ++;
            	}
            	else if (gapValue <= 1000 )
            	{
            		mGap_500_1000_num ++;
            	}
            	else
            	{
            		mGap_MORE_THAN_1000_num ++; 
            	}
    			
    			//*******************
				//1。通知服务器 -- 定时
				//因为需要间隔上报，不能暂停
				//*******************	
				if (0 == lGapReportTimer)
				{
					lGapReportTimer = System.nanoTime();
				}
				else if ((System.nanoTime() - lGapReportTimer)/1000000 >= 5*60*1000)	// 5分钟发送一次
				{
					onReportGap();
				}
    		}
    	}
    	
    	/**
    	 * Returns 0 when the account service or its user info is absent.
    	 */
    	final long getAccountUin() {
    		long uin = 0;
			Account account = (Account) ServiceLocator.getInstance().get("account_service");
			if (null != account && null != account.getUserInfo()) {
				uin = account.getUserInfo().getUin();
			}
			return uin;
    	}
    	
    	/**
    	 * Sends nothing when mAnchorInfo is null. Width and height are read when the runnable runs
    	 * on the main thread, not when it is posted.
    	 */
    	public void onReportFirstFrame(final long firstFrameTime) {
    		ThreadManager.getInstance().postMain(new Runnable() {
				@Override
				public void run() {
					if ( mAnchorInfo != null ) {
						new ReportBuilder()
						.setBid("b_sng_im_ReportID_Video")
						.setTid("ReportID_VideoPlayer_1")
						.addParam("player_first_frame_time", firstFrameTime)
						.addParam("player_width", mVideoWidth)
						.addParam("player_height", mVideoHeight)
						.addParam("player_main_room_id", mAnchorInfo.startTime)	// startTime is sent as mainRoomID
						.addParam("player_sub_room_id", mAnchorInfo.endTime)	// endTime is sent as subRoomID
						.addParam("player_anchor_uin", mAnchorInfo.uid)
						.addParam("uin", getAccountUin())
						.report();
					}
				}
    		});
    	}
    	
    	public void onReportExitWithoutFrame(final long time) {
    		ThreadManager.getInstance().postMain(new Runnable() {
				@Override
				public void run() {
					if ( mAnchorInfo != null) {
						new ReportBuilder()
						.setBid("b_sng_im_ReportID_Video")
						.setTid("ReportID_VideoPlayer_1")
						.addParam("player_exit_without_frame", 1)
						.addParam("player_exit_without_frame_time", time)
						.addParam("player_width", mVideoWidth)
						.addParam("player_height", mVideoHeight)
						.addParam("player_main_room_id", mAnchorInfo.startTime)	// startTime is sent as mainRoomID
						.addParam("player_sub_room_id", mAnchorInfo.endTime)	// endTime is sent as subRoomID
						.addParam("player_anchor_uin", mAnchorInfo.uid)
						.addParam("uin", getAccountUin())
						.report();
					}
				}
    		});
    	}
    	
    	/**
    	 * Posting addGap to the main thread keeps bucket updates and the timer check on a single
    	 * thread.
    	 */
    	public void pushGapReport(final long gapValue) {
    		ThreadManager.getInstance().postMain(new Runnable() {
				@Override
				public void run() {
		    		addGap(gapValue);
		    	}
    		});

    	}
    	
    	/**
    	 * The counts are copied into finals before posting, because emptyGap zeroes them right
    	 * after and the runnable runs later.
    	 */
    	public void onReportGap() {
    		final long gap0To100 = mGap_0_100_num;
    		final long gap100To150 = mGap_100_150_num;
    		final long gap150To200 = mGap_150_200_num;
    		final long gap200To300 = mGap_200_300_num;
    		final long gap300To400 = mGap_300_400_num;
    		final long gap400To500 = mGap_400_500_num;
    		final long gap500To1000 = mGap_500_1000_num;
    		final long gapMoreThan1000 = mGap_MORE_THAN_1000_num;
    		ThreadManager.getInstance().postMain(new Runnable() {
				@Override
				public void run() {
					if ( mAnchorInfo != null ) {
						new ReportBuilder()
						.setBid("b_sng_im_ReportID_Video")
						.setTid("ReportID_VideoPlayer_1")
						.addParam("player_frame_gap_0_100", gap0To100)
						.addParam("player_frame_gap_100_150", gap100To150)
						.addParam("player_frame_gap_150_200", gap150To200)
						.addParam("player_frame_gap_200_300", gap200To300)
						.addParam("player_frame_gap_300_400", gap300To400)
						.addParam("player_frame_gap_400_500", gap400To500)
						.addParam("player_frame_gap_500_1000", gap500To1000)
						.addParam("player_frame_gap_more_than_1000", gapMoreThan1000)
						.addParam("player_width", mVideoWidth)
						.addParam("player_height", mVideoHeight)
						.addParam("player_main_room_id", mAnchorInfo.startTime)	// startTime is sent as mainRoomID
						.addParam("player_sub_room_id", mAnchorInfo.endTime)	// endTime is sent as subRoomID
						.addParam("player_anchor_uin", mAnchorInfo.uid)
						.addParam("uin", getAccountUin())
						.report();
					}
				}
    		});
	    	// 发完需要清空统计数据，准备继续累加
	    	emptyGap();
    	}
    }

	/**
	 * Reads the engine's timestamp, unlike getSyncTimestamp below, which returns 0.
	 */
	protected long getVideoTimestamp() {
		return mVideoEngine.getSyncTimestamp();
	}
    
    /**
     * Only acts while playDone is true. It starts the engine first, then the connection feeding
     * it, then notifies the holder and starts the play thread. The connection is created on first
     * use and reused afterwards.
     */
    public void play(final long uin, final String url)
    {
    	if (playDone) {
    		Logger2.info(TAG, "play url = %s", new Object[]{url});
	    	playDone = false;
	    	mSyncHelper.setUin(uin); // set uin.
	    	mVideoEngine.start(); // start engine.
	    	if (mCdnConn == null) mCdnConn = new CDNConnection(mStreamFrameExtractor);
	    	mCdnConn.start(url); // start stream extractor.
	    	notifyPreparing();	
			start(); // start video thread: RUN!

			mShowFrame = false;
			// Starting point for the first-frame delay measured in displayNext or shutdown.
			mWaitVideoTime = System.nanoTime();	// 记录开始播放时间
			mGapReporter.emptyGap();
		}
    }
    
    /**
     * playDone is set first so displayNext stops reposting; stop then blocks until the play thread
     * ends.
     */
    public void shutdown()
    {
    	if (! playDone) {
    		Logger2.info(TAG, "shutdown");
    		playDone = true;
    		stop(); // stop push frame to Display.
    		// The connection is captured before mCdnConn is nulled, so the stop on the logic
    		// thread still has it.
    		final CDNConnection tempConn = mCdnConn;
    		ThreadManager.getInstance().postLogic(new Runnable(){	// 异步停止Conn
				@Override
				public void run() {
					tempConn.stop(); // stop stream extractor.
				}});
    		mCdnConn = null;
    		mVideoEngine.stop(); // stop engine.   		
    		//*******************
			//1。通知服务器
			//*******************
    		if (!mShowFrame) {		// 表明没有显示视频帧就退出了
    			mWaitVideoTime = (System.nanoTime() - mWaitVideoTime);	// ns
    			mGapReporter.onReportExitWithoutFrame(mWaitVideoTime/1000000);
    			mShowFrame = false;
    		}
    		else {
    			mGapReporter.onReportGap();
    		}
    	}
    }
    
    public int getVideoFrameCount() {
    	return mVideoEngine.getFrameCount();
    }
    
    // *******************
    // Audio-Video synC.
    // *******************
    
    public void startSyncAudioVideo() { mSyncHelper.startSync(); }
    public void stopSyncAudioVideo() { mSyncHelper.stopSync(); }
    
    private void notifyPreparing() {
		if (mHolder != null) {
			mHolder.onPreparing();
		}
	}
    
    /**
     * Set in onPrepared and read by the reporter's runnables on the main thread.
     */
    long mVideoWidth = 0;
    long mVideoHeight = 0;
    
    // *****************************
    // **** Implement Delegate: ****
    // *****************************
    
    @Override
	public void onPrepared(VideoEngine engine, int width, int height) {
		// Takes the engine's interval and size, then cancels and reposts the display step so the
		// next frame is tried at once under the new interval.
		Logger2.debug(TAG, "onPrepared: mHolder:" + mHolder);
    	mDisplayInterval = engine.getVideoAccInterval();
    	mVideoWidth = width;
    	mVideoHeight = height;
    	
    	if (mPlayHandler != null) {
    		mPlayHandler.removeCallbacks(mDisplayAction);
    		mPlayHandler.post(mDisplayAction);
    	}
    	
		if (mHolder != null) {
			mHolder.onPrepared(width, height);
		}
	}

	@Override
	public void onBuffering(int i) {
		if (mHolder != null) {
			mHolder.onBuffering(i);
		}
	}

	@Override
	public void onCompleted(int code) {
		if (mHolder != null) {
			mHolder.onCompleted();
		}
	}

	/**
	 * Forwards to the engine; no local state is touched.
	 */
	@Override
	public void flush() {
		mVideoEngine.flush();
	}

	@Override
	public long getSyncTimestamp() {
		return 0;
	}
	
	// **************************
	// Audio and Video Diff Time:
	// **************************
	
	public void setDiff(long diffTime)
	{
		// Passes the audio-video time difference to the engine when one exists.
		if( null != mVideoEngine)
		{
			mVideoEngine.setDiff(diffTime);
		}
	}
	
    /**
     * Plain Handler bound to the play thread's looper; display steps and kill are posted through
     * it.
     */
    class PlayHandler extends Handler {

        public PlayHandler(Looper looper) {
            super(looper);
        }
        
    }
}
