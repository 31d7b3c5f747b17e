/*
 * Pluggable logging sink that LogFacade uses instead of android.util.Log once passed to setLogger.
 */
package com.tencent.qt.base.util;

/**
 * 用户自定义Logger
 */
public interface LogPrinter
{
    int verbose(String tag, String msg, Object... args);
    
    int warn(String tag, String msg, Object... args);
    
    int error(String tag, String msg, Object... args);
    
    int logThrowable(Throwable e);
}
