/*
 * Static entry point that forwards every logging, flush and report call to one shared logger.
 * Until initLogger installs a FileLogger, ensureLogger supplies a placeholder whose methods do
 * nothing, so early calls are discarded instead of failing. The level methods map to numbers 0 for
 * verbose through 4 for error.
 */
package com.tencent.od.common.log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.od.common.ThreadHelper;

/**
 * 日志记录类
 * 
 */
final public class ODLog {
  public static enum LogReportStrategy {
    STRATEGY_SELECTFILE_BY_TIME_INNAME, // 根据文件名中的时间进行过滤，文件名格式：前缀_yyyyMMddHH yyyy 4位年 MM 2位月 dd 2位日
                                        // HH 2位小时

    STRATEGY_SELECTFILE_BY_MODIFYTIME // 根据文件修改时间进行过滤 yyyyMMddHHmmSS
  }

  /**
   * Volatile so a logger set on one thread is seen by others; initLogger replaces it every time,
   * including a placeholder.
   */
  private static volatile AbstractLogger logger = null;
  /**
   * Nanosecond baseline set by the first logEnterRoomTime call; zero means not yet set.
   */
  private static long lastEnterTime = 0;

  /**
   * Starts no threads; startLogger must follow so that FileLogger's handlers exist.
   */
  @SuppressWarnings("unused")
  public static void initLogger(String logFilePre, String logSubFolder) {
    logger = new FileLogger(logFilePre, logSubFolder);
  }

  public static void addReportDirectory(String directory, LogReportStrategy strategy) {
    ensureLogger();
    logger.addReportDirectory(directory, strategy);
  }

  /**
   * An exception from init is printed and swallowed, so a failed start does not reach the caller.
   */
  public static void startLogger(long targetId) {
    try {
      ensureLogger();
      logger.init(targetId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both bounds are yyyyMMddHHmmss numbers; endTime is unboxed here, so a null value fails before
   * reaching the logger.
   */
  public static void reportLogs(final Long starTime, final Long endTime) {
    ensureLogger();
    logger.startReport(starTime, endTime);
  }

  public static final int verbose(String tag, String msg) {
    ensureLogger();
    return logger.writeLog(tag, msg, 0);
  }

  public static final int debug(String tag, String msg) {
    ensureLogger();
    return logger.writeLog(tag, msg, 1);
  }

  public static final int debugWithThrowable(String tag, String msg, Throwable tr) {
    ensureLogger();
    return logger.writeLogWithThrowable(tag, msg, tr, 1);
  }

  public static final int info(String tag, String msg) {
    ensureLogger();
    return logger.writeLog(tag, msg, 2);
  }

  public static final int warn(String tag, String msg) {
    ensureLogger();
    return logger.writeLog(tag, msg, 3);
  }

  public static final int error(String tag, String msg) {
    ensureLogger();
    return logger.writeLog(tag, msg, 4);
  }

  public static final int errorWithThrowable(String tag, String msg, Throwable tr) {
    ensureLogger();
    return logger.writeLogWithThrowable(tag, msg, tr, 4);
  }

  /**
   * Unlike the other methods, it does not install a placeholder when no logger exists.
   */
  public static void flush() {
    if (logger != null)
      logger.flush();
  }

  /**
   * Reports seconds since the first call, e.g. 1500000000 ns elapsed prints 1.5; the line goes to
   * BuglyLog and is buffered at level 2 with no logcat copy.
   */
  public static void logEnterRoomTime(String title) {
    ensureLogger();
    if (lastEnterTime == 0) {
      lastEnterTime = System.nanoTime();
    }
    final String logstr = title + " LoginActivity启动后:" + (System.nanoTime() - lastEnterTime) / 1000000000.0 + "秒";
    BuglyLog.i("buglyEnterRoom", logstr);
    try {
      ThreadHelper.postToUi(new Runnable() {
        @Override
        public void run() {
          logger.bufferLog("buglyEnterRoom", logstr, 2);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 未初始化时使用空实现
  private static void ensureLogger() {
    // Installs only when no logger is set, so it never replaces a FileLogger.
    if (logger == null) {
      logger = new AbstractLogger() {

        @Override
        protected int writeLog(String tag, String msg, int level) {
          return 0;
        }

        @Override
        protected int writeLogWithThrowable(String tag, String msg, Throwable tr, int level) {
          return 0;
        }

        @Override
        public void flush() {
        }

        @Override
        public void init(long targetId) {
        }

        @Override
        public void startReport(Long starTime, long endTime) {
        }

        @Override
        public void addReportDirectory(String directory, LogReportStrategy strategy) {
        }

        @Override
        void bufferLog(String tag, String msg, int level) {
        }
      };
    }
  }
}
