/*
 * Adapts the generic callback to verification requests, casting to StatePassTask and
 * WtStatePassResult before calling onStatePassComplete.
 */
package com.tencent.wns.login;

public abstract class StatePassTaskCallback
  implements RequestCallback
{
  public abstract void onStatePassComplete(StatePassTask task, WtStatePassResult result);

  @Override
  public final void onResult(PendingRequest request, RequestResult result)
  {
    onStatePassComplete((StatePassTask)request, (WtStatePassResult)result);
  }
}
