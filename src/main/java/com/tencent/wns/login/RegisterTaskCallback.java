package com.tencent.wns.login;

public abstract class RegisterTaskCallback
  implements RequestCallback
{
  public abstract void onRegisterComplete(RegisterTask paramRegisterTask, RegisterResult paramRegisterResult);

  @Override
  public final void onResult(PendingRequest paramPendingRequest, RequestResult paramRequestResult)
  {
    onRegisterComplete((RegisterTask)paramPendingRequest, (RegisterResult)paramRequestResult);
  }
}
