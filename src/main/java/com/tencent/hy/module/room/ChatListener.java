package com.tencent.hy.module.room;

import com.tencent.hy.module.room.chat.ChatEvent;

/**
 * 聊天消息回调
 */
public interface ChatListener {

    /**
     * 当房间聊天消息回调
     *
     * @param message 聊天消息
     */
    void onChatMessage(ChatEvent message);
}
