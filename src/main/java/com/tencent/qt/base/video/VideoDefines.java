/*
 * Shared video constants: channel type codes, the 320×240 default frame size, the H.264 codec id,
 * normal and key frame type codes, and four interval values.
 */
package com.tencent.qt.base.video;

public class VideoDefines {
	public final static int VIDEO_TYPE_Entertainment = 0; // 0 娱乐频道
	public final static int VIDEO_TYPE_Game = 1; // 1 游戏频道
	public final static int VIDEO_TYPE_Desktop = 2; // 2 桌面频道
	public static final int DEFAULT_VIDEO_WIDTH = 320; // 视频默认宽度
	public static final int DEFAULT_VIDEO_HEIGHT = 240; // 视频默认高度

	public static final int VIDEO_CODEC_H264 = 1;

	public static final int FRAME_TYPE_NORMAL = 1; // 正常帧
	public static final int FRAME_TYPE_KEY = 2; // 关键帧

	/**
	 * The interval values are ordered ultra (10) < fast (20) < default (40) < slow (100).
	 */
	public final static int FAST_VIDEO_ACC_INTERVAL = 20;
	public final static int DEFAULT_VIDEO_ACC_INTERVAL = 40;
	public final static int SLOW_VIDEO_ACC_INTERVAL = 100;
	public final static int ULTRA_VIDEO_ACC_INTERVAL = 10;

}
