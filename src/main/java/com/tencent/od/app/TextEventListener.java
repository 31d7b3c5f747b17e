/*
 * Base event listener that passes the text of TextInputEvent posts to onText, which does nothing
 * unless overridden.
 */
package com.tencent.od.app;

import com.tencent.od.common.eventcenter.EventListener;

/**
 * 文字输入事件监听器
 */
public abstract class TextEventListener implements EventListener {

    @Override
    public final void onEvent(String eventId, Object payload) {
        // Other event ids and payload types are ignored, and onEvent is final.
        if (!TextInputEvent.eventName.equals(eventId)) {
            return;
        }
        if (!(payload instanceof TextInputEvent)) {
            return;
        }

        TextInputEvent event = (TextInputEvent)payload;
        if (event == null) {
            return;
        }
        onText(event.text);
    }

    public void onText(String text) {
    }
}
