/*
 * Response callback that also receives the WnsRequest context; WnsReceiverWrapper prefers it.
 */
package com.tencent.hy.kernel.cs.wns;

/**
 * 通过WNSRequest请求的回包，回调时可以顺便传递上下文信息
 */
public interface WnsResponseContextCallback extends WnsResponseCallback{

    public void onResponseWithContext(byte[] data, Object context);
}
