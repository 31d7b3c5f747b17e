/*
 * Runs a two-stage video pipeline: inputStream pushes compressed VideoFrame objects into a
 * 450-slot input queue. A decode consume thread turns each frame into a VideoImage through the
 * current VideoDecoder and offers it to a 5-slot output queue, and a render consume thread hands
 * those images to the IVideoDecodeEvent listener. The constructor wires both threads and their
 * listeners; prepareMediadata must then build the image pool and create the decoder before start
 * begins decoding and play begins delivery. Buffer pauses delivery, Clear drops queued data up to
 * a target timestamp, and stop halts both threads and releases the decoder. When the hardware
 * decoder returns -5, a software decoder is rebuilt, fed the saved first frame, and held until the
 * next key frame.
 */
package com.tencent.qt.base.video;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.Surface;

import com.tencent.qt.base.common.PreferenceStore;
import com.tencent.qt.base.common.ThreadListener;
import com.tencent.qt.base.util.LogFacade;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoController {

    private String strName = "AVTrace|VideoController";

    /**
     * Software decoder by default; setHardwareDecoder, start, prepareDecoder and createSoftDecoder
     * may each replace it.
     */
    private VideoDecoder        videoDecoder = new AVCDecoder();

    private ConsumeThread<VideoFrame>    mDecodeConsumeThread = null;
    private ConsumeThread<VideoImage>    mRenderConsumeThread = null;

    /**
     * Capacities are set in init: 450 for compressed frames and 5 for decoded images, the same 5
     * the decode thread's poll check compares against.
     */
    private ArrayBlockingQueue<VideoFrame> mInputQueue = null;
	private ArrayBlockingQueue<VideoImage> mOutputQueue = null;

    private IVideoDecodeEvent mDecodeEventDeleget = null;

    /**
     * Set when a key frame reaches the decoder; together with mFirstFrameEventTrigger it makes
     * onFirstFrameArrived fire once per stream, until stop or resetEnvionment clears both.
     */
    private boolean   mFirstFrame = false;
    private boolean   mFirstFrameEventTrigger = false;

    private volatile boolean mVideoFrameRenderStart = false;

    private long      mGopIndex = 0;
    /**
     * mFrameIndex holds the seq of the latest frame checked, and mDecodeFrameIndex holds the seq
     * of the last frame the decoder accepted (0 right after a key frame arrives); isValidFrame
     * compares the two.
     */
    private long      mFrameIndex = 0;
    private long      mDecodeFrameIndex = 0;
    /**
     * Updated by Clear through setCurrentFrameTime and read back by isNeedDropFrame;
     * getCurrentFrameTime returns it truncated to int.
     */
    private volatile  long      mVideoCurrentFrameTimestamp = 0;
    private volatile  long      mVideoFrameBufferTimestamp = 0;
    private volatile  long      mNextFrameArrivedTime = 0;
    private volatile  long	  	mDecodeDurationTime = 0;
    private volatile  long	  	mRenderDurationTime = 0;

    /**
     * The value Clear returns: 0 when nothing was dropped from the input queue, otherwise the
     * timestamp where dropping stopped.
     */
    private long				      mVideoCurrentHopedropTimestamp = 0;
    private long				      nOfferDataTimes = 0;
    private long                nObtainDataTimes = 0;
    private boolean             isReportDecodeFrameCostTime = false;
    private long                ReportDecodeFrameFirstTime = 0;

    private boolean             mIsEnableHardwareDecoder = false; //judge enable or disable Hardware Decoder.
    private Surface             mSurface = null;

    /**
     * Set by fillSPSAndPPS after a decoder switch; while it is true, isValidFrame rejects every
     * non-key frame.
     */
    private boolean             mIsWaitForKeyFrame = false;

    /**
     * Clone of the first valid frame after resetEnvionment arms mIsSaveSPSPPSVideoFrame;
     * fillSPSAndPPS replays it into a freshly created software decoder.
     */
    private VideoFrame          mCurrSPSAndPPSFrame = null;
    private boolean             mIsSaveSPSPPSVideoFrame = false;

    private VideoMetaData         mCurrmeta;

    /**
     * True until start; while it is true, decoded images are recycled instead of queued for
     * rendering.
     */
    private boolean 			mIsStopAV = true;
    /**
     * Last seq values that were logged, used to throttle the debug lines in both data listeners.
     */
    private long mDecodeFrameSeqTest = 0;
    private int mOutputImgSeqTest = 0;

    public VideoController() {
        // init's boolean result is discarded here, so a setup failure only shows in the log.
        init();
    }

    /**
     * The old decoder is released either way, and the new decoder is not
     * created until prepareDecoder.
     */
    public void setHardwareDecoder(boolean aIsEnableHardwareDecoder, Surface aSurface) {
        LogFacade.error(getName(), "setHardwareDecoder aIsEnableHardwareDecoder=" + aIsEnableHardwareDecoder);
    	mIsEnableHardwareDecoder   = aIsEnableHardwareDecoder;
    	 mSurface = aSurface;
        if (mIsEnableHardwareDecoder) {
            if (videoDecoder != null) {
                LogFacade.error(getName(), "new AVCDecoder videoDecoder=" + videoDecoder);
                videoDecoder.release();
                videoDecoder = null;
            }
        	videoDecoder = new AVCHardwareDecoder();
        } else {
            if (videoDecoder != null) {
                videoDecoder.release();
            }
            videoDecoder = new AVCDecoder();
        }
    }

    /**
     * Only forwarded when the current decoder is an AVCHardwareDecoder; with the software decoder
     * this does nothing.
     */
    public void setRender(boolean aIsRender){
        if (videoDecoder instanceof AVCHardwareDecoder) {
            ((AVCHardwareDecoder)videoDecoder).setRender(aIsRender);
        }
    }

    public boolean IsHardwareDecoder() {
        return mIsEnableHardwareDecoder;
    }

    private String getName() {
        return strName;
    }

    /**
     * Installs the poll policy and the per-frame decode step on the decode thread; the step runs
     * on that thread for each frame taken from the input queue.
     */
    private boolean prepareInputStreamDataEvent() {
        mDecodeConsumeThread.setConsumePloy(new IConsumeThreadPloy() {
            @Override
            public boolean isCanPollDataElement() {
                // Back-pressure: once the output queue holds 5 images, its full capacity, the
                // decode thread stops polling and its times value changes from 0 to 5 until space
                // frees up.
                if (mOutputQueue.size() >= 5) {
                    mDecodeConsumeThread.setTimes(5);
                    return false;
                } else {
                    mDecodeConsumeThread.setTimes(0);
                    return true;
                }
            }

        });
        mDecodeConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoFrame>() {

            @Override
            public void OnDataArrived(VideoFrame aItem) {
                long dwStartTime = System.currentTimeMillis();
                VideoImage image = null;
                try {
                    if (aItem != null) {
                        // Logs at most once per 50-seq advance; for example, after seq 0 nothing
                        // is logged until seq 51 arrives, which then becomes the new reference.
                        if (aItem.seq - mDecodeFrameSeqTest > 50) {
                            mDecodeFrameSeqTest = aItem.seq;
                            LogFacade.debug(getName(), "videoController input setOnDataArrivedListener>>.");

                        }
                    }

                    // Frames that fail the null, key-frame-wait or continuity checks are dropped
                    // here and never reach the decoder.
                    if (isValidFrame(aItem) == false) {
                        LogFacade.error(getName(), "isValidFrame.frame.seq.index=." + aItem.seq);
                        return;
                    }

                    if ((aItem.type == VideoDefines.FRAME_TYPE_KEY) && (mFirstFrame == false)) {
                        mFirstFrame = true;
                    }
                    
                    if (mDecodeEventDeleget != null) {
                        mDecodeEventDeleget.onVideoDecodeBefore(aItem);
                    }

                    // obtainSafely may return null; decode is still called with it, and the later
                    // queue and recycle steps skip a null image.
                    image = VideoImage.obtainSafely();
  					if (image == null) {
  						LogFacade.error(getName(), "VideoImage.obtainSafely return null.");
					}
                    // Saves only the first valid frame after a reset, so a later decoder switch
                    // can be primed with it.
                    SaveSPSAndPPSFrame(aItem);
                    int ret = videoDecoder.decode(aItem, image);
                    // Negative results: -5 with hardware on switches to software decoding, -2
                    // still advances the decoded seq without producing an image, and any other
                    // failure is reported with code 3. In every negative case the image is
                    // recycled.
                    if (ret < 0) {
                        if (mIsEnableHardwareDecoder && ret == -5) {
                            LogFacade.info(getName(), "HW->SW:switchToSoftDecoder");
                            switchToSoftDecoder();
                        } else if (ret == -2) {
                            setCurrentFrameSeq(aItem.seq);
                        } else {
                            LogFacade.error(getName(), "onVideoDecodeFailed!");
                            if (mDecodeEventDeleget != null) {
                                mDecodeEventDeleget.onVideoDecodeFailed(aItem, 3, mIsEnableHardwareDecoder);
                            }
                        }

                        if (image != null) {
                            image.recycle();
                        }
                        return;
                    } else {
                        // Recording the seq lets the next frame pass the continuity check only if
                        // its seq is exactly one higher.
                        setCurrentFrameSeq(aItem.seq);
                    }

                    // After stop, images still coming out of the decoder are recycled instead of
                    // queued.
                    if (mIsStopAV && image != null) {
                        image.recycle();
                        return;
                    }

                    if (mOutputQueue != null && image != null) {
                        // Waits up to 40 ms for space; if the queue stays full, offer returns
                        // false and that result is ignored.
                        mOutputQueue.offer(image, 40, TimeUnit.MILLISECONDS);
                    }

                    if (System.currentTimeMillis() - dwStartTime > 1000) {
                        LogFacade.debug(getName(), "videoController input  setOnDataArrivedListener  over 3 cst time=" + (System.currentTimeMillis() - dwStartTime));
                    }
                } catch (Exception e) {
                    if (System.currentTimeMillis() - dwStartTime > 1000) {
                        LogFacade.debug(getName(), "videoController input setOnDataArrivedListener  over 4 cst time=" + (System.currentTimeMillis() - dwStartTime) + " err=" + e.getMessage());
                    }
                    e.printStackTrace();
                    if (image != null) {
                        image.recycle();
                    }
                }
            }

        });
        return true;
    }

    private boolean parepareOutputStreamDataEvent() {
        // Per-image delivery step run on the render thread for each image taken from the output
        // queue.
        mRenderConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoImage>() {

            @Override
            public void OnDataArrived(VideoImage aItem) {
                long dwStartTime = System.currentTimeMillis();
                if (null != aItem) {
                    // Logs at most once per 125-seq advance of the image sequence.
                    if (aItem.seq - mOutputImgSeqTest > 125) {
                        LogFacade.debug(getName(), "videoController output setOnDataArrivedListener  >>");
                        mOutputImgSeqTest = aItem.seq;
                    }
                }

                try {
                    if (aItem == null) {
                        LogFacade.debug(getName(), "videoController output setOnDataArrivedListener image == null over" + " 1");
                        return;
                    }

                    // Without a listener, images are recycled straight away so the pool does not
                    // drain.
                    if (mDecodeEventDeleget == null) {
                        LogFacade.debug(getName(), "videoController output setOnDataArrivedListener over mDecodeEventDeleget == null 2");
                        aItem.recycle();
                        return;
                    }

                    long dwEventStartTime = System.currentTimeMillis();
                    // Images with seq 0 never trigger the first-frame event, and the event needs a
                    // key frame to have been decoded first.
                    if ((mFirstFrame) && (!mFirstFrameEventTrigger) && (aItem.seq != 0)) {
                        mDecodeEventDeleget.onFirstFrameArrived(aItem);
                        mFirstFrameEventTrigger = true;
                    }

                    long dwEventEdnTime = System.currentTimeMillis();
                    // Measures how long onFirstFrameArrived took; it is reset to 0 whenever a
                    // frame is delivered below.
                    mRenderDurationTime = dwEventEdnTime - dwEventStartTime;

                    // Images with deleteFlag set or seq 0 are not delivered; for the others, the
                    // listener also gets the current output queue size.
                    if (false == aItem.deleteFlag && aItem.seq != 0) {
                        mRenderDurationTime = 0;
                        mDecodeEventDeleget.onVideoFrameArrived(aItem, mOutputQueue.size());
                    }

                    if (System.currentTimeMillis() - dwStartTime > 500) {
                        LogFacade.debug(getName(), "videoController output setOnDataArrivedListener over 3 csttime=" + (System.currentTimeMillis() - dwStartTime));
                    }
                } catch (Exception e) {
                    if (System.currentTimeMillis() - dwStartTime > 500) {
                        LogFacade.debug(getName(), "videoController output setOnDataArrivedListener over 4 err=" + e.getMessage() + " csttime=" + (System.currentTimeMillis() - dwStartTime));
                    }
                    e.printStackTrace();
                    if (aItem != null) {
                        aItem.recycle();
                    }
                }
            }

        });
        return true;
    }

    private boolean prepareInputThreadStatusChangeEvent() {
        mDecodeConsumeThread.setOnStatusChangedListener(new ThreadListener() {

            @Override
            public void onThreadStart() {
                LogFacade.verbose(getName(), "mDecodeConsumeThread.onThreadStart.in.");
            }

            @Override
            public void onThreadPause() {
                LogFacade.verbose(getName(), "mDecodeConsumeThread.onThreadPause.in.");
            }

            @Override
            public void onThreadExit() {
                LogFacade.verbose(getName(), "mDecodeConsumeThread.onThreadExit.in.");
            }
        });
        return true;
    }

    private boolean parepareOutputThreadStatusChangedEvent() {
        mRenderConsumeThread.setOnStatusChangedListener(new ThreadListener() {

            @Override
            public void onThreadStart() {
                LogFacade.verbose(getName(), "mRenderConsumeThread.onThreadStart.call in.");
            }

            @Override
            public void onThreadPause() {
                LogFacade.verbose(getName(), "mDecodeConsumeThread.onThreadPause.in.");
            }

            @Override
            public void onThreadExit() {
                // When the render thread exits, both threads are cleaned, since the render thread
                // is the last stage of the pipeline.
                mDecodeConsumeThread.clean();
                mRenderConsumeThread.clean();
                LogFacade.verbose(getName(), "mRenderConsumeThread.onThreadExit.call in.");
            }
        });
        return true;
    }

    /**
     * Queues must exist before the threads that consume them, and the threads before the listeners
     * that are attached to them. Returns false on any failure, and any exception is caught and
     * logged.
     */
    private boolean init() {
        try {
        	mInputQueue = new ArrayBlockingQueue<VideoFrame>(450);
			mOutputQueue = new ArrayBlockingQueue<VideoImage>(5);

			mDecodeConsumeThread = new ConsumeThread<VideoFrame>(mInputQueue);
			mRenderConsumeThread = new ConsumeThread<VideoImage>(mOutputQueue);

            // The decode thread starts with times 0 and the render thread with 40; setRenderSpeed
            // later changes the render value.
            mDecodeConsumeThread.setTimes(0);
            mRenderConsumeThread.setTimes(40);
            if (!prepareInputStreamDataEvent()) {
                return false;
            }
            if (!parepareOutputStreamDataEvent()) {
                return false;
            }
            if (!prepareInputThreadStatusChangeEvent()) {
                return false;
            }
            if (!parepareOutputThreadStatusChangedEvent()) {
                return false;
            }
            LogFacade.debug(getName(), "init.");
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.debug(getName(), "init.failed.");
            return false;
        }
        return true;
    }

    public void setVideoDecoderListener(IVideoDecodeEvent aListener) {
    	mDecodeEventDeleget = aListener;
    }

    /**
     * Installs a new AVCDecoder unless hardware decoding is enabled, in which case the hardware
     * decoder is kept. Only decoding starts here; images are not delivered until
     * play().
     */
    public void start() {
        // Leftover frames and images from an earlier session are discarded before decoding
        // restarts.
        if (mInputQueue.size() != 0) {
            mInputQueue.clear();
        }
        if (mOutputQueue.size() != 0) {
            mOutputQueue.clear();
        }

        // The software decoder is always replaced with a fresh instance. A hardware decoder is
        // kept because prepareDecoder has already created it with its surface.
        if (!mIsEnableHardwareDecoder) {
            if (videoDecoder != null) {
                videoDecoder.release();
            }
            videoDecoder = new AVCDecoder();
        }

        mIsStopAV = false;
        // Only the decode thread starts here; the render thread waits for play.
        mDecodeConsumeThread.start();
        LogFacade.debug(getName(), "mDecodeConsumeThread.start.");
    }

    /**
     * Threads stop before the decoder is released, so no decode call runs on a released decoder.
     * Only the input queue is drained here; start clears the output queue.
     */
    public void stop() {
        mDecodeConsumeThread.stop();
        mRenderConsumeThread.stop();
        mIsStopAV = true;
        mFirstFrame = false;
        mFirstFrameEventTrigger = false;
        mVideoFrameRenderStart = false;
        if (videoDecoder != null) {
            videoDecoder.release();
        }
        clearDecodeQueueItems();

        LogFacade.debug(getName(), "mDecodeConsumeThread.mRenderConsumeThread.stop.");
    }

    /**
     * Example trace: a key frame with seq 100 resets mDecodeFrameIndex to 0, and a successful
     * decode sets it to 100. Frame 101 passes because 101-100=1, but a following frame 103 fails
     * because 103-101=2. If the key frame fails to decode (other than -2), the index stays 0 and
     * every delta frame is rejected until the next key frame.
     */
    private boolean isValidFrame(VideoFrame aframe) {
    	if (aframe != null && aframe.content != null) {
            // After a decoder switch, waitForKeyFrame clears the wait on the first key frame and
            // rejects everything before it.
            if (mIsWaitForKeyFrame == true) {
                if (waitForKeyFrame(aframe) == false) {
                    return false;
                }
            }

            if (aframe.type == VideoDefines.FRAME_TYPE_KEY) {
                LogFacade.info(getName(), "receve key frame:" + aframe.seq);
                // A key frame starts a new group: counters reset and mFrameIndex takes the key
                // frame's seq.
                mGopIndex = 0;
                mFrameIndex = 0;
                mFrameIndex = aframe.seq;
                setCurrentFrameSeq(0);
                return true;
            } else {
                if (aframe != null && aframe.type != VideoDefines.FRAME_TYPE_KEY) {
                    mFrameIndex = aframe.seq;
                }

                // Rejected frames never update mDecodeFrameIndex, so after one gap every delta
                // frame is dropped until a key frame arrives.
                if ((mFrameIndex - mDecodeFrameIndex) > 1) {
                    invalidCount++;
                    long currentTime = System.currentTimeMillis();
                    // The error is logged at most once per second, together with the number of
                    // rejections since the last log line.
                    if (currentTime - inValidTimeLast > 1000) {
                        LogFacade.error(getName(), "the gap of frame is not successed,"
                                + "mFrameIndex:" + mFrameIndex
                                + ",mDecodeFrameIndex:" + mDecodeFrameIndex
                                + ",invalid count from last:" + invalidCount);
                        inValidTimeLast = currentTime;
                        invalidCount = 0;
                    }
                    return false;
                }
            }
        } else {
            LogFacade.error(getName(), "videoController  decode over frame =null");
            return false;
        }

        return true;
	}

    private long inValidTimeLast = 0;
    private int invalidCount = 0;

    /**
     * Order matters: counters reset first, then the image pool and saved metadata, then the
     * decoder. setHardwareDecoder must come before this if hardware decoding is wanted.
     */
    public boolean prepareMediadata(VideoMetaData aMtadata) {
        resetEnvionment();
        if (!prepareEnvionment(aMtadata)) {
            return false;
        }

        if (!prepareDecoder(aMtadata.codec, aMtadata.width, aMtadata.height)) {
            return false;
        }

        return true;
    }


    private long mSeq = 0;
    /**
     * Waits up to 100 ms for space in the input queue and drops the frame if it stays full. A null
     * frame makes offer throw NullPointerException, which is caught here. Always returns true.
     */
    public boolean inputStream(VideoFrame frame) {
        try {
            if (frame != null) {
                if (frame.seq - mSeq > 125) {
                    mSeq = frame.seq;
                    LogFacade.debug(getName(), "video inputStream>>.");
                }
            }

            if (mInputQueue != null) {
                mInputQueue.offer(frame, 100, TimeUnit.MILLISECONDS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only the render thread is paused; decoding continues until the output queue fills and the
     * poll check holds it back.
     */
    public boolean Buffer() {
        mVideoFrameRenderStart = false;
        mRenderConsumeThread.pause();
        LogFacade.debug(getName(), "mRenderConsumeThread.pause.");
        return true;
    }

    /**
     * True when the target is more than 300 ahead of the current frame time; for example, current
     * 1000 and target 1400 gives 400, so dropping is needed, while target 1200 gives 200 and
     * returns false.
     */
    private boolean isNeedDropFrame(long timeStamp) {
        long headImagetimestamp = getCurrentFrameTime();
        long offtime = timeStamp - getCurrentFrameTime();
        return (headImagetimestamp <= timeStamp)
                && (offtime > 300);
    }

    /**
     * Reduces to: true only when the input queue has a head frame and its timestamp is below the
     * target.
     */
    private boolean isNeedDropCacheQueue(long timeStamp) {
    	VideoFrame headDecodeframe = mInputQueue.peek();
        return (headDecodeframe == null
        		|| headDecodeframe != null
        			&& headDecodeframe.timestamp < timeStamp)
        	&& headDecodeframe != null;
    }

    /**
     * Holds the input queue's monitor, then the output queue's. Returns 0 when no drop is needed
     * or the input head is already at or past the target; otherwise it returns the timestamp
     * dropCacheStream stopped at, truncated to int.
     */
    public int Clear(long timeStamp) {
        synchronized (mInputQueue) {
            synchronized (mOutputQueue) {
                mVideoCurrentHopedropTimestamp = 0;
                if (isNeedDropFrame(timeStamp) == false) {
                    return (int) mVideoCurrentHopedropTimestamp;
                }

                // Decoded images are dropped before compressed frames.
                dropRenderStream(timeStamp);
                if (isNeedDropCacheQueue(timeStamp)) {
                    mVideoCurrentHopedropTimestamp = dropCacheStream(timeStamp);
                }
                // Moving the current frame time to the target makes a repeated Clear with the same
                // target return 0 without dropping anything.
                setCurrentFrameTime(timeStamp);
                LogFacade.debug(getName(), "Clear.video Timestampe=" + timeStamp);
            }
        }

        return (int) mVideoCurrentHopedropTimestamp;
    }

    /**
     * Starts both threads so decoded images begin reaching the listener.
     */
    public boolean play() {
        mVideoFrameRenderStart = true;
        mDecodeConsumeThread.start();
        mRenderConsumeThread.start();
        LogFacade.debug(getName(), "mDecodeConsumeThread.mRenderConsumeThread.play.");
        return true;
    }

    /**
     * Prefers the head of the decoded queue, then the head of the input queue, and returns 0 when
     * both are empty; the chosen value is also cached in mVideoFrameBufferTimestamp.
     */
    public int getVideoBufferFirstTS() {
        VideoImage headImage = mOutputQueue.peek();
        VideoFrame inputImage = mInputQueue.peek();
        if (headImage != null) {
            mVideoFrameBufferTimestamp = headImage.timestamp;
            return (int) headImage.timestamp;
        } else if(inputImage != null ) {
            mVideoFrameBufferTimestamp = inputImage.timestamp;
            return (int) inputImage.timestamp;
        }
        return 0;
    }

    private void setCurrentFrameSeq(long aSeq) {
        mDecodeFrameIndex = aSeq;
    }

    public void setCurrentFrameTime(long aTime) {
    	// A zero time is ignored, so the last nonzero timestamp is kept.
    	if (0 != aTime) {
    		mVideoCurrentFrameTimestamp = aTime;
		}
    }

    public int getCurrentFrameTime() {
        return (int) mVideoCurrentFrameTimestamp;
    }

    /**
     * The same value is also stored in mNextFrameArrivedTime.
     */
    public void setRenderSpeed(int aTimes) {
        mRenderConsumeThread.setTimes(aTimes);
        mNextFrameArrivedTime = aTimes;
    }

    /**
     * Only H264 is accepted. The hardware path needs a surface; if creation fails or no surface
     * was set, a new AVCDecoder replaces it, the hardware flag is cleared, and the software branch
     * below creates that decoder. Returns false for other codecs, a null decoder or a failed
     * software create.
     */
    private boolean prepareDecoder(int aType, int aWidth, int aHeight) {
        if (VideoDefines.VIDEO_CODEC_H264 == aType && videoDecoder != null) {
            LogFacade.verbose(getName(), " videoDecoder.create().in.");
            if (mIsEnableHardwareDecoder) {
                LogFacade.verbose(getName(), " videoHardwareDecoder.create().in.");
                boolean isSucess = false;
                if (mSurface != null) {
                    isSucess = videoDecoder.create(aWidth,aHeight, mSurface);
                }
                if (isSucess) {
                    LogFacade.verbose(getName(), " videoHardwareDecoder.create().OK");
                    return true;
                } else {
                    videoDecoder = new AVCDecoder();
                    mIsEnableHardwareDecoder = false;
                }
            }
            
            if(!mIsEnableHardwareDecoder){
                LogFacade.verbose(getName(), " videoSoftDecoder.create().in");
                if (videoDecoder.create(aWidth,aHeight, null)) {
                    LogFacade.verbose(getName(), " videoSoftDecoder.create().OK");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Also re-arms saving of the first frame for later decoder priming.
     */
    private void resetEnvionment() {
        setCurrentFrameSeq(0);
        mGopIndex = 0;
        mFrameIndex = 0;
        mFirstFrame = false;

        mFirstFrameEventTrigger = false;

        mVideoCurrentFrameTimestamp = 0;
        mVideoFrameBufferTimestamp = 0;
        mIsSaveSPSPPSVideoFrame = true;
    }

    private boolean prepareEnvionment(VideoMetaData aMtadata) {
        // createSoftDecoder later reads codec, width and height from mCurrmeta.
        mCurrmeta = aMtadata.clone();
        VideoImage.createImagePool(aMtadata.width, aMtadata.height);
        LogFacade.verbose(getName(), "VideoImage.createImagePool call in.width:" + aMtadata.width
        		+ ",height" + aMtadata.height);
        return true;
    }

    /**
     * Example: input timestamps 100 (P), 200 (P), 300 (K) with target 250 drops the first two,
     * stops at the key frame 300 and returns 300. If no key frame at or after the target exists,
     * the whole queue is dropped and the last dropped frame's timestamp is returned.
     */
    private long dropCacheStream(long timeStamp) {
        long dropCount = 0;
        long nDropTimestamp = 0;
        long nseq = 0;

        while (mInputQueue != null) {
        	VideoFrame headframe = mInputQueue.peek();
        	if (headframe == null) {
        		break;
			}

            nDropTimestamp = headframe.timestamp;
            nseq = headframe.seq;
            // stop at the first key frame at or after the target time
            if ((headframe.timestamp >= timeStamp) && (headframe.type == VideoDefines.FRAME_TYPE_KEY)) {
                break;
            }

            // The frame is cleared while still at the head, then removed by poll.
            headframe.clear();
            headframe = mInputQueue.poll();
            dropCount++;
        }

        LogFacade.verbose(getName(), "ClearCacheStream.numbers=" + dropCount
        		+ " timestamp=" + timeStamp
        		+ " drop timestamp= " + nDropTimestamp
        		+ " frame.seq=" + nseq);

        return nDropTimestamp;
    }

    /**
     * Example: images at 100, 200, 300 with target 250 recycles 100 and 200 as dropped. It also
     * recycles 300, the first one past the target, and then stops. An empty queue ends the loop
     * without logging.
     */
    private void dropRenderStream(long timeStamp) {
        VideoImage item = null;
        long dropCount = 0;
        while (true) {
            item = mOutputQueue.poll();
            if (item == null) {
                return;
            }
            if (item != null && item.timestamp > timeStamp) {
                item.recycle();
                LogFacade.verbose(getName(), "dropRenderStream.numbers=" + dropCount);
                return;
            }

            item.recycle();
            dropCount++;
        }
    }

    /**
     * Drains the input queue completely, clearing each frame as it is removed.
     */
    public void clearDecodeQueueItems() {
        VideoFrame frame = null;
        while (mInputQueue != null) {
            frame = mInputQueue.poll();
            if (frame == null) {
                break;
            }
            frame.clear();
        }
    }

    private void recycleInputStream() {
    }

    private void recycleRenderStream() {
    }

    /**
     * Order: notify the listener, rebuild the software decoder, prime it with the saved frame,
     * then persist the failure and report it.
     */
    public void switchToSoftDecoder() {
        LogFacade.error(getName(), "decode.switchToSoftDecoder");
        if (mDecodeEventDeleget != null) {
            mDecodeEventDeleget.switchToSoftDecoder();
        }
        createSoftDecoder();
        fillSPSAndPPS();
        reportHardwareDecoderFailData();
    }

    public void reportHardwareDecoderFailData() {
        LogFacade.error(getName(), "decode.reportHardwareDecoderFailData");
        PreferenceStore store = PreferenceStore.instance;
        // The key combines the platform SDK level with a fixed suffix; 0 is written under it and
        // committed synchronously.
        String hwDecoderKey = Build.VERSION.SDK_INT + "_HardWareDecoder";
        SharedPreferences.Editor edit = store.prefs.edit();
        edit.putInt(hwDecoderKey, 0);
        edit.commit();

        //save flag.
        SystemDictionary.instance().set("moible_upload_HWdecoder_failed", 1);
        AVDataReportSelfLive.dataReport();
    }

    public void createSoftDecoder() {
        LogFacade.error(getName(), "decode.createSoftDecoder");
        // setHardwareDecoder(false, null) releases the current decoder and installs a new
        // AVCDecoder, which prepareDecoder then creates with the saved dimensions.
        setHardwareDecoder(false, null);
        prepareDecoder(mCurrmeta.codec,mCurrmeta.width,mCurrmeta.height);
    }

    public void fillSPSAndPPS() {
        LogFacade.error(getName(), "decode.fillSPSAndPPS");
        // The saved frame is decoded with a null image, only to prime the decoder; the wait flag
        // then makes isValidFrame drop delta frames until a key frame arrives.
        videoDecoder.decode(mCurrSPSAndPPSFrame,null);
        mIsWaitForKeyFrame = true;
    }

    /**
     * If cloning throws, the flag stays set, so the next valid frame is tried.
     */
    public void SaveSPSAndPPSFrame(VideoFrame tempFrame) {
        if (mIsSaveSPSPPSVideoFrame) {
            try {
            	mCurrSPSAndPPSFrame = (VideoFrame)tempFrame.clone();
                mIsSaveSPSPPSVideoFrame = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the wait flag on a key frame so later delta frames pass; returns false for any other
     * frame type.
     */
    public boolean waitForKeyFrame(VideoFrame frame) {
        if (frame.type == VideoDefines.FRAME_TYPE_KEY) {
            mIsWaitForKeyFrame = false;
            LogFacade.error(getName(), "decode.waitForKeyFrame OK");
            return true;
        } else {
            LogFacade.error(getName(), "decode.waitForKeyFrame Error");
            return false;
        }
    }
}
