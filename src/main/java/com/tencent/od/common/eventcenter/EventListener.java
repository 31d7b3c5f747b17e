/*
 * Callback that EventCenter invokes with the event id and its payload.
 */
package com.tencent.od.common.eventcenter;

public interface EventListener<T> extends IODObservable.Event {
    void onEvent(String id, T obj);
}
