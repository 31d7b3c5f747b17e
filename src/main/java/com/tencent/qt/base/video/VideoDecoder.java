/*
 * Contract for a video decoder that turns VideoFrame input into VideoImage output.
 */
package com.tencent.qt.base.video;

public interface VideoDecoder {
	boolean create(int type, int srcformat, Object oJson);

	int decode(VideoFrame frameIn, VideoImage frameOut);

	void release();

	void stopDecode();

}
