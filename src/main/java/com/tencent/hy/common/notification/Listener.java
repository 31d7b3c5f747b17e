/*
 * Callback that receives one payload of type T for each event.
 */
package com.tencent.hy.common.notification;

public interface Listener<T> {
    void onEvent(T payload);
}
