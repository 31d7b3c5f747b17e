/*
 * Contract for a video encoder plus the pixel helpers around it: I420 cropping, I420 to NV12 or
 * RGBA, NV21 to I420 with optional rotation, YV12 to NV21 for camera frames, and image clear and
 * beauty settings that take a 4×4 matrix as bytes.
 */
package com.tencent.qt.base.video;

public interface VideoEncoder {
	boolean create(int width, int height, int fps, int bitrate, Object oJson);

	int encode(byte[] frameIn, long timeStamp, VideoFrame frameOut);

	int I420CLIP(byte[] src_frame, int src_width, int src_height, byte[] dst_frame, int dst_width, int dst_height);
	
	int I420TONV12(byte[] src_frame,byte[] dst_frame, int src_width, int src_height);
	
	int I420TORGBA(byte[] src_frame, byte[] dst_frame, int src_width, int src_height);
	
	int nv21toi420androtate(byte[] nv21_src, byte[] i420_dst, int width, int height, int nRotateMode, int isRotate);
	
	//摄像头采集的  yv12 摄像头方案变换
	int yv12tonv21(byte[] src_frame,byte[] dst_frame, int w, int h);
	
	int setImageclear(int mode, int level, byte[] Matrix44);
	
	//美颜强度
	int setImagebeauty(int beauty, byte[] Matrix44); 
	
	void release();

}
