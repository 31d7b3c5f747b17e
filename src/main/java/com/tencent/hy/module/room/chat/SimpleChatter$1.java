/*
 * Callback for a chat send made over WNS. It logs the response and passes the response bytes,
 * together with the uptime recorded at send time, to SimpleChatter.reportChatResult.
 */
package com.tencent.hy.module.room.chat;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

public final class SimpleChatter$1
  implements WnsResponseCallback
{
  final SimpleChatter chatter;
  final long startTime;

  public SimpleChatter$1(SimpleChatter chatter, long startTime)
  {
    this.chatter = chatter;
    this.startTime = startTime;
  }
  
  @Override
  public final void onResponse(String cmd, byte[] data)
  {
    Logger2.info("SimpleChatter", "say onRecv");
    SimpleChatter.reportChatResult(data, this.startTime);
  }
}
