/*
 * Adapts the generic RequestCallback to registration by casting request and result; mismatched
 * types throw ClassCastException.
 */
package com.tencent.wns.login;

public abstract class RegisterTaskCallback
  implements RequestCallback
{
  public abstract void onRegisterComplete(RegisterTask task, RegisterResult result);

  @Override
  public final void onResult(PendingRequest request, RequestResult result)
  {
    onRegisterComplete((RegisterTask)request, (RegisterResult)result);
  }
}
