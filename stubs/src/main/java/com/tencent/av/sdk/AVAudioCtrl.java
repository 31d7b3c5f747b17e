package com.tencent.av.sdk;

/** Stand-in for the audio/video SDK's audio device control: there is no device; it keeps the switches' states. */
public class AVAudioCtrl {
    private boolean service;
    private boolean speaker;
    private boolean mic;

    public boolean startTRAEService() {
        return service = true;
    }

    public boolean stopTRAEService() {
        service = false;
        return true;
    }

    public boolean enableSpeaker(boolean on) {
        speaker = on;
        return true;
    }

    public boolean enableMic(boolean on) {
        mic = on;
        return true;
    }

    public boolean isMicOn() {
        return mic;
    }

    public boolean isSpeakerOn() {
        return speaker;
    }

    public String getQualityTips() {
        return "service=" + service + " mic=" + mic + " speaker=" + speaker;
    }
}
