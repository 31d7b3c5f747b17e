/*
 * Playback commands: buffer, play, set speed, and clear by timestamp.
 */
package com.tencent.qt.base.common;

public interface PlayerControl {
	void onBuffer();
	void onPlay();
	void onSpeed(float speed);
    int onClear(long time);
}
