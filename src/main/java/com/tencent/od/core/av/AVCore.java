/*
 * Contract for the audio-video session entry point: an IntState tracking the SDK context lifecycle
 * that opens the single room and exposes the SDK context and endpoint registry.
 */
package com.tencent.od.core.av;

import com.tencent.av.sdk.AVContext;
import com.tencent.od.common.IntState;
import com.tencent.od.core.av.impl.AudioManager;

/** 异视讯综合管理器. 音视频会话的入口  */
public interface AVCore extends IntState {
    /*  状态值 */
    /** 启动异视讯前的状态 */
    int AVCORE_BEFORE_START = 0;
    /** 异视讯正在启动 */
    int AVCORE_STARTING = 1;
    /** 异视讯正常 */
    int AVCORE_OK = 2;
    /** 异视讯正在停止 */
    int AVCORE_STOPPING = 4;

    AVRoom openRoom(long roomId);
    AVRoom getRoom();
    AVContext getSdkContext();
    AudioManager getEndpointRegistry();
}
