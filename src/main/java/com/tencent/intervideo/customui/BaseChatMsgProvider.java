package com.tencent.intervideo.customui;

/***
 * 聊天消息的数据提供类，由{@link ChatMsgFactory}根据pb数据创建.
 *
 * @see ChatMsgFactory
 * @see ChatMsgView
 */
public abstract class BaseChatMsgProvider {
}
