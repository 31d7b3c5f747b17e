package com.tencent.od.core.av;

/**  对异视讯房间中对方的音频信息的管理. */
public interface RemoteAudio extends UserAudio {
}
