package com.tencent;

/** Stand-in for the IM SDK: the outcome of a call without a value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
