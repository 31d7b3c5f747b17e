package com.tencent.hy.kernel.cs.wns;

/**
 * WnsClient.sendRequest 的出错回调
 * 
 * 注意与CS通道的 ErrorCallback 区分
 */
public interface WnsErrorCallback {

    /**
     * Distinct from the CS channel's ErrorCallback. WnsReceiverWrapper prefers onErrorWithContext
     * when it is implemented.
     */
    public void onError(int errCode);
}
