package com.tencent.hy.module.room;

/**
 * Network change for the audio stream: code -3 no network, -4 network back.
 */
public class AudioNetEvent {
    public int code;
}
