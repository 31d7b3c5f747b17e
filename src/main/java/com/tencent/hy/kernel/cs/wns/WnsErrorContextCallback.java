/*
 * Error callback that also receives the WnsRequest context from WnsReceiverWrapper.
 */
package com.tencent.hy.kernel.cs.wns;

/**
 * 通过WNSRequest请求的回包错误，回调时可以顺便传递上下文信息
 */
public interface WnsErrorContextCallback extends WnsErrorCallback {

    public void onErrorWithContext(int errCode, Object context);
}
