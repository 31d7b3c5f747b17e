/*
 * Declares the static native bindings into the audio engine libraries. Each method is implemented
 * in native code and is usable only once the static block below has loaded both libraries. Calls
 * pass straight through, so argument checks and return codes are defined on the native side.
 */
package com.qq.qtx.jni;

public class NativeMethodJNI{
    static 
    {
        // Load the native library.
        try {
            // TRAE_QT is loaded before AudioEngine; if it fails, loading AudioEngine is never
            // attempted.
            System.loadLibrary("TRAE_QT");
            System.loadLibrary("AudioEngine");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load TRAE_QT.\n" + e);
        	// Exits the whole JVM with status 1, so callers never see the link error or a
        	// half-loaded class.
        	System.exit(1);
        }
    }
    public static final native int SetUserID(long UID);
    public static final native int SetAnchorID(long AID);
    public static final native int SetJitterSinkCallback(Object obj);
    public static final native int SetJitterDelay(int nMinDelay, int nMaxDelay, int nTargetDelay);
    public static final native int SetLiveMode();
    public static final native int SetAudioFormat(int nCodec, int nChannel, boolean bFileFormat);
    public static final native int SetCodec(int nCodec, boolean bSet);
    public static final native void InitEngine();
    public static final native void Start2();
    public static final native void LoadModule();
    
	public static final native int Invoke(int nAPIID, int nChID, int nLen, int[] rParam);
    public static final native void EnableSpeaker(boolean agc);
    public static final native void EnableAGC(boolean agc);
    public static final native void EnableAEC(boolean ec);
    public static final native void EnableVAD(boolean vad);
    public static final native void EnableNS(boolean enable);
    public static final native int ReceiveNetPacket(byte[] data, int nDataLenth, long lSSRC, long lTimeStamp, short nSeqNum, int nTag);
}
