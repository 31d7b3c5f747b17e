/*
 * Mutable holder for three values of independent types, all set through the constructor.
 */
package com.tencent.od.common.file;

/**
 * 三元组
 */
public final class Triple<A, B, C> {
    public A first;
    public B second;
    public C value;

    public Triple(A first, B second, C value) {
        this.first = first;
        this.second = second;
        this.value = value;
    }
}
