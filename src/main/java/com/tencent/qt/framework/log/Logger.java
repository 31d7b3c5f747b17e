/*
 * getLogger hands out one shared instance per path. Each level method prints the message to logcat
 * at the matching priority and appends a timestamped line to that path. Writes of one instance are
 * serialized, and the file is opened in append mode and closed again for every line.
 */
package com.tencent.qt.framework.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 写到 logcat，同时追加到一个日志文件；每个文件路径一个实例。
 */
public final class Logger {
    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();
    private final String path;
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    /**
     * Synchronized on the class, so two threads asking for the same new path get the same
     * instance.
     */
    public static synchronized Logger getLogger(String path) {
        Logger logger = loggers.get(path);
        if (logger == null) {
            logger = new Logger(path);
            loggers.put(path, logger);
        }
        return logger;
    }

    private Logger(String path) {
        this.path = path;
    }

    public void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public void e(String tag, Throwable tr) {
        write(Log.ERROR, "E", tag, Log.getStackTraceString(tr));
    }

    /** 记下当前调用栈的前 depth 层。 */
    public void trace(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // Starts at index 2, skipping the first two elements, and takes at most depth elements;
        // depth 3 logs indexes 2, 3 and 4.
        for (int i = 2; i < stack.length && i < depth + 2; i++) {
            sb.append("\n\tat ").append(stack[i]);
        }
        write(Log.DEBUG, "T", "trace", sb.toString());
    }

    /**
     * Each file line is the time, a space, the level letter, '/', the tag, ': ' and the message.
     */
    private synchronized void write(int priority, String level, String tag, String msg) {
        Log.println(priority, tag, msg);
        try {
            FileWriter writer = new FileWriter(path, true);
            try {
                writer.write(timeFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A failed file write reaches only logcat; the message itself was already printed
            // above.
            Log.w("Logger", "cannot write " + path, e);
        }
    }
}
