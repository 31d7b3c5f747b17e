/*
 * Error callback for a chat send made over WNS. It logs the error code and reports action
 * 0x307_0x01 with result -1, the error code as res1, and the time elapsed since the send.
 */
package com.tencent.hy.module.room.chat;

import android.os.SystemClock;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class SimpleChatter$2
  implements WnsErrorCallback
{
  final SimpleChatter chatter;
  final long startTime;

  public SimpleChatter$2(SimpleChatter chatter, long startTime)
  {
    this.chatter = chatter;
    this.startTime = startTime;
  }
  
  @Override
  public final void onError(int errorCode)
  {
    Logger2.error("SimpleChatter", "say onError :" + errorCode);
    // timestr is the uptime now minus the uptime captured when sendText issued the request.
    new ReportHelper.ReportBuilder().setAction("0x307_0x01").addParam("result", -1).addParam("res1", String.valueOf(errorCode)).addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - this.startTime)).report();
  }
}
