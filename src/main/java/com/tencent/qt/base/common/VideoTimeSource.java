/*
 * Exposes the current video frame time and first buffered video timestamp.
 */
package com.tencent.qt.base.common;

public interface VideoTimeSource {
	int getCurrentFrameTime();
	int getVideoBufferFirstTS();
}
