package com.tencent.qt.base.voice;

/**
 * value holder.
 */
public final class ValueHolder
{
    /**
     * save the value.
     */
    public long value = 0;
}
