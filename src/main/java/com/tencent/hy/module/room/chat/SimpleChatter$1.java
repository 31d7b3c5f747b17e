package com.tencent.hy.module.room.chat;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

/**
 * Reply callback for a send. It reports the response with the time elapsed since startTime, an
 * uptimeMillis value.
 */
public final class SimpleChatter$1
  implements WnsResponseCallback
{
  final SimpleChatter chatter;
  final long startTime;

  public SimpleChatter$1(SimpleChatter paramSimpleChatter, long paramLong)
  {
    this.chatter = paramSimpleChatter;
    this.startTime = paramLong;
  }
  
  @Override
  public final void onResponse(String paramString, byte[] paramArrayOfByte)
  {
    Logger2.info("SimpleChatter", "say onRecv");
    SimpleChatter.reportChatResult(paramArrayOfByte, this.startTime);
  }
}
