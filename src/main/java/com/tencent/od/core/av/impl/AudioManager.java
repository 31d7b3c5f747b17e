/*
 * Holds the per-user audio registry and switches the SDK audio devices on room entry and exit. The
 * endpoints map, keyed by numeric user id, is filled lazily by RoomController.getUser, and the
 * static initAudio is called from AVController's room listener.
 */
package com.tencent.od.core.av.impl;

import android.util.Log;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.UserAudio;

import java.util.HashMap;

/** 音频组件 */
public final class AudioManager {
    public static final class EndpointEntry {
        UserAudio audio;
    }
    private static String TAG = "ODAV";

    HashMap<Long, EndpointEntry> endpoints = new HashMap<Long, EndpointEntry>();

    /** 外部传入是否初始化音频设备. true: 可以访问音频设备 false: 禁止访问设备. */
    public static void initAudio(boolean beInitAudio)
    {
        Log.d(TAG, "initAudio isInit=" + beInitAudio);
        AVAudioCtrl avAudioCtrl = null;

        AVCore avCore = ODCore.getAvSession();
        if (null != avCore) {
            AVContext context = avCore.getSdkContext();
            if (null != context) {
                avAudioCtrl = context.getAudioCtrl();
            }
        }

        // If there is no session, context or audio controller, the call does nothing.
        if (null == avAudioCtrl) {
            return;
        }

        // The speaker follows the flag, but the microphone is forced off in both cases;
        // SelfAudioImpl turns it on later.
        if (beInitAudio) {
            avAudioCtrl.startTRAEService();
        } else {
            avAudioCtrl.stopTRAEService();
        }
        // 开关扬声器
        avAudioCtrl.enableSpeaker(beInitAudio);
        // 默认关闭麦克风
        avAudioCtrl.enableMic(false);
    }
}
