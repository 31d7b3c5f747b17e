/*
 * Collects playback smoothness statistics for one viewing session and sends them as a single
 * report. Each interval passed to pushGapReport is binned by size and counted as a frame. About
 * once a second the frame count is binned as a frame rate, and runs of low-rate seconds are binned
 * as stalls. setStartVideoTime and onReportFirstFrame record the session start and the first
 * frame. reportVideoGapAll sends everything through the attached builder and then clears all
 * counters and times, so the next session starts from zero; onReportGap does the same on the
 * HandlerManager handler thread.
 */
package com.tencent.qt.base.video;

import com.tencent.hy.common.thread.HandlerManager;
import com.tencent.qt.base.builder.VideoPlayerReportBuilder;

/**
 * Video播放帧间隔
 */
public class VideoGapReporter {
    private String TAG = "VideoGapReporter";
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Gap bucket counters; each upper bound is inclusive, so a gap of exactly 100 lands in
     * mGap_0_100_num and 101 in mGap_100_150_num.
     */
    public long mGap_0_100_num = 0;
    public long mGap_50_100_num = 0;
    public long mGap_100_150_num = 0;
    public long mGap_150_200_num = 0;
    public long mGap_200_300_num = 0;
    public long mGap_300_400_num = 0;
    public long mGap_400_500_num = 0;
    public long mGap_500_1000_num = 0;
    public long mGap_MORE_THAN_1000_num = 0;
    /**
     * Sent as a string in the player_frame_gap_upordown field, exactly as passed to setUporDown.
     */
    public int mGap_UporDown = 0;

    /**
     * Holds the first-frame time on the same clock as mStartTime until reportVideoGapAll turns it
     * into an offset from mStartTime; 0 means no frame has been seen yet.
     */
    private long mFirstFrameTime = 0;
    private long mStartTime = 0;

    private Object synObj = new Object();

    /**
     * System.nanoTime at the start of the current frame-rate window, or 0 when no window has
     * started.
     */
    private long lGapReportTimer = 0;

    private long mMainRoomId = 0;
    private long mSubRoomId = 0;
    private long mAnchorUin = 0;
    private long mUserUin = 0;
    private defVideoParameter userDefVideoParam = null;

    /**
     * Only the first call after construction or a reset takes effect, so later calls cannot move
     * the session start; passing 0 leaves it unset.
     */
    public void setStartVideoTime(long start_video_time){
        if(0==mStartTime){
            mStartTime = start_video_time;
        }
    }

    private long mVideo_Frame_rate = 0; //每个计时器时间内的帧数
    private long mVideo_FPS_0_5 = 0;
    private long mVideo_FPS_6_10 = 0;
    private long mVideo_FPS_11_15 = 0;
    private long mVideo_FPS_16_20 = 0;
    private long mVideo_FPS_20_25 = 0;
    private long mVideo_FPS_morethan_25 = 0;
    private long mKa_duration_0_2 = 0;
    private long mKa_duration_3_6 = 0;
    private long mKa_duration_7_10 = 0;
    private long mKa_duration_morethan_10 = 0;
    /**
     * Number of consecutive seconds at 5 frames or fewer in the stall run still in progress;
     * addFrame classifies and clears it when a faster second arrives.
     */
    private long mKa_happed_num = 0;

    /**
     * reportVideoGapAll starts a fresh record on this builder with create(), while onReportGap
     * adds fields straight to it; while it is null, nothing is sent.
     */
    private VideoPlayerReportBuilder mVideoGapReporterHolder = null;

    public VideoGapReporter() {
        emptyGap();
    }

    public void setVideoGapReporterHolder(VideoPlayerReportBuilder container){
        mVideoGapReporterHolder = container;
    }

    public void setMainRoomId(long rooid) {
        mMainRoomId = rooid;
    }

    public void setSubroomId(long subroomid) {
        mSubRoomId = subroomid;
    }

    public void setAnchorUin(long anchorUin) {
        mAnchorUin = anchorUin;
    }

    public void setUin(long userUin) {
        mUserUin = userUin;
    }

    public void setUporDown(int isUporDown){
        mGap_UporDown = isUporDown;
    }

    public void setVideoWH(int width,int height){
        this.videoWidth = width;
        this.videoHeight = height;
    }


    /**
     * Clears every bucket and both session times, so the two one-time setters accept new values
     * again; mVideo_Frame_rate is left as it is.
     */
    private void emptyGap() {
        mGap_0_100_num = 0;
        mGap_50_100_num = 0;
        mGap_100_150_num = 0;
        mGap_150_200_num = 0;
        mGap_200_300_num = 0;
        mGap_300_400_num = 0;
        mGap_400_500_num = 0;
        mGap_500_1000_num = 0;
        mGap_MORE_THAN_1000_num = 0;

        mVideo_FPS_0_5 = 0;
        mVideo_FPS_6_10 = 0;
        mVideo_FPS_11_15 = 0;
        mVideo_FPS_16_20 = 0;
        mVideo_FPS_20_25 = 0;
        mVideo_FPS_morethan_25 = 0;
        mKa_duration_0_2 = 0;
        mKa_duration_3_6 = 0;
        mKa_duration_7_10 = 0;
        mKa_duration_morethan_10 = 0;
        mKa_happed_num=0;

        lGapReportTimer = 0;
        mFirstFrameTime = 0;
        mStartTime = 0;
    }

    /**
     * Nothing is sent unless a start time was set and a builder is attached, but the counters are
     * cleared either way.
     */
    public void reportVideoGapAll(){
        if((0!=mStartTime)&&(null!=mVideoGapReporterHolder)){
            long DiffTimer = 0;
            // With no first frame, the waiting time goes out as DiffTimer: a start of 1000 and a
            // report at 4000 give 3000, with player_exit_without_frame set to 1.
            if(0==mFirstFrameTime){
                DiffTimer = System.currentTimeMillis() - mStartTime;
            }else{
                // With a first frame, its time becomes an offset from the start, floored at 0: a
                // start of 1000 and a frame at 1350 give 350, and DiffTimer stays 0.
                mFirstFrameTime = mFirstFrameTime-mStartTime;
                mFirstFrameTime = (mFirstFrameTime>0)?mFirstFrameTime:0;
            }

            mVideoGapReporterHolder.create().addParam("player_frame_gap_upordown", ""+mGap_UporDown)
                    .addParam("player_frame_gap_0_100", mGap_0_100_num)
                    .addParam("player_frame_gap_100_150", mGap_100_150_num)
                    .addParam("player_frame_gap_150_200", mGap_150_200_num)
                    .addParam("player_frame_gap_200_300", mGap_200_300_num)
                    .addParam("player_frame_gap_300_400", mGap_300_400_num)
                    .addParam("player_frame_gap_400_500", mGap_400_500_num)
                    .addParam("player_frame_gap_500_1000", mGap_500_1000_num)
                    .addParam("player_frame_gap_more_than_1000", mGap_MORE_THAN_1000_num)
                    .addParam("player_ka_fps_0_5", mVideo_FPS_0_5)
                    .addParam("player_ka_fps_6_10", mVideo_FPS_6_10)
                    .addParam("player_ka_fps_11_15", mVideo_FPS_11_15)
                    .addParam("player_ka_fps_16_20", mVideo_FPS_16_20)
                    .addParam("player_ka_fps_20_25", mVideo_FPS_20_25)
                    .addParam("player_ka_fps_more_than_25", mVideo_FPS_morethan_25)
                    .addParam("player_ka_duration_0_2", mKa_duration_0_2)
                    .addParam("player_ka_duration_3_6", mKa_duration_3_6)
                    .addParam("player_ka_duration_7_10", mKa_duration_7_10)
                    .addParam("player_ka_duration_more_than_10",mKa_duration_morethan_10)
                    .addParam("player_exit_without_frame",(0==mFirstFrameTime)?1:0)
                    .addParam("player_exit_without_frame_time", DiffTimer)
                    .addParam("player_first_frame_time", mFirstFrameTime)
                    .addParam("player_width", videoWidth)
                    .addParam("player_height", videoHeight)
                    .addParam("player_0_frame_count", dataReportMgr.mZeroFrameCount)
                    .addParam("player_0_frame_else_count", dataReportMgr.mNoZeroFrameCount)
                    .report();

        }

        // These dataReportMgr counters are zeroed even when nothing was sent, so each call begins
        // a new counting interval for them.
        dataReportMgr.mZeroFrameCount = 0;
        dataReportMgr.mNoZeroFrameCount = 0;

        emptyGap();
    }


    /**
     * Takes the number of gaps seen in a window of at least one second and bins it as a frame
     * rate; for example, 12 lands in mVideo_FPS_11_15.
     */
    private void addFrame(long mFramerate) {
        if (mFramerate <= 5) {
            mVideo_FPS_0_5++;
        } else if (mFramerate <= 10) {
            mVideo_FPS_6_10++;
        } else if (mFramerate <= 15) {
            mVideo_FPS_11_15++;
        } else if (mFramerate <= 20) {
            mVideo_FPS_16_20++;
        } else if (mFramerate <= 25) {
            mVideo_FPS_20_25++;
        } else {
            mVideo_FPS_morethan_25++;
        }

        // 连续低帧率的秒数计为一次卡顿，恢复后按持续时长归类
        if (mFramerate <= 5) {
            // Example: rates of 3, 4, 2 and 1, then 20, form a run of 4, so mKa_duration_3_6 rises
            // by one and the run restarts; a run still open at the next reset is cleared without
            // being classified.
            mKa_happed_num++;
        } else if (mFramerate > 5) {
            if(mKa_happed_num > 0){
                if(0<mKa_happed_num && mKa_happed_num<=2){
                    mKa_duration_0_2++;
                }else if(2<mKa_happed_num && mKa_happed_num<=6){
                    mKa_duration_3_6++;
                }else if(6<mKa_happed_num && mKa_happed_num<=10){
                    mKa_duration_7_10++;
                }else if(mKa_happed_num>10){
                    mKa_duration_morethan_10++;
                }
                mKa_happed_num = 0;
            }
        }


    }

    /**
     * Negative gaps are dropped outright; every other gap is binned and counted toward the current
     * window's frame count.
     */
    private void addGap(long mGap) {

        if (mGap < 0) {
            return;
        }

        mVideo_Frame_rate++;
        if (mGap <= 100) {
            mGap_0_100_num++;
        } else if (mGap <= 150) {
            mGap_100_150_num++;
        } else if (mGap <= 200) {
            mGap_150_200_num++;
        } else if (mGap <= 300) {
            mGap_200_300_num++;
        } else if (mGap <= 400) {
            mGap_300_400_num++;
        } else if (mGap <= 500) {
            mGap_400_500_num++;
        } else if (mGap <= 1000) {
            mGap_500_1000_num++;
        } else {
            mGap_MORE_THAN_1000_num++;
        }
        // The first accepted gap only starts the window. Once 1000 ms or more has passed
        // (nanoseconds divided by 1,000,000), the count goes to addFrame, including the gap that
        // closed the window, and a new window starts: 18 gaps over 1020 ms pass 18.
        if(0==lGapReportTimer){
            lGapReportTimer = System.nanoTime();
        }else{
            long GapReportTimer = System.nanoTime() - lGapReportTimer;
            GapReportTimer = GapReportTimer/1000000;
            if(GapReportTimer>=1000){
                addFrame(mVideo_Frame_rate);
                mVideo_Frame_rate = 0;
                lGapReportTimer = System.nanoTime();
            }
        }
    }

    private long getAccountUin() {
        return mUserUin;
    }

    /**
     * Keeps only the first nonzero time after a reset, so later frames do not overwrite it.
     */
    public void onReportFirstFrame(long FrameTime){
       if(0==mFirstFrameTime){
           mFirstFrameTime = FrameTime;
       }
    }

    /**
     * Adds the gap at once on the caller's thread.
     */
    public void pushGapReport(long GapTimes){
       addGap(GapTimes);
    }

    /**
     * Posts the report to the HandlerManager handler, so the counters are read when the task runs,
     * not at this call. Width and height come from MemroySupport, not from setVideoWH. With no
     * handler, nothing is posted and nothing is reset.
     */
    @Deprecated
    public void onReportGap() {
        HandlerManager pThread = HandlerManager.getInstance();
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                // Unlike reportVideoGapAll, values go out as strings, no create() call starts a
                // new record, and no start-time check applies.
                if(null!=mVideoGapReporterHolder){
                    mVideoGapReporterHolder.addParam("player_frame_gap_upordown", ""+mGap_UporDown)
                            .addParam("player_frame_gap_0_100",""+ mGap_0_100_num)
                            .addParam("player_frame_gap_100_150", ""+mGap_100_150_num)
                            .addParam("player_frame_gap_150_200", ""+mGap_150_200_num)
                            .addParam("player_frame_gap_200_300", ""+mGap_200_300_num)
                            .addParam("player_frame_gap_300_400", ""+mGap_300_400_num)
                            .addParam("player_frame_gap_400_500", ""+mGap_400_500_num)
                            .addParam("player_frame_gap_500_1000", ""+mGap_500_1000_num)
                            .addParam("player_frame_gap_more_than_1000", ""+mGap_MORE_THAN_1000_num)
                            .addParam("player_ka_fps_0_5", ""+mVideo_FPS_0_5)
                            .addParam("player_ka_fps_6_10", ""+mVideo_FPS_6_10)
                            .addParam("player_ka_fps_11_15", ""+mVideo_FPS_11_15)
                            .addParam("player_ka_fps_16_20", ""+mVideo_FPS_16_20)
                            .addParam("player_ka_fps_20_25", ""+mVideo_FPS_20_25)
                            .addParam("player_ka_fps_more_than_25", ""+mVideo_FPS_morethan_25)
                            .addParam("player_ka_duration_0_2", ""+mKa_duration_0_2)
                            .addParam("player_ka_duration_3_6", ""+mKa_duration_3_6)
                            .addParam("player_ka_duration_7_10", ""+mKa_duration_7_10)
                            .addParam("player_ka_duration_more_than_10",""+mKa_duration_morethan_10)
                            .addParam("player_width", ""+MemroySupport.getInstance().userDefVideoParam.width)
                            .addParam("player_height", ""+MemroySupport.getInstance().userDefVideoParam.height).report();
                }
                // Clears the counters on the handler thread after the report, whether or not a
                // builder was set.
                emptyGap();

            }
        };
        if(null!=pThread.handler){
            pThread.handler.post(mRun);
        }



    }


    @Deprecated
    public void onReportExitWithoutFrame(long withoutTime) {
    }

    /**
     * Wraps one addGap call as a task; the gap must be set with setGapTime before the task runs.
     */
    private class AddGapRunable implements Runnable {
        private long ltime = 0;

        public void setGapTime(long time) {
            ltime = time;
        }

        @Override
        public void run() {
            addGap(ltime);
        }

    }

}
