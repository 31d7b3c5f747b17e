/*
 * Records a native Cocos2d-x crash given as a thread, a type code, a name, a message and a stack.
 * It first waits briefly for strategyManager.b() to turn true, then reads the StrategyBean from
 * strategyManager.c(). From there it takes one of three paths: it only prints the crash, or it
 * fills a CrashDetailBean from commonInfo and static helpers and hands it to crashStore, or it
 * logs that reporting is disabled. The constructor sets the four fields once, and handleCocosCrash
 * only reads them. A Throwable raised while handling is caught and logged rather than rethrown.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;

public final class CocosCrashReporter
{
  public Context context;
  public com.tencent.bugly.crashreport.common.info.a_2 commonInfo;
  public com.tencent.bugly.crashreport.crash.b crashStore;
  public com.tencent.bugly.crashreport.common.strategy.a_2 strategyManager;

  public CocosCrashReporter(Context paramContext, com.tencent.bugly.crashreport.crash.b paramCrashReporter, com.tencent.bugly.crashreport.common.strategy.a_2 paramStrategyManager, com.tencent.bugly.crashreport.common.info.a_2 paramCommonInfo)
  {
    this.context = paramContext;
    this.crashStore = paramCrashReporter;
    this.strategyManager = paramStrategyManager;
    this.commonInfo = paramCommonInfo;
  }

  private void handleCocosCrash(Thread paramThread, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    int i = paramInt;
    Thread localThread = paramThread;
    String str1 = paramString1;
    String str2 = paramString2;
    String str3 = paramString3;
    LogUtil.error("Cocos2d-x Crash Happen");
    try
    {
      StrategyBean localStrategyBean;
      CrashDetailBean localObject;
      if (!this.strategyManager.b())
      {
        LogUtil.error("waiting for remote sync");
        // wait up to 5 seconds for the remote strategy
        int j = 0;
        // Polls at most ten times, 500 ms apart: j goes 0, 500, … 4500, and after the tenth sleep
        // it reaches 5000 and the loop ends. The loop exits earlier as soon as b() returns true.
        do
        {
          if (this.strategyManager.b())
            break;
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException localInterruptedException)
          {
            // An interrupt is only printed; j still advances, so the wait neither ends early nor
            // restarts.
            localInterruptedException.printStackTrace();
          }
          j += 500;
        }
        while (j < 5000);
      }
      // After a timeout, handling goes on anyway. Because b() is still false, the next branch is
      // skipped even when d is false, so the crash can still be stored if h is true.
      if (!this.strategyManager.b())
        LogUtil.warn("no remote but still store!");
      localStrategyBean = this.strategyManager.c();
      if ((!localStrategyBean.d) && (this.strategyManager.b()))
      {
        LogUtil.error("crash report was closed by remote , will not upload to Bugly , print local for helpful!");
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(str1);
        localStringBuilder.append("\n");
        localStringBuilder.append(str2);
        localStringBuilder.append("\n");
        localStringBuilder.append(str3);
        // This print-only path passes a null bean, so crashStore receives nothing here.
        com.tencent.bugly.crashreport.crash.b.a("Cocos2dx", a_2.n(), this.commonInfo.d, localThread, localStringBuilder.toString(), null);
      }
      else if (localStrategyBean.h)
      {
        // Every field is set before the bean reaches crashStore below.
        localObject = new CrashDetailBean();
        localObject.B = a_2.i();
        localObject.C = a_2.g();
        localObject.D = a_2.k();
        localObject.E = this.commonInfo.o();
        localObject.F = this.commonInfo.n();
        localObject.G = this.commonInfo.p();
        localObject.w = a_2.a$6ec6c15a(this.context, com.tencent.bugly.crashreport.crash.c.d);
        localObject.x = v.a(false);
        localObject.b = i;
        localObject.e = this.commonInfo.g();
        localObject.f = this.commonInfo.i;
        localObject.g = this.commonInfo.t();
        localObject.m = this.commonInfo.f();
        localObject.n = str1;
        localObject.o = str2;
        // The summary is the first line of the stack; for example, "at foo\nat bar" gives "at
        // foo". A null stack leaves the summary empty.
        String firstLine = "";
        if (str3 != null)
        {
          String[] lines = str3.split("\n");
          if ((lines != null) && (lines.length > 0))
            firstLine = lines[0];
        }
        localObject.p = firstLine;
        localObject.q = str3;
        localObject.r = System.currentTimeMillis();
        // A null q is replaced by an empty string so that getBytes does not throw.
        localObject.u = a_2.b((localObject.q != null ? localObject.q : "").getBytes());
        localObject.y = a_2.a$51b51a1b(com.tencent.bugly.crashreport.crash.c.e);
        localObject.z = this.commonInfo.d;
        localObject.A = localThread.getName();
        localObject.H = this.commonInfo.v();
        localObject.h = this.commonInfo.s();
        localObject.i = this.commonInfo.D();
        localObject.L = this.commonInfo.a;
        localObject.M = this.commonInfo.n;
        localObject.O = this.commonInfo.A();
        localObject.P = this.commonInfo.B();
        localObject.Q = this.commonInfo.w();
        localObject.R = this.commonInfo.z();
        // The bean is passed to crashStore.b first and then printed with the same joined text.
        // Only if crashStore.a returns false is a$15cb7d8a called with false.
        this.crashStore.b(localObject);
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(str1);
        localStringBuilder.append("\n");
        localStringBuilder.append(str2);
        localStringBuilder.append("\n");
        localStringBuilder.append(str3);
        com.tencent.bugly.crashreport.crash.b.a("Cocos2dx", a_2.n(), this.commonInfo.d, localThread, localStringBuilder.toString(), localObject);
        if (!this.crashStore.a(localObject))
          this.crashStore.a$15cb7d8a(localObject, false);
      }
      else
      {
        LogUtil.error("cocos report is disabled.");
      }
    }
    catch (Throwable localThrowable)
    {
      // When logging is off, warnThrowable returns false, so the stack trace goes to standard
      // error instead.
      if (!LogUtil.warnThrowable(localThrowable))
        localThrowable.printStackTrace();
    }
    finally
    {
      LogUtil.error("handle end");
    }
  }
}
