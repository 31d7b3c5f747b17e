/*
 * Provides a lazily created monitor that registers a runtime state listener with WnsGlobal when it
 * is constructed. getInstance returns the instance built by the Singleton factory's create method.
 */
package com.tencent.wns.report;

import com.tencent.base.Global;
import com.tencent.base.util.Singleton;
import com.tencent.wns.service.WnsGlobal;

public final class RuntimeStateMonitor extends Global.Extension
{
  private static Global.Extension baseInstance = null;
  private static final Singleton<RuntimeStateMonitor> instanceFactory = new Singleton<RuntimeStateMonitor>()
  {
    @Override
    protected final RuntimeStateMonitor create()
    {
      return new RuntimeStateMonitor();
    }
  };
  private WnsGlobal.StateListener stateListener = new WnsGlobal.StateListener()
  {
    @Override
    public final void onStateChanged(WnsGlobal.RuntimeState lastState, WnsGlobal.RuntimeState newState)
    {
      WnsGlobal.RuntimeState runtimestate = WnsGlobal.RuntimeState.Background;
    }
  };

  /**
   * The constructor is public, so each direct call registers one more listener on top of the one
   * added through getInstance.
   */
  public RuntimeStateMonitor()
  {
    Global.getHostInterface();
    baseInstance = null;
    WnsGlobal.addStateListener(this.stateListener);
  }

  public static RuntimeStateMonitor getInstance()
  {
    return instanceFactory.get();
  }
}
