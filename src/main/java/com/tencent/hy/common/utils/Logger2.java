/*
 * Mirrors each log call to Android's Log and, through two background HandlerThreads, to hourly
 * text files under logDir. A call writes to logcat on the caller's thread, then posts the message
 * to the sub thread, which timestamps it and batches it in memory. Every 100 lines the batch is
 * swapped out and posted to the file thread, which appends it and prunes the directory.
 * archiveLogs flushes the current batch on the file thread, zips the directory and hands the
 * result to LogUploader.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.tencent.od.common.file.OdFileUtils;

import net.lingala.zip4j.exception.ZipException;

public class Logger2 {
    private static boolean enabled = false;
    private static Context appContext = null;
    static String logDir = null;
    /**
     * Maps the numeric level used by writeLog, from 0 for verbose to 5 for wtf, to the label
     * written into file lines.
     */
    static final Map<Integer, String> levelNames = new ConcurrentHashMap<>();
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy_MM_dd_HH");
    /**
     * This list is replaced rather than cleared whenever a batch is handed off, so the file thread
     * owns the old list and the sub thread never writes into it.
     */
    static List<String> pendingLogs = Collections.synchronizedList(new ArrayList<String>());
    private final static HandlerThread subThread = new HandlerThread("LOG_SUB_THREAD");
    private final static HandlerThread fileThread = new HandlerThread("LOG_FILE_THREAD");
    private static Handler subHandler;
    static Handler fileHandler;

    static {
        synchronized (Logger2.class) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            hourFormat.setTimeZone(TimeZone.getDefault());

            levelNames.put(0, "V");
            levelNames.put(1, "D");
            levelNames.put(2, "I");
            levelNames.put(3, "W");
            levelNames.put(4, "E");
            levelNames.put(5, "WTF");

            subThread.start();
            fileThread.start();
            subHandler = new Handler(subThread.getLooper());
            // getLooper blocks until each thread has started its looper, so both handlers can be
            // used as soon as the class is loaded.
            fileHandler = new Handler(fileThread.getLooper());
        }
    }

    public static void init(Context appContext, String private_logDir) {
        Logger2.appContext = appContext;
        Logger2.logDir = private_logDir;
        // Verbose and debug calls are dropped while enabled is false, and nothing in this class
        // sets it to true. Info, warn and error calls are always written.
        Logger2.enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final static int verbose(String tag, String format, Object... params) {
        if (!Logger2.enabled) {
            return 0;
        }
        return writeLog(tag, format(format, params), 0);
    }

    public final static int debug(String tag, String format, Object... params) {
        if (!Logger2.enabled) {
            return 0;
        }
        return writeLog(tag, format(format, params), 1);
    }

    public final static int info(String tag, String format, Object... params) {
        return writeLog(tag, format(format, params), 2);
    }

    public final static int warn(String tag, String format, Object... params) {
        return writeLog(tag, format(format, params), 3);
    }

    public final static int error(String tag, String format, Object... params) {
        return writeLog(tag, format(format, params), 4);
    }

    public final static int errorIf(boolean errorIf, String tag, String format, Object... params) {
        if (!errorIf) {
            return 0;
        }
        return writeLog(tag, format(format, params), 4);
    }

    /**
     * Returns the value from the android.util.Log call, or 0 for an unknown level, which is still
     * queued for the file. File output is always deferred to the sub thread.
     */
    private static int writeLog(final String tag, final String msg, final int level) {
        int resut = 0;
        switch (level) {
            case 0:
                resut = Log.v(tag, msg);
                break;
            case 1:
                resut = Log.d(tag, msg);
                break;
            case 2:
                resut = Log.i(tag, msg);
                break;
            case 3:
                resut = Log.w(tag, msg);
                break;
            case 4:
                resut = Log.e(tag, msg);
                break;
            case 5:
                resut = Log.wtf(tag, msg);
                break;
        }
        subHandler.post(new Runnable() {
            @Override
            public void run() {
                appendLog(tag, msg, level);
            }
        });
        return resut;
    }

    /**
     * Static synchronized, so it shares the Logger2.class lock with the swap in archiveLogs, and
     * no line is lost or written twice between them.
     */
    private static synchronized void appendLog(String tag, String msg, int level) {
        String line = String.format("%s %s/%s: %s", timeFormat.format(new Date()), levelNames.get(level), tag, msg);
        pendingLogs.add(line);
        // Fewer than 100 lines stay only in memory until the next batch or archiveLogs, so they
        // are lost if the process dies first.
        if (pendingLogs.size() >= 100) {
            final List<String> pending = pendingLogs;
            pendingLogs = Collections.synchronizedList(new ArrayList<String>());
            fileHandler.post(new Runnable() {
                @Override
                public void run() {
                    writePendingLogs(pending);
                }
            });
        }
    }

    private static void writePendingLogs(List writenLines) {
        if (writenLines == null || writenLines.isEmpty()) {
            return;
        }
        final File fd = new File(logDir);
        if (!fd.exists()) {
            fd.mkdirs();
        }
        boolean canWrite = false;
        if (fd.exists() && fd.isDirectory()) {
            boolean isNewFile = false;
            try {
                // Every line of a batch goes to the yyyy_MM_dd_HH.txt file for the hour in which
                // the batch is written, not the hour in which each line was logged.
                File nowLogger = new File(logDir + "/" + hourFormat.format(new Date()) + ".txt");
                if (!nowLogger.exists()) {
                    nowLogger.createNewFile();
                    isNewFile = true;
                }

                canWrite = nowLogger.exists();
                if (!canWrite) {
                    return;
                }

                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(nowLogger, true)), true);
                for (Object line : writenLines) {
                    pw.println(line);
                }
                pw.close();
                //移除过多的缓存日志
                if (isNewFile) {
                    // Pruning runs only when a new hourly file was created. While the directory
                    // exceeds 10 MiB (10,485,760 bytes) and holds more than one file, the oldest
                    // file reported by OdFileUtils is deleted. The loop stops early if no such
                    // file is found or deletion fails.
                    long totalSize = OdFileUtils.getDirSize(fd);
                    int count = OdFileUtils.getFileCount(fd);
                    while (totalSize > (10 * 1024 * 1024) && count > 1) {
                        File file = OdFileUtils.findOldestFile(fd);
                        if (file == null || !file.exists()) {
                            return;
                        }
                        if (!file.delete()) {
                            return;
                        }
                        totalSize = OdFileUtils.getDirSize(fd);
                        count = OdFileUtils.getFileCount(fd);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String format(String format, Object... params) {
        if (params != null && params.length != 0) {
            // Without params the text is returned untouched and is not parsed by String.format, so
            // a literal % in a plain message passes through.
            return String.format(format, params);
        }

        return format;
    }

    /**
     * 保存日志并上报。
     *
     * @return 日志ID。
     */
    public static String archiveLogs() {
        final String uuid = "qiqi" + UUID.randomUUID().toString().replace("-", "");
        final List pending;
        synchronized (Logger2.class) {
            // Swapping under the class lock hands the unwritten lines to the file thread. That
            // thread runs tasks in order, so batches posted earlier are written first.
            pending = pendingLogs;
            pendingLogs = Collections.synchronizedList(new ArrayList<String>());
        }
        fileHandler.post(new Runnable() {
            @Override
            public void run() {
                writePendingLogs(pending); //先强制保存缓存日志到文件
                // The zip is named by hour in the cache directory and is built from the whole log
                // directory, not only the current file.
                File tempFile = new File(PathUtils.getDirPath(DirType.cache) + "/"
                        + hourFormat.format(new Date()) + ".zip");
 
                try {
                    net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(tempFile);
                    zipFile.createZipFileFromFolder(logDir, new net.lingala.zip4j.model.ZipParameters(), false, -1);
                    LogUploader.enqueueUpload(uuid, tempFile.getAbsolutePath());
                } catch (ZipException e2) {
                    // If zipping fails, only the current hour's text file is queued for upload,
                    // under the same id.
                    LogUploader.enqueueUpload(uuid, logDir + "/"
                            + hourFormat.format(new Date()) + ".txt");
                }
            }
        });
        // The id is returned before any file work, so callers can report it while archiving and
        // upload go on in the background.
        return uuid;
    }

    public final static int logException(final Throwable e) {
        int resut = Log.wtf("exception", "", e);
        subHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored at level 5, so the file line carries the WTF label, with the stack trace
                // on the lines that follow it.
                appendLog("exception", "" + "\n" + Log.getStackTraceString(e), 5);
            }
        });
        return resut;
    }
}
