/*
 * LogPrinter that forwards each call to Logger2 and returns its result.
 */
package com.tencent.qt.base.util;

import com.tencent.hy.common.utils.Logger2;

/**
 * 将日志转发到Logger2的LogPrinter实现
 */
public final class LogAdapter implements LogPrinter
{
    /**
     * Verbose messages go to Logger2.info. LogFacade also routes debug and info calls through
     * verbose, so all three end up at info level.
     */
    @Override
    public final int verbose(String tag, String msg, Object... args)
    {
        return Logger2.info(tag, msg, args);
    }
    
    @Override
    public final int warn(String tag, String msg, Object... args)
    {
        return Logger2.warn(tag, msg, args);
    }
    @Override
    public final int error(String tag, String msg, Object... args)
    {
        return Logger2.error(tag, msg, args);
    }
    @Override
    public final int logThrowable(Throwable e)
    {
        return Logger2.logException(e);
    }
}
