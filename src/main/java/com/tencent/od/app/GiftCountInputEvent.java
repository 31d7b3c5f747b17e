/*
 * Event payload for gift count input, posted through ODFacade under this class's name, with one
 * factory method for each of the two actions.
 */
package com.tencent.od.app;

import com.tencent.od.common.ODFacade;

public class GiftCountInputEvent {

    /**
     * The key that GiftCountInputListener compares event ids against.
     */
    public static final String eventName = GiftCountInputEvent.class.getName();

    public String text;
    public ActionType action;

    public static enum ActionType {
        ActionType_ShowInputBar,
        ActionType_InputFinish,
    }

    public static void showInputBar() {
        GiftCountInputEvent event = new GiftCountInputEvent();
        event.action = ActionType.ActionType_ShowInputBar;
        // text stays null for this action.
        ODFacade.postEvent(eventName, event);
    }

    public static void finishInput(String text) {
        GiftCountInputEvent event = new GiftCountInputEvent();
        event.action = ActionType.ActionType_InputFinish;
        event.text = text;
        ODFacade.postEvent(eventName, event);
    }
}
