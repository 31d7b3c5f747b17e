package com.tencent.qt.base.voice;

/**
 * receive audio stream listener.
 * 
 */
public interface AudioFrameListener
{
    /**
     * callback function.
     * 
     * @param data - buffer.
     */
    void onFrame(byte[] data, long length, short seq, long timestamp, long ssrc);
}
