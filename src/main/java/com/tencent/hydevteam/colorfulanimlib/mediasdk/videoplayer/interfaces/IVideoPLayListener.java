/*
 * Callbacks a video player reports to: preparation, an int error, long progress values and
 * completion.
 */
package com.tencent.hydevteam.colorfulanimlib.mediasdk.videoplayer.interfaces;

public interface IVideoPLayListener {
    void onPrepared();

    void onError(final int mCount);

    void onProgress(final long mCount);

    void onCompletion();
}
