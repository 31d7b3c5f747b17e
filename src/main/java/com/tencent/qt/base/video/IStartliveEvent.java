/*
 * Single no-argument callback that implementers use to react to a request to stop the video.
 */
package com.tencent.qt.base.video;

/**
 * 请求停止视频
 *
 */
public interface IStartliveEvent {
	 void onRequestStopvideo();
}
