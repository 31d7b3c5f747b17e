/*
 * Runs one registration step, chosen by action, against the shared login manager. Each step's
 * return code goes through normalizeRet. Any code other than 257 is dispatched at once as a
 * RegisterResult error. A 257 dispatches nothing here, so the outcome must come later from
 * WtLoginHelper.onRegResult, which completes the task under the key "Register#" plus action.
 */
package com.tencent.wns.login;

import oicq.wlogin_sdk.request.WUserSigInfo;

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

  public RegisterTask(String serviceName, long uin, int action, int type, String text1, String text2, String text3, int intArg1, int intArg2, int intArg3, String accountName, String extraKey, String verifyValue)
  {
    this.serviceName = serviceName;
    this.uin = uin;
    this.action = action;
    this.type = type;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.intArg1 = intArg1;
    this.intArg2 = intArg2;
    this.intArg3 = intArg3;
    this.accountName = accountName;
    this.extraKey = extraKey;
    this.verifyValue = verifyValue;
  }

  /**
   * The key depends only on action, so two tasks with the same action share one key; for example,
   * action 250 gives "Register#250".
   */
  public static String getRegisterKey(int action) {
    return "Register#" + action;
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
      // accountName, extraKey and verifyValue must be non-null for this action, because getBytes
      // is called on each of them.
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RegGetAccount(this.accountName.getBytes(), this.extraKey.getBytes(), this.verifyValue.getBytes(), null, this.type, new WUserSigInfo()));
      break;
    }
    case 200:
    {
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RegQueryAccount(this.type, this.serviceName.getBytes(), this.uin, new WUserSigInfo()));
      break;
    }
    case 240:
      n = WtLoginManager.normalizeRet(WtLoginHelper.getWtLogin().RegSubmitMsgChk(this.accountName.getBytes(), new WUserSigInfo()));
      break;

    default:
      // An unknown action fails with code 522 without calling the manager.
      n = 522;
    }

    if (n != 257)
    {
      RegisterResult result = new RegisterResult();
      result.errorCode = n;
      dispatch(result);
    }
  }
}
