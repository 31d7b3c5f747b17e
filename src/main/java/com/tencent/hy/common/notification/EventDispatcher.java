package com.tencent.hy.common.notification;

public interface EventDispatcher {
    /**
     * dispatch the event to a listener
     */
    void dispatch(int index, Object... args);
}
