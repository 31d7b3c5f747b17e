/*
 * Local user's audio; SelfAudioImpl sets its ENABLED_SEND type after each microphone toggle.
 */
package com.tencent.od.core.av;

/**  对异视讯房间中本人音频信息的管理 */
public interface SelfAudio extends UserAudio
{
    int ENABLED_SEND = 2;
}
