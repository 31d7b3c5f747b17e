/*
 * Response callback whose two handlers both return false and do nothing with the data or error
 * code they receive.
 */
package com.tencent.od.app.notice;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

public final class NoticeProtocol$1
  implements ODCSChannel.ResponseCallback
{
  final NoticeProtocol protocol;

  public NoticeProtocol$1(NoticeProtocol protocol)
  {
    this.protocol = protocol;
  }

  public final boolean onRawResponse(byte[] data, int errorCode)
  {
    return false;
  }

  public final boolean onResult(byte[] data, byte[] extra, int seq, int errorCode, String errorMsg)
  {
    return false;
  }
}
