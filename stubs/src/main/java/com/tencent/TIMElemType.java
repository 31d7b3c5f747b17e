package com.tencent;

/** Stand-in for the IM SDK: kinds of message element. */
public enum TIMElemType {
    Invalid, Text, Face, Custom
}
