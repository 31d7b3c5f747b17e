package com.tencent.hy.module.room;

/**
 * Network change for the video stream: code -3 no network, -4 network back.
 */
public class VideoNetEvent {
    public int code;
    public Object data;
}
