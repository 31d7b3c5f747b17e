/*
 * Receives the command and unwrapped reply bytes of a WNS request.
 */
package com.tencent.hy.kernel.cs.wns;

/**
 * WnsClient.sendRequest 的回包回调
 */
public interface WnsResponseCallback {

    void onResponse(String cmd, byte[] data);
}
