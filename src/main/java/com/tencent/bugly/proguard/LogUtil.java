/*
 * Wraps android.util.Log: each public method maps to one numeric level in printLevel, which
 * formats the message and writes it under logTag or logTagInfo. While logEnabled is false nothing
 * is written and every method returns false, so callers can use the result to fall back to other
 * output.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

import java.util.Locale;

public final class LogUtil
{
  public static String logTag = "CrashReport";
  public static String logTagInfo = "CrashReportInfo";
  /**
   * Defaults to false, so all output stays suppressed until this is set.
   */
  public static boolean logEnabled;

  // Levels 0-3 are info, debug, warn and error on logTag; level 5 is info on logTagInfo.
  private static boolean printLevel(int paramInt, String paramString, Object... paramVarArgs)
  {
    int i = paramInt;
    if (!logEnabled)
      return false;
    // A null message becomes "null" and its arguments are ignored. Formatting only happens when
    // arguments are present, so "100%" with no arguments prints as is.
    if (paramString == null)
      paramString = "null";
    else if ((paramVarArgs != null) && (paramVarArgs.length != 0))
      paramString = String.format(Locale.US, paramString, paramVarArgs);
    if (i != 5)
      switch (i)
      {
      // Any other level, such as 4, writes nothing and returns false.
      default:
        return false;
      case 0:
        Log.i(logTag, paramString);
        return true;
      case 1:
        Log.d(logTag, paramString);
        return true;
      case 2:
        Log.w(logTag, paramString);
        return true;
      case 3:
        Log.e(logTag, paramString);
        return true;
      }
    Log.i(logTagInfo, paramString);
    return true;
  }

  public static boolean info(String paramString, Object... paramVarArgs)
  {
    return printLevel(0, paramString, paramVarArgs);
  }

  public static boolean infoTag(String paramString, Object... paramVarArgs)
  {
    return printLevel(5, paramString, paramVarArgs);
  }

  public static boolean debug(String paramString, Object... paramVarArgs)
  {
    return printLevel(1, paramString, paramVarArgs);
  }

  public static boolean warn(String paramString, Object... paramVarArgs)
  {
    return printLevel(2, paramString, paramVarArgs);
  }

  public static boolean warnThrowable(Throwable paramThrowable)
  {
    boolean bool;
    if (!logEnabled)
      bool = false;
    else
      bool = printLevel(2, a_2.a(paramThrowable), new Object[0]);
    return bool;
  }

  public static boolean error(String paramString, Object... paramVarArgs)
  {
    return printLevel(3, paramString, paramVarArgs);
  }

  public static boolean errorThrowable(Throwable paramThrowable)
  {
    boolean bool;
    if (!logEnabled)
      bool = false;
    else
      bool = printLevel(3, a_2.a(paramThrowable), new Object[0]);
    return bool;
  }
}
