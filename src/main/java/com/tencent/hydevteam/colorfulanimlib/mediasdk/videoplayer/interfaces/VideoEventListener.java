/*
 * Callbacks a video player sends to its listener: readiness, error codes, media format changes,
 * buffering on and off, raw byte data, stop and new frame sizes.
 */
package com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.interfaces;

import android.media.MediaFormat;

public interface VideoEventListener {
    void onReady();

    void onErrorCode(int playerCode);

    void onFormatChanged(MediaFormat mediaFormat);

    void onBufferingChanged(boolean buffering);

    void onDataReceived(byte[] data);

    void onStop();

    void onSizeChanged(int width, int height);
}
