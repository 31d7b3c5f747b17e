/*
 * Callback that receives a string key together with a payload of type T.
 */
package com.tencent.hy.common.notification;

public interface KeyedListener<T> {
    void onKeyedEvent(String key,T payload);
}
