/*
 * Builds rich chat messages: the provider wraps a PushNotification merged from the inner bytes,
 * and the views are RichChatMsgView instances.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import luckdrawpush.push.PushNotification;

public class RichChatMsgFactory extends ChatMsgFactory {
  private static final String TAG = "i";

  public RichChatMsgFactory(byte[] rawPushBytes) {
    super(rawPushBytes);
  }

  @Override
  public final ChatMsgView createView(Context context) {
    return new RichChatMsgView(context);
  }

  @Override
  protected final BaseChatMsgProvider createProvider(byte[] rawPushBytes) {
    PushNotification msg;
    // A malformed payload is logged and null is returned, so the inherited provider field stays
    // null and callers have to check it.
    try {
      msg = com.google.protobuf.nano.MessageNano.mergeFrom(new PushNotification(), rawPushBytes, 0, rawPushBytes.length);
      return new RichChatMsgProvider(msg);
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
      Log.d(TAG, "Parse RawMessagePush from bytes error");
    }
    return null;
  }
}
