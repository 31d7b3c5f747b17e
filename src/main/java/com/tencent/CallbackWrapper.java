/*
 * Adapts a TIMCallBack to the native IInit callback type: the native side calls done or fail,
 * which run the subclass's onSuccess or onFailure and then return ownership to Java.
 */
package com.tencent;

import com.tencent.imcore.IInit;

abstract class CallbackWrapper extends IInit
{
  public TIMCallBack callback;

  CallbackWrapper(TIMCallBack callback)
  {
    this.callback = callback;
    // Java side holds the native object until a callback has fired
    swigReleaseOwnership();
  }

  public abstract void onSuccess();

  public abstract void onFailure(int paramInt, String paramString);

  public final void done()
  {
    onSuccess();
    // Ownership comes back only after the callback has run.
    swigTakeOwnership();
  }

  public final void fail(int paramInt, String paramString)
  {
    onFailure(paramInt, paramString);
    swigTakeOwnership();
  }
}
