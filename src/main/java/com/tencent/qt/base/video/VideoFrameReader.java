/*
 * Splits one VideoFrame's content into fixed-size network packets; assign sets the frame, and
 * setMediaPacksize sets the size, which starts at 1.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;

import java.io.ByteArrayOutputStream;

class VideoFrameReader {
	private static final String TAG = "VideoFrameReader";
	private VideoFrame mData;
	private int mSize;

	public VideoFrameReader() {
		mSize = 1;
	}

	public void assign(VideoFrame data) {
		if (null == data) {
			LogFacade.warn(TAG, "assign VideoFrame data is null.");
			return;
		}

		mData = data;
	}

	public void setMediaPacksize(int pack) {
		if (mSize > 0) {
			mSize = pack;
		}
	}

	/**
	 * Ceiling of contentLength over mSize: 2500 bytes with 1000-byte packets gives 3, an empty
	 * frame counts as 1, and the result is -1 without a frame or a positive size.
	 */
	public int getNetPackNumber() {
		int size = -1;

		if (null == mData || mSize <= 0) {
			return size;
		}

		int max = mData.contentLength;
		if (max > 0 && (max % mSize) == 0) {
			size = max / mSize;
		} else {
			size = max / mSize + 1;
		}

		return size;
	}

	public byte[] getNetPackData(int index) {
		byte[] data = null;

		if (index < 0 || null == mData) {
			return data;
		}

		// For index 2 of a 2500-byte frame with size 1000, pos is 2000 and 500 bytes are left, so
		// bytes 2000–2499 are returned; earlier indexes return a full 1000 bytes.
		int pos = index * mSize;
		int leftSize = Math.abs(mData.contentLength - pos);

		ByteArrayOutputStream temp = new ByteArrayOutputStream();

		if ((leftSize >= mSize) && (leftSize >= 0)) {
			temp.write(mData.content, pos, mSize);
		}

		if(leftSize < mSize && leftSize > 0){
			temp.write(mData.content, mSize*index, leftSize);
		}

		data = temp.toByteArray();

		return data;
	}

	/**
	 * Returns the raw type code as a byte, not a yes/no flag; assign must have run first.
	 */
	public byte isKeyFrame()
	{
		return (byte)mData.type;
	}

}
