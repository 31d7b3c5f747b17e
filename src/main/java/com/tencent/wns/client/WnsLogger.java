/*
 * Static logging front end that sends every level call through one lazily created WnsLogger into
 * BaseLogger.logMessage, plus helpers for the WNS log directory under the app files dir.
 * collectLogs packs the per-day subdirectories of that directory covering a time span into one zip
 * in the cache dir, and writeFile writes text to a file. Creating the instance builds a file
 * tracer only when a context is available and sets itself as the inherited logger.
 */
package com.tencent.wns.client;

import com.tencent.base.Global;
import com.tencent.base.trace.FileTracer;
import com.tencent.base.trace.Tracer;
import com.tencent.base.trace.TracerConfig;
import com.tencent.base.util.DateFormats;
import com.tencent.wns.log.BaseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WnsLogger extends BaseLogger {
    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully built logger.
     */
    public static volatile WnsLogger instance;
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; the step between day directories in
     * collectLogs.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static WnsLogger getInstance() {
        // The first check avoids the lock once the logger exists; the second, inside the lock,
        // stops two threads that both saw null from creating two loggers.
        if (instance == null) {
            synchronized (WnsLogger.class) {
                if (instance == null) {
                    instance = new WnsLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Levels used below are the Tracer levels (1, 2, 4, 8 and 16). Each is a single bit, and the
     * value is passed to logMessage as is.
     */
    public static final void verbose(String tag, String msg) {
        getInstance().logMessage(Tracer.VERBOSE, tag, msg, null);
    }

    public static final void debug(String tag, String msg) {
        getInstance().logMessage(Tracer.DEBUG, tag, msg, null);
    }

    public static final void debugWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(Tracer.DEBUG, tag, msg, t);
    }

    public static final void info(String tag, String msg) {
        getInstance().logMessage(Tracer.INFO, tag, msg, null);
    }

    public static final void infoWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(Tracer.INFO, tag, msg, t);
    }

    public static final void warn(String tag, String msg) {
        getInstance().logMessage(Tracer.WARN, tag, msg, null);
    }

    public static final void warnWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(Tracer.WARN, tag, msg, t);
    }

    public static final void error(String tag, String msg) {
        getInstance().logMessage(Tracer.ERROR, tag, msg, null);
    }

    public static final void errorWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(Tracer.ERROR, tag, msg, t);
    }

    public WnsLogger() {
        // Without a context there is no file tracer. The last argument is seven days in
        // milliseconds, 7 * 24 * 3600 * 1000 = 604,800,000.
        this.fileTracer = context == null ? null : new FileTracer(new TracerConfig(getLogDir(), 7, "Wns.File.Tracer", ".log", 7 * 24 * 3600 * 1000L));
        logger = this;
        onSharedPreferenceChanged(null, null);
    }

    // The WNS log files: where they are, and packing a time span of them for upload.

    public static File getLogDir() {
        return new File(Global.getFilesDir(), "wns/log");
    }

    public static String formatTime(long time) {
        return DateFormats.getFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /** Zips the day directories from endTime - span to endTime; null when there are none. */
    public static File collectLogs(long endTime, long span) {
        // The zip name carries endTime, so a repeat call with the same endTime overwrites the
        // earlier zip.
        File out = new File(Global.getCacheDir(), "wns_logs_" + endTime + ".zip");
        int count = 0;
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
            try {
                // Walks day by day and stops before endTime + DAY so that endTime's own day is
                // included; span = 2 * DAY visits endTime - 2d, endTime - 1d and endTime, three
                // directories.
                for (long day = endTime - span; day < endTime + DAY; day += DAY) {
                    // Each day directory is named by the yyyy-MM-dd date of its timestamp.
                    File dir = new File(getLogDir(), DateFormats.getFormat("yyyy-MM-dd").format(day));
                    File[] files = dir.listFiles();
                    // listFiles gives null for a missing directory, so days without logs are
                    // skipped.
                    if (files == null) continue;
                    for (File f : files) {
                        // The entry path keeps the day folder, so same-named files from different
                        // days stay apart in the zip.
                        zip.putNextEntry(new ZipEntry(dir.getName() + "/" + f.getName()));
                        InputStream in = new FileInputStream(f);
                        try {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) zip.write(buf, 0, n);
                        } finally {
                            in.close();
                        }
                        zip.closeEntry();
                        count++;
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            BaseLogger.log(Tracer.ERROR, "WnsLogger", "collectLogs failed", e);
            return null;
        }
        // No copied files means null rather than an empty zip.
        return count == 0 ? null : out;
    }

    /**
     * FileWriter replaces any existing content; an I/O error gives false instead of an exception.
     */
    public static boolean writeFile(File file, String text) {
        try {
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
