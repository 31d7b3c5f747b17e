/*
 * Shared event key, and a listener base that forwards only events whose key equals eventKey and
 * ignores the value; a null key throws NullPointerException.
 */
package com.tencent.od.core.protocol;

import com.tencent.od.common.eventcenter.EventListener;

public class EventKeys {
    public static final class Counter {
        public int count = 0;

        public Counter() {
        }
    }

    /** eventKey表示接收的广播事件是否是需要处理的事件。 */
    public static final String eventKey = "com.tencent.od.core.a.a";

    public static abstract class KeyedEventListener implements EventListener {
        @Override
        public final void onEvent(String key, Object value) {
            if (key.equals(eventKey)) {
                onEventKeyMatched();
            }
        }
        public abstract void onEventKeyMatched();
    }
}
