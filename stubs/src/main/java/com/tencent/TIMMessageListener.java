package com.tencent;

import java.util.List;

/** Stand-in for the IM SDK: receives the messages that arrive. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
