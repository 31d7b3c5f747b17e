/*
 * Puts incoming video frames back in sequence order before passing them to a callback.
 * binSortFrame compares each frame's seq with mLastSeq, the highest seq sent so far. The first
 * frame, a duplicate, an older frame, or the next frame when nothing is held goes straight out. A
 * frame that follows a gap is parked in a 150-slot circular array at an offset from mCirArrBegin,
 * and each park tries to emit consecutive frames from there. A jump larger than the array flushes
 * everything held, skipping gaps; stop resets all state.
 */
package com.tencent.qt.base.video;

public class BinSortVideoFrames {
	private final String mLogName = "BinSortVideoFrames";
  private final int MAX_VIDEO_FRAMES_BUFF_NUMS = 150;
  private VideoFrame[] videoFramesBuf = new VideoFrame[MAX_VIDEO_FRAMES_BUFF_NUMS];
  private int mStartIndex = 0,mEndIndex = 0,mLastSeq = 0;
  private OutFrameCalleable mOutFrameCallable= null;
  private int mCirArrBegin = 0,mCirArrEnd = 0;
  
  
  public static interface OutFrameCalleable {
  	void outframecalled(VideoFrame videoframe);
  }
  
  public BinSortVideoFrames() {
  }
  
  public void setOutFrameCallable(OutFrameCalleable outframecallable) {
  	mOutFrameCallable = outframecallable;
  }
  
  /**
   * Full means end sits one slot behind begin, e.g. begin 0, end 149 gives (0+150-149)%150 = 1.
   */
  private boolean isFullCirArr() {
  	return (mCirArrBegin+MAX_VIDEO_FRAMES_BUFF_NUMS-mCirArrEnd)%MAX_VIDEO_FRAMES_BUFF_NUMS == 1;
  }
  
  private boolean isEmptyCirArr() {
  	return mCirArrBegin == mCirArrEnd;
  }
  
  // emits buffered frames in order, stopping at the first gap
  private boolean outFrameTry() {
  	// Steps back one so the first loop pass lands on mCirArrBegin again, e.g. begin 0 gives -1,
  	// then (−1+1)%150 = 0. On a gap, begin stays on the empty slot, which is offset 0 for the next
  	// frame.
  	mCirArrBegin--;
  	do {
  		mCirArrBegin = (mCirArrBegin+1)%MAX_VIDEO_FRAMES_BUFF_NUMS;
  		if(videoFramesBuf[mCirArrBegin] == null) return false;
  		inputStreamFrame(videoFramesBuf[mCirArrBegin]);
  		videoFramesBuf[mCirArrBegin] = null;
  	} while(!isEmptyCirArr());
  	return true;
  }
  
  /**
   * Emits every held frame from begin to end, skipping empty slots, and leaves begin equal to end.
   */
  private void clearCirArr() {
  	mCirArrBegin--;
  	do {
  		mCirArrBegin = (mCirArrBegin+1)%MAX_VIDEO_FRAMES_BUFF_NUMS;
  		if(videoFramesBuf[mCirArrBegin] != null) {
  			inputStreamFrame(videoFramesBuf[mCirArrBegin]);
  			videoFramesBuf[mCirArrBegin] = null;
  		}
  	} while(!isEmptyCirArr());
  }
  
  /**
   * Moves end only when index lies outside the occupied span, which wraps when begin > end: with
   * begin 148 and end 2, index 1 is kept inside and index 5 becomes the new end.
   */
  private void updateEndIndex(int index) {
  	if(mCirArrBegin <= mCirArrEnd) {
  		if(index <= mCirArrEnd 
  				&& index >= mCirArrBegin) return;
  		mCirArrEnd = index;
  		return;
  	} else {
  		if(index >= mCirArrBegin
  				|| index <= mCirArrEnd) return;
  		mCirArrEnd = index;
  		return;
  	}
  }
  
  private void addFrame(int index,VideoFrame vframe) {
  	// Turns the gap offset into a slot, e.g. begin 145 plus offset 7 gives slot 2.
  	index = (mCirArrBegin+index)%MAX_VIDEO_FRAMES_BUFF_NUMS;
  	updateEndIndex(index);
  	videoFramesBuf[index] = vframe;
  	outFrameTry();
  }
  
  public void binSortFrame(VideoFrame vframe) {
  	int gapf = vframe.seq - mLastSeq;
  	if(mLastSeq != 0) {
  		if(gapf > 1) System.out.println("ERROR!!!! recived frame's sequenen number is not successfully!frame.seq:" 
  				+ vframe.seq + ",lastGap:" + mLastSeq + ",Gap:" + gapf);
  		// A gap beyond the array's reach cannot be placed, so held frames are flushed and this
  		// frame passes through below.
  		if(gapf > MAX_VIDEO_FRAMES_BUFF_NUMS) {
  			if(!isEmptyCirArr())
  				clearCirArr();
  		} else if(gapf > 1 || (gapf > 0 && !isEmptyCirArr())) {
  			// A gapf of 1 while frames are held goes in at offset 0, the awaited slot, so the
  			// drain emits it along with those behind it.
  			addFrame(gapf-1,vframe);
  			return;
  		}
    } 
		// Keeps mLastSeq from moving back when a late or duplicate frame passes through.
		mLastSeq = vframe.seq > mLastSeq ? vframe.seq : mLastSeq;
		inputStreamFrame(vframe);
  }
  
  private void inputStreamFrame(VideoFrame vframe) {
  	if(mOutFrameCallable != null) {
  		// mLastSeq follows emitted frames only while a callback is set.
  		if(vframe.seq > mLastSeq) mLastSeq = vframe.seq;
  		mOutFrameCallable.outframecalled(vframe);
  	}
  }
  
  private void delVFBuf() {
  	for (int i = 0; i < MAX_VIDEO_FRAMES_BUFF_NUMS; i++) {
			if(videoFramesBuf[i] != null) {
				videoFramesBuf[i] = null;
			}
		}
  	mStartIndex = 0;
  	mEndIndex = 0;
  	mLastSeq = 0;
  	mCirArrBegin = 0;
  	mCirArrEnd = 0;
  }
  
  public void stop() {
  	delVFBuf();
  }
}
