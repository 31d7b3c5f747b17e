package com.tencent;

/** Stand-in for the IM SDK: one element of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
