/*
 * A factory parses raw message bytes into a provider when it is constructed and later builds the
 * view that shows it. createProvider runs inside this constructor, before any subclass fields are
 * initialized.
 */
package com.tencent.intervideo.customui;

import android.content.Context;

/**
 * 每条消息都由工厂类根据原始数据创建其数据提供类{@link BaseChatMsgProvider}，
 * 并创建展示该消息的视图{@link ChatMsgView}.
 *
 * @see BaseChatMsgProvider
 * @see ChatMsgView
 */
public abstract class ChatMsgFactory {
  private static final String TAG = "a";

  public BaseChatMsgProvider provider;

  public ChatMsgFactory(byte[] rawMsg) {
    provider = createProvider(rawMsg);
  }

  protected abstract BaseChatMsgProvider createProvider(byte[] rawMsg);

  public abstract ChatMsgView createView(Context context);
}
