/*
 * Receives raw response bytes from ResponseDispatcher or DelayedRequest.
 */
package com.tencent.hy.kernel.cmd;

/**
 * 这里处理的回包都是不经过任何处理过的
 */
public interface ResponseCallback {

    void onResponse(byte[] data);
}
