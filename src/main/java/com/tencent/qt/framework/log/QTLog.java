/*
 * Static logging facade that formats messages and passes them to one Logger, which writes to
 * qt_logcat.log under external storage. The level methods forward only while debug is true. debug
 * can only become true through setDebug(true), which also creates the logger if it is absent, so
 * the logger is set whenever they forward. setDebug(false) silences output but keeps the logger.
 */
package com.tencent.qt.framework.log;

import android.os.Environment;

import java.io.File;

public final class QTLog {
    private static boolean debug = false;
    private static final String LOG_FILENAME = "qt_logcat.log";
    private static Logger logger = null;

    public static Logger getLogger() {
        return logger;
    }

    /**
     * 设置debug模式标识
     */
    public static synchronized void setDebug(boolean debug){
        QTLog.debug = debug;
        //调试模式：如果logger没有初始化，则初始化logger
        if(QTLog.debug){
            if (null == logger) {
                logger = Logger.getLogger(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_FILENAME);
            }
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 确保logger已初始化，然后交给logger的trace处理
     */
    public static synchronized void trace(int second) {
        // Creates the logger even when debug is off, so tracing works without enabling debug
        // logging.
        if (null == logger) {
            logger = Logger.getLogger(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_FILENAME);
        }

        logger.trace(second);
    }

    /**
     * Formats only when arguments are passed: ("id=%d", 5) gives "id=5", while ("100%") with no
     * arguments is returned unchanged instead of failing inside String.format.
     */
    private static String buildWholeMessage(String msg, Object... objects) {
        if (objects != null && objects.length != 0) {
            return String.format(msg, objects);
        }
        return msg;
    }

    public static void d(String tag, String msg, Object... objects) {
        if (debug)
            logger.d(tag, buildWholeMessage(msg, objects));
    }

    public static void i(String tag, String msg, Object... objects) {
        if (debug)
            logger.i(tag, buildWholeMessage(msg, objects));
    }

    public static void e(String tag, String msg, Object... objects) {
        if (debug)
            logger.e(tag, buildWholeMessage(msg, objects));
    }

    /**
     * Lets callers skip their own if block; the message is formatted only when both debug and
     * condition are true.
     */
    public static void e_if(boolean condition, String tag, String msg, Object... objects) {
        if (debug && condition)
            logger.e(tag, buildWholeMessage(msg, objects));
    }

    public static void e(String tag, Throwable e) {
        if (debug)
            logger.e(tag, e);
    }

    public static void v(String tag, String msg, Object... objects) {
        if (debug)
            logger.v(tag, buildWholeMessage(msg, objects));
    }

    public static void w(String tag, String msg, Object... objects) {
        if (debug)
            logger.w(tag, buildWholeMessage(msg, objects));
    }

    public static void printStackTrace(Exception e) {
        if (debug)
            logger.e("QTException", e);
    }
}
