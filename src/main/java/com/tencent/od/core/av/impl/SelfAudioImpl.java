/*
 * Local user's microphone switch: AudioSwitch decides when to call enableMic or disableMic, and
 * these drive the SDK audio controller and record the outcome in ENABLED_SEND.
 */
package com.tencent.od.core.av.impl;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.SelfAudio;

public final class SelfAudioImpl extends AudioSwitch implements SelfAudio
{
    SelfAudioImpl() {}

    @Override
    public void enableMic() {
        AVAudioCtrl avAudioCtrl = getAudioCtrl();
        if (null == avAudioCtrl) return;
        // ENABLED_SEND mirrors the SDK's return value, so a refused enable leaves it false; both
        // methods do nothing without a context.
        boolean result = avAudioCtrl.enableMic(true);
        this.setType(ENABLED_SEND, result);
    }

    @Override
    public void disableMic() {
        AVAudioCtrl avAudioCtrl = getAudioCtrl();
        if (null == avAudioCtrl) return;
        avAudioCtrl.enableMic(false);
        this.setType(ENABLED_SEND, false);
    }

    private static AVAudioCtrl getAudioCtrl() {
        AVCore avCore = ODCore.getAvSession();
        AVContext context = null;
        if (null != avCore) context = avCore.getSdkContext();
        if (null == context) return null;
        return context.getAudioCtrl();
    }
}
