package com.tencent.qt.base.util;

import android.util.Log;

/**
 * 对外开放的log输出接口 默认使用android自带的log接口，也可使用用户自定义LogPrinter
 */
public final class LogFacade
{
    /**
     * While null, output goes to android.util.Log and args are dropped.
     */
    private static LogPrinter logger = null;

    private static String logTag = "3902";

    /**
     * 使用用户自定义Logger
     * @param l 自定义日志
     */
    public static void setLogger(LogPrinter l)
    {
        // Passing null switches output back to android.util.Log.
        logger = l;
    }

    /**
     * Log verbose
     * @param tag 日志标签
     * @param msg 日志内容
     * @param args 自定义数据
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int verbose(String tag, String msg, Object... args)
    {
        if (logger != null)
        {
            return logger.verbose(tag, msg, args);
        } else
        {
            // Only tag and msg are logged here, and the return value is -1.
            Log.v(tag, msg);
        }
        return -1;
    }

    /**
     * Log debug
     * @param tag 日志标签
     * @param msg 日志内容
     * @param args 自定义数据
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int debug(String tag, String msg, Object... args)
    {
        if (logger != null)
        {
            // Debug is forwarded to the custom logger's verbose level, since LogPrinter has no
            // debug method.
            return logger.verbose(tag, msg, args);
        } else
        {
            Log.d(tag, msg);
        }
        return -1;
    }

    /**
     * Log info
     * @param tag 日志标签
     * @param msg 日志内容
     * @param args 自定义数据
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int info(String tag, String msg, Object... args)
    {
        if (logger != null)
        {
            // Info is also forwarded to verbose, since LogPrinter has no info method.
            return logger.verbose(tag, msg, args);
        } else
        {
            Log.i(tag, msg);
        }
        return -1;
    }

    /**
     * Log warn
     * @param tag 日志标签
     * @param msg 日志内容
     * @param args 自定义数据
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int warn(String tag, String msg, Object... args)
    {
        if (logger != null)
        {
            return logger.warn(tag, msg, args);
        } else
        {
            Log.w(tag, msg);
        }
        return -1;
    }

    /**
     * Log error
     * @param tag 日志标签
     * @param msg 日志内容
     * @param args 自定义数据
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int error(String tag, String msg, Object... args)
    {
        if (logger != null)
        {
            return logger.error(tag, msg, args);
        } else
        {
            Log.e(tag, msg);
        }
        return -1;
    }

    /**
     * Log Exception
     * @param e 异常Exception
     * @return 自定义Logger的返回值，未设置时为-1
     */
    public static int logThrowable(Throwable e)
    {
        if (logger != null)
        {
            return logger.logThrowable(e);
        } else
        {
            // Without a custom logger, the stack trace goes to standard error.
            e.printStackTrace();
        }
        return -1;
    }
}
