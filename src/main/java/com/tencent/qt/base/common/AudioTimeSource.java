/*
 * Exposes the audio playing time and the first buffered audio time.
 */
package com.tencent.qt.base.common;

public interface AudioTimeSource {
	int GetAudioPlayingTime();
	int GetAudioBufferFirstTime();
}
