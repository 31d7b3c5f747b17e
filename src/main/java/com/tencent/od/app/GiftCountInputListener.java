/*
 * Base event listener that accepts only GiftCountInputEvent posts and dispatches them by action to
 * two overridable hooks, both empty by default.
 */
package com.tencent.od.app;

import com.tencent.od.common.eventcenter.EventListener;

public abstract class GiftCountInputListener implements EventListener {

    @Override
    public final void onEvent(String eventId, Object eventArg) {
        // Events with another id or payload type are ignored. onEvent is final, so subclasses
        // react only through the hooks.
        if (!GiftCountInputEvent.eventName.equals(eventId)) {
            return;
        }
        if (!(eventArg instanceof GiftCountInputEvent)) {
            return;
        }
        GiftCountInputEvent inputEvent = (GiftCountInputEvent)eventArg;
        if (inputEvent == null) {
            return;
        }
        if (inputEvent.action == GiftCountInputEvent.ActionType.ActionType_ShowInputBar) {
            onShowInputBar();
        }
        else if (inputEvent.action == GiftCountInputEvent.ActionType.ActionType_InputFinish) {
            // A null action matches neither branch and is dropped.
            onInputFinish(inputEvent.text);
        }
    }

    protected void onShowInputBar() {}
    protected void onInputFinish(String text) {}
}
