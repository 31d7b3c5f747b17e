/*
 * Login adapter: casts request and result to WtLoginTask and WtLoginResult and passes them to
 * onLoginComplete.
 */
package com.tencent.wns.login;

public abstract class WtLoginTaskCallback
  implements RequestCallback
{
  public abstract void onLoginComplete(WtLoginTask task, WtLoginResult result);

  @Override
  public final void onResult(PendingRequest request, RequestResult result)
  {
    onLoginComplete((WtLoginTask)request, (WtLoginResult)result);
  }
}
