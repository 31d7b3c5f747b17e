/*
 * Defers microphone switching until the AV session reports that it is inside a room (value 3).
 * setEnabled records the requested device state and switches at once if the session is already in
 * the room; otherwise it stores the request and subscribes to the session, then applies it and
 * unsubscribes on the first value 3. Subclasses supply enableMic and disableMic.
 */
package com.tencent.od.core.av.impl;

import com.tencent.od.common.BaseMultiTypeState;
import com.tencent.od.common.IntState;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.AudioControl;

/** 音频开关实现. 未进入音视频房间时，等进入后再执行开关操作 */
public abstract class AudioSwitch extends BaseMultiTypeState implements IntState.IntStateListener, AudioControl {

    /** 待执行的开关操作: 2为打开, 1为关闭 */
    private int pendingState = 0;

    @Override
    public final void setEnabled(boolean enable)
    {
        if (enable == this.isTypeOne()) return;
        this.setType(AudioControl.DST_AUDIO_DEVICE, enable);
        AVCore avCore = ODCore.getAvSession();
        if (null == avCore) return;

        // 3: 已进入音视频房间
        if (3 == avCore.getValue()) {
            applyState(enable);
            return;
        }

        // Only the latest request is kept: calling true and then false before entry ends in
        // disableMic.
        pendingState = enable ? 2 : 1;
        avCore.getObManager().register(this);
    }

    private void applyState(boolean enable) {
        if (enable) enableMic();
        else disableMic();
    }

    @Override
    public void onValueChanged(int state) {
        if (state == 3) {
            AVCore avCore = ODCore.getAvSession();
            if (null != avCore) {
                avCore.getObManager().unregister(this);
            }

            applyState(pendingState == 2);
        }

    }
}
