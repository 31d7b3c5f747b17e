/*
 * Holds the process-wide voice engine state: one eagerly created instance owns a Speaker and a
 * stored configured value, while static methods drive the native engine. initEngine loads and
 * configures the native module in a fixed order and starts it last. setScene and setUserId each
 * make one native call and return its result. AudioReceive calls initEngine and setScene when it
 * is constructed and setUserId(0) when it stops.
 */
package com.tencent.qt.base.voice;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.qt.base.util.LogFacade;

/**
 * VoiceEngine.
 */
public final class VoiceEngine
{
    /**
     * return instance VoiceEngine.
     * 
     * @return VoiceEngine
     */
    public static VoiceEngine getInstance()
    {
        return instance;
    }

    /**
     * init voice engine.
     */
    public static void initEngine()
    {
        try
        {
            LogFacade.verbose("AVTrace|NativeMethod", "LoadModule");
            // Module load, live mode and engine init come first; the processing switches, audio
            // format, codec and jitter delay follow, and Start2 runs last. An exception at any
            // step is printed, and the steps after it are skipped.
            NativeMethodJNI.LoadModule();
            LogFacade.verbose("AVTrace|NativeMethod", "SetLiveMode");
            NativeMethodJNI.SetLiveMode();
            LogFacade.verbose("AVTrace|NativeMethod", "InitEngine");
            NativeMethodJNI.InitEngine();
            LogFacade.verbose("AVTrace|NativeMethod", "EnableAEC");
            NativeMethodJNI.EnableAEC(false);
            LogFacade.verbose("AVTrace|NativeMethod", "EnableNS");
            NativeMethodJNI.EnableNS(true);
            LogFacade.verbose("AVTrace|NativeMethod", "EnableVAD");
            NativeMethodJNI.EnableVAD(false);
            NativeMethodJNI.EnableAGC(true);
            LogFacade.verbose("AVTrace|NativeMethod", "SetAudioFormat");
            NativeMethodJNI.SetAudioFormat(48000, 2, false);
            LogFacade.verbose("AVTrace|NativeMethod", "SetCodec");
            NativeMethodJNI.SetCodec(4106, true);
            LogFacade.verbose("AVTrace|NativeMethod", "SetJitterDelay");
            NativeMethodJNI.SetJitterDelay(400, 400, 1200);
            LogFacade.verbose("AVTrace|NativeMethod", "Start");
            NativeMethodJNI.Start2();
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * set voice scene.
     * 
     * @return result
     */
    public static int setScene()
    {
        LogFacade.verbose("AVTrace|NativeMethod", "SetScene");
        // A four-element flag array is passed to the native call together with the fixed command
        // values.
        int[] callFlag = new int[4];
        return NativeMethodJNI.Invoke(4002, 3, 3, callFlag);
    }

    /**
     * set voice user id.
     * 
     * @param id
     *            - voice user id.
     * @return result
     */
    public static int setUserId(long id)
    {
        LogFacade.verbose("AVTrace|NativeMethod", "SetUserID");
        return NativeMethodJNI.SetUserID(id);
    }

    /**
     * keep the engine's configured value.
     */
    public final void configure(long value)
    {
        holder.value = value;
    }

    private final ValueHolder holder = new ValueHolder();
    public final Speaker speaker = new Speaker();
    /**
     * Created when the class initializes, before any static method can run, so getInstance returns
     * this one object.
     */
    private static VoiceEngine instance = new VoiceEngine();
}
