package com.tencent.od.core.av;

import com.tencent.od.common.MultiTypeState;

/**
 * 音视频控制，用于控制音频设备的开关和状态 <br>
 * 底层维护一个MultiTypeState。
 */
public interface AudioControl extends MultiTypeState {
    /** 表示请求使用音频设备的状态 */
    int DST_AUDIO_DEVICE = 1;

    /* 逻辑控制， 请求启禁音频设备 */
    void setEnabled(boolean boolEnabled);
    /** 关闭音频设备 */
    void disableMic();
    /** 打开音频设备 */
    void enableMic();
}
