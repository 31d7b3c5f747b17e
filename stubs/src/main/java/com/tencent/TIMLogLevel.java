package com.tencent;

/** Stand-in for the IM SDK: log levels. */
public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
