/*
 * Outcome of a verification request, filled by WtLoginHelper.onVerifyResult. toString prints
 * appName as a byte list and decodes errMsg with the platform charset, printing it empty when
 * null.
 */
package com.tencent.wns.login;

import java.util.Arrays;

public final class WtStatePassResult extends RequestResult
{
  byte[][] extraBlobs;
  public int action;
  public byte[] appName;
  public byte[] errMsg;
  long sequence;
  public String userAccount;

  @Override
  public final String toString()
  {
    return "WtStatePassResult [action=" + this.action + ", userAccount=" + this.userAccount + ", appName=" + Arrays.toString(this.appName) + ", errMsg=" + (this.errMsg == null ? "" : new String(this.errMsg)) + ", ret=" + this.errorCode + "]";
  }
}
