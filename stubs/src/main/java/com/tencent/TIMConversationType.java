package com.tencent;

/** Stand-in for the IM SDK: kinds of conversation. */
public enum TIMConversationType {
    Invalid, C2C, Group, System
}
