/*
 * Defines what a logger backend must provide: level-tagged writes with or without a throwable,
 * line buffering, flushing, start-up by target id, and time-ranged upload of registered
 * directories.
 */
package com.tencent.od.common.log;

/**
 * 日志接口说明类
 * 
 */
public abstract class AbstractLogger {
  protected abstract int writeLog(String tag, String msg, int level);

  protected abstract int writeLogWithThrowable(String tag, String msg, Throwable tr, int level);

  public abstract void flush();

  public abstract void init(long targetId);

  public abstract void startReport(Long starTime, long endTime);

  public abstract void addReportDirectory(String directory, ODLog.LogReportStrategy strategy);

  abstract void bufferLog(String tag, String msg, int level);

}
