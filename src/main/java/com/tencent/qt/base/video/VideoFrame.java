/*
 * Mutable holder for one video frame, whose content array may be larger than the contentLength
 * valid bytes.
 */
package com.tencent.qt.base.video;

public class VideoFrame {
	public int type;
	public int width;
	public int height;
	public long timestamp;
	public byte[] content;
	public int contentLength = 0;
	public int seq;
	public boolean shouldDiscard = false;
	
	public VideoFrame(int contentCapacity) {
		this.type = 0;
		this.timestamp = 0;
		this.seq = 0;
		this.contentLength = 0;
		// On OutOfMemoryError the error is swallowed after a GC request, and content stays null.
		try{
			if(contentCapacity > 0){
				this.content = new byte[contentCapacity];
			}
		}catch(OutOfMemoryError e){
			 System.gc();
		}
    }

	public VideoFrame(){
    }
	
	/**
	 * Shares the content array instead of copying bytes, and copies only type, timestamp and
	 * length.
	 */
	public VideoFrame(VideoFrame x)
	{
		 this.type = x.type;
         this.timestamp = x.timestamp;
         this.content=x.content;
         this.contentLength=x.contentLength;
	}
	
	

	public void clear() {
		type = 0;
		content = null;
		timestamp = 0;
		contentLength = 0;
	}
	public Object clone()throws CloneNotSupportedException
	{
		return new VideoFrame(this);
	}
}
