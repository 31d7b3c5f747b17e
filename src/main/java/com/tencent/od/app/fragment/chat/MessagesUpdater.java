/*
 * Applies one refresh batch to ChatListAdapter on the main thread: it optionally clears the shown
 * list, appends the batch in order, then notifies the ListView.
 */
package com.tencent.od.app.fragment.chat;

import java.util.List;

/**
 * 用于更新UI的Runnable
 */
final class MessagesUpdater implements Runnable {
    final ChatListAdapter adapter;
    final boolean clear;
    final List messages;

    MessagesUpdater(ChatListAdapter adapter, boolean clear, List<ChatListAdapter.ChatListItem> messages) {
        this.adapter = adapter;
        this.clear = clear;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (clear) {
            adapter.messages.clear();
        }
        adapter.messages.addAll(messages);
        adapter.notifyDataSetChanged();
    }
}
