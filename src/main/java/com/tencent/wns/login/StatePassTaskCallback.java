package com.tencent.wns.login;

/**
 * Adapts the generic callback to state-pass types. The casts throw ClassCastException for any
 * other type.
 */
public abstract class StatePassTaskCallback
  implements RequestCallback
{
  public abstract void onStatePassComplete(StatePassTask paramStatePassTask, WtStatePassResult paramWtStatePassResult);

  @Override
  public final void onResult(PendingRequest paramPendingRequest, RequestResult paramRequestResult)
  {
    onStatePassComplete((StatePassTask)paramPendingRequest, (WtStatePassResult)paramRequestResult);
  }
}
