package com.tencent.wns.login;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * Runs one registration step. The key depends only on action, so two tasks with the same action
 * share one pending key.
 */
public final class RegisterTask extends PendingRequest
{
  public int action;
  private String accountName;
  private String extraKey;
  private int intArg1;
  private int intArg2;
  private int intArg3;
  private String text1;
  private String text2;
  private String text3;
  private int type;
  private String verifyValue;

  public RegisterTask()
  {
  }

  public RegisterTask(String paramString1, long paramLong, int paramInt1, int paramInt2, String paramString2, String paramString3, String paramString4, int paramInt3, int paramInt4, int paramInt5, String paramString5, String paramString6, String paramString7)
  {
    this.serviceName = paramString1;
    this.uin = paramLong;
    this.action = paramInt1;
    this.type = paramInt2;
    this.text1 = paramString2;
    this.text2 = paramString3;
    this.text3 = paramString4;
    this.intArg1 = paramInt3;
    this.intArg2 = paramInt4;
    this.intArg3 = paramInt5;
    this.accountName = paramString5;
    this.extraKey = paramString6;
    this.verifyValue = paramString7;
  }

  /**
   * For example, getRegisterKey(200) gives "Register#200".
   */
  public static String getRegisterKey(int paramInt) {
    return "Register#" + paramInt;
  }

  @Override
  public final String buildKey()
  {
    return getRegisterKey(this.action);
  }

  @Override
  public final void run()
  {
    int n;
    switch (this.action)
    {
    // Action 210 makes no SDK call and takes its code from defaultResult.
    case 210:
      n = WtLoginManager.defaultResult();
      break;
    case 230:
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RegRequestServerResendMsg(new WUserSigInfo()));
      break;
    case 220:
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RegRequestServerResendMsg(new WUserSigInfo()));
      break;
    case 250:
    {
      WtLoginManager localWtLoginManager3 = WtLoginHelper.getWtLogin();
      String str1 = this.accountName;
      String str2 = this.extraKey;
      String str3 = this.verifyValue;
      int k = this.type;
      WUserSigInfo localWUserSigInfo3 = new WUserSigInfo();
      // getBytes uses the platform default charset. A null accountName, extraKey or verifyValue
      // throws NullPointerException here.
      n = WtLoginManager.normalizeRet(localWtLoginManager3.RegGetAccount(str1.getBytes(), str2.getBytes(), str3.getBytes(), null, k, localWUserSigInfo3));
      break;
    }
    case 200:
    {
      String str1 = this.serviceName;
      int k = this.type;
      long l = this.uin;
      WtLoginManager localWtLoginManager2 = WtLoginHelper.getWtLogin();
      WUserSigInfo localWUserSigInfo2 = new WUserSigInfo();

      // A null serviceName throws NullPointerException here.
      n = WtLoginManager.normalizeRet(localWtLoginManager2.RegQueryAccount(k, str1.getBytes(), l, localWUserSigInfo2));
      break;
    }
    case 240:
      WtLoginManager localWtLoginManager1 = WtLoginHelper.getWtLogin();
      byte[] accountBytes = this.accountName.getBytes();
      WUserSigInfo localWUserSigInfo1 = new WUserSigInfo();
      n = WtLoginManager.normalizeRet(localWtLoginManager1.RegSubmitMsgChk(accountBytes, localWUserSigInfo1));
      break;

    default:
      n = 522;
    }

    // Any code other than 257 is dispatched immediately, because no callback will follow.
    if (n != 257)
    {
      RegisterResult localRegisterResult = new RegisterResult();
      localRegisterResult.errorCode = n;
      dispatch(localRegisterResult);
    }
  }
}
