package com.tencent.od.core.av;

import com.tencent.od.common.IntState;

/** 音视频房间相关方法 */
public interface AVRoom extends IntState {
    /** AV房间基础状态 */
    int BASE = 0;
    /** AV房间已进入 */
    int OK = 2;
    /** AV房间进入中 */
    int ENTERING = 1;
    /** AV房间退出中 */
    int EXITING = 3;

    /** 按照UIN获得用户的音频对象, UIN为0时返回null  */
    UserAudio getUser(long longAvId);

    /** 在进入房间前设置房间号, 仅在未进入房间时可更改 */
    void setRoomId(long roomId);

    /**
     * 进入音视频房间, key为权限验证数据
     */
    boolean enterRoom(byte[] key);

    /**
     * Returns false when the exit cannot start or the SDK reports failure.
     */
    boolean exitRoom();

    /**
     * May return null.
     */
    AudioControlAlias getAudioControl();
}
