/*
 * Turns a raw outer push into a chat message factory. Only type 3 gives a RichChatMsgFactory built
 * from the inner data; any other type, a null parse result or a parse failure yields null.
 */
package com.tencent.intervideo.customui;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import luckdrawpush.push.PushBytes;

public final class RawPushParser {
  public static ChatMsgFactory parse(byte[] rawPushBytes) {
    PushBytes push;
    try {
      push = PushBytes.parseFrom(rawPushBytes);
      if (push != null) {
        if (push.type == 3) {
          return new RichChatMsgFactory(push.data);
        } else {
          return null;
        }
      }
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
      Log.d("RawPushHandler", "Parse RawMessagePush from bytes error");
    }

    return null;
  }
}
