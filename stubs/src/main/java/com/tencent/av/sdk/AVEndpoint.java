package com.tencent.av.sdk;

/** Stand-in for the audio/video SDK: one member of an AV room and the streams it sends. */
public class AVEndpoint {
    private final String id;
    private final boolean audio;
    private final boolean cameraVideo;

    AVEndpoint(String id, boolean audio, boolean cameraVideo) {
        this.id = id;
        this.audio = audio;
        this.cameraVideo = cameraVideo;
    }

    public String getId() {
        return id;
    }

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasCameraVideo() {
        return cameraVideo;
    }
}
