/*
 * Downloader contract: Configure with a RequestParameter, three listener setters, and download and
 * stop operations.
 */
package com.tencent.qt.base.common;

public interface MediaDownloader
{
    void download();

    void stop();

    boolean Configure(final RequestParameter request);

    void setNetSenserListener(NetworkListener listener);
    void setOnMediaStreamStatusListener(StreamStatusListener listener);
    void setOnVideoFrameListener(DecodeListener listener);
}
