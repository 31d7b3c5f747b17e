/*
 * Abstract Listener that keeps its payload Class in a public field set by the constructor.
 */
package com.tencent.hy.common.notification;

public abstract class TypedListener<T> implements Listener<T> {

    public Class<T> type;

    public TypedListener(Class<T> type) {
        this.type = type;
    }
}
