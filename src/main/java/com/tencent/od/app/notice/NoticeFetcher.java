package com.tencent.od.app.notice;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.NoticePush;
import com.tencent.od.core.PushDispatcher;

/**
 * Holds the latest notice text for the account in uin, and whether a notice exists. Pushes
 * arriving through channelListener and request results both update these values, and each update
 * is reported through callback. The fields are public so that helper classes read and write them
 * directly.
 */
public final class NoticeFetcher
{
  public NoticeCallback callback;
  public String content = "";
  public boolean hasNotice = false;
  public PushDispatcher.PushListener channelListener = new PushDispatcher.PushListener()
  {
    public final void onPush(byte[] data, int cmd)
    {
      // only the notice push command is handled
      if (cmd == 4029)
      {
        NoticePush push;
        try
        {
          push = MessageNano.mergeFrom(new NoticePush(), data, 0, data.length);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          e.printStackTrace();
          return;
        }
        // Pushes addressed to any other account are dropped, so uin must hold the current account
        // before matching pushes can take effect.
        if (push.uin != NoticeFetcher.this.uin)
          return;
        String pushedContent = push.notice.content;
        NoticeFetcher.this.content = pushedContent;
        // A push carries no visibility flag here, so non-empty content alone decides whether a
        // notice exists.
        NoticeFetcher.this.hasNotice = (!NoticeFetcher.this.content.isEmpty());
        if (NoticeFetcher.this.callback != null)
          NoticeFetcher.this.callback.onResult(NoticeFetcher.this.hasNotice);
      }
    }
  };
  public NoticeProtocol protocol = new NoticeProtocol();
  public long uin = 0L;

  public static abstract interface NoticeCallback
  {
    public abstract void onResult(boolean hasNotice);
  }
}
