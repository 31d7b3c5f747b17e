package com.tencent.qt.base.common;

import com.tencent.qt.base.listener.CdnUrlListener;
import com.tencent.qt.base.listener.ParseStreamListener;
import com.tencent.qt.base.voice.AudioFrameListener;

/**
 * 播放引擎
 *
 * 功能 : 视频码流、音频码流 解码引擎
 */
public interface MediaEngine
{
    void start();
    /**
     * The parse report and the CDN url report of the stream.
     */
    void setPlayerListener(ParseStreamListener listener);
    void setAudioListener(CdnUrlListener listener);
    //设置声音的frameListener
    void setVoiceListener(AudioFrameListener listener);
    //判断流接收状况的接口
    void setStreamStatusListener(StreamStatusListener listener);
    //判断网络状况的接口
    void setNetworkListener(NetworkListener listener);
    //设置对外参数
    boolean configure(RequestParameter request);
    void stop();
}
