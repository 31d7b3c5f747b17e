package com.tencent.av.sdk;

/** Stand-in for the audio/video SDK: the outcome of an asynchronous call. */
public interface AVCallback {
    void onComplete(int result, String info);
}
