package com.tencent.hy.module.room;

/**
 * Posted when the voice engine cannot open the microphone.
 */
public class OpenMicFailEvent {
    public int errorCode;
}
