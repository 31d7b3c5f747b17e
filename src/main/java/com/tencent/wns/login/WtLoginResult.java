/*
 * Outcome of a login request as handed to WtLoginTaskCallback: the ticket packet, account details,
 * message and any verification picture; toString shows only whether the picture exists.
 */
package com.tencent.wns.login;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataPacket;

public final class WtLoginResult
  extends RequestResult
{
  public DataPacket a2Ticket;
  public AccountInfo accountInfo;
  public String errMsg;
  public byte[] verifyCodeImage;
  private String extra;

  @Override
  public final String toString()
  {
    return "WtLoginResult [a2Ticket=" + this.a2Ticket + ", accountInfo=" + this.accountInfo + ", verifyCodeImage=" + (this.verifyCodeImage != null ? "YES" : "N/A") + ", extra=" + this.extra + ", errCode=" + this.errorCode + ", errMsg=" + this.errMsg + "]";
  }
}
