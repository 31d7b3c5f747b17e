package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK: a message, its elements, and once sent its sender and conversation. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    String sender = "";
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
