/*
 * Controls a player: register one VideoEventListener, send a command as a string key with an
 * object value and get an int back, and release it.
 */
package com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.interfaces;

public interface VideoPlayerControl {
    void setListener(VideoEventListener mListner);

    int sendCommand(String key, Object object);

    void release();
}
