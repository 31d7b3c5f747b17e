/*
 * Holds level, sample count, base time and user id state for one speaker; reset zeroes only
 * baseTime and disables native speaker output.
 */
package com.tencent.qt.base.voice;

import com.qq.qtx.jni.SpeakerControl;

/**
 * a speaker.
 * 
 */
public final class Speaker
{
    
	final String tag = "AVTrace|Speaker";
	public final int[] levels = new int[4];
	public long sampleCount = 0;
	public long baseTime = 0;
	public long uid = 0;
	/**
	 * reset audio.
	 */
    public final void reset()
    {
        baseTime = 0;
        SpeakerControl.setSpeakerEnabled(false);
    }
    
}
