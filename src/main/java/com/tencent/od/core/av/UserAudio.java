package com.tencent.od.core.av;

/** 对音视频房间中用户音频信息的管理. 信息为可监听状态 */
public interface UserAudio extends AudioControl
{
    /** 设置用户是否有推音频 */
    int HAS_AUDIO_STREAM = 3;
}
