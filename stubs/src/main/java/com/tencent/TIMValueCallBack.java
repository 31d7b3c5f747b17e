package com.tencent;

/** Stand-in for the IM SDK: the outcome of a call with a value. */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
