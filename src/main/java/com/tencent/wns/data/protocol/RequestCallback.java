/*
 * Receives a request's outcome: a decoded result through onResult, raw reply bytes through onPush,
 * or a code and message through onError.
 */
package com.tencent.wns.data.protocol;

/**
 * 请求结果回调
 */
public interface RequestCallback {
    void onResult(long uin, int resultCode, Object result, boolean hasNext);

    void onPush(long uin, boolean hasNext, byte[] pushData);

    void onError(long uin, int errCode, String errMsg);
}
