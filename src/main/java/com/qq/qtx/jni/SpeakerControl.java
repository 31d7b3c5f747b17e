/*
 * Logs a verbose trace, then passes the speaker flag straight to the native EnableSpeaker binding.
 */
package com.qq.qtx.jni;

import com.tencent.qt.base.util.LogFacade;

public final class SpeakerControl {

    public static void setSpeakerEnabled(boolean enable) {
    	LogFacade.verbose("AVTrace|NativeMethod", "EnableSpeaker");
    	NativeMethodJNI.EnableSpeaker(enable);
    }
}
