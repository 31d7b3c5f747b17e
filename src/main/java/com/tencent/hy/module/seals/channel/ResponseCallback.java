/*
 * Receives the outcome of a sent command: raw reply bytes, or an error code with a note.
 */
package com.tencent.hy.module.seals.channel;

public interface ResponseCallback {
    void onRecv(byte[] data);
    void onError(int errorCode, String extraMsg);
}
