/*
 * Handles uncaught exceptions by writing a crash report file and then passing the exception on to
 * the stored default handler. On a crash it records system memory figures and the app process's
 * memory breakdown in a shared key-value map. It then writes that map and the stack traces to a
 * timestamped file in the crash directory, and finally calls defaultHandler if one is set. The
 * context field must be assigned before the first crash.
 */
package com.tencent.hy.common.c;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static CrashHandler instance;
    private String crashDir;
    /**
     * Read with no null check on every crash that has a non-null throwable, so it must be assigned
     * before this handler can run.
     */
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled during a crash and never cleared. System and process memory values share this one
     * map, and as a HashMap it writes them out in no fixed order.
     */
    private Map<String, String> extraInfo;

    private CrashHandler() {
        this.crashDir = null;
        this.crashDir = PathUtils.getDirPath(DirType.crash);
        this.extraInfo = new HashMap();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Data is collected only for a non-null throwable. The call still chains to defaultHandler
     * afterwards whenever one is set.
     */
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            this.extraInfo.put("memoryInfo.availMem", String.valueOf(memoryInfo.availMem));
            this.extraInfo.put("memoryInfo.lowMemory", String.valueOf(memoryInfo.lowMemory));
            this.extraInfo.put("memoryInfo.threshold", String.valueOf(memoryInfo.threshold));
            dumpProcessMemory(activityManager);
            saveCrashLog(throwable);
            throwable.printStackTrace();
        }
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Finds the first running process whose name contains the package name and copies its Dalvik,
     * native, other and total memory figures into extraInfo. Returns whether any process matched;
     * uncaughtException ignores that value.
     */
    private boolean dumpProcessMemory(ActivityManager activityManager) {
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            // This is a substring match, so a process named with the package plus a suffix can
            // also match. Whichever match the list returns first is used.
            if (runningAppProcessInfo.processName.indexOf(this.context.getPackageName()) != -1) {
                // Requesting exactly one pid returns a one-element array, hence index 0.
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                this.extraInfo.put("dalvikPrivateDirty", String.valueOf(processMemoryInfo[0].dalvikPrivateDirty));
                this.extraInfo.put("dalvikPss", String.valueOf(processMemoryInfo[0].dalvikPss));
                this.extraInfo.put("nativePrivateDirty", String.valueOf(processMemoryInfo[0].nativePrivateDirty));
                this.extraInfo.put("nativePss", String.valueOf(processMemoryInfo[0].nativePss));
                this.extraInfo.put("nativeSharedDirty", String.valueOf(processMemoryInfo[0].nativeSharedDirty));
                this.extraInfo.put("otherPrivateDirty", String.valueOf(processMemoryInfo[0].otherPrivateDirty));
                this.extraInfo.put("otherPss", String.valueOf(processMemoryInfo[0].otherPss));
                this.extraInfo.put("otherSharedDirty", String.valueOf(processMemoryInfo[0].otherSharedDirty));
                this.extraInfo.put("TotalPrivateDirty", String.valueOf(processMemoryInfo[0].getTotalPrivateDirty()));
                this.extraInfo.put("TotalPss", String.valueOf(processMemoryInfo[0].getTotalPss()));
                this.extraInfo.put("TotalSharedDirty", String.valueOf(processMemoryInfo[0].getTotalSharedDirty()));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the full report text first, then writes it. Returns false when storage is not
     * mounted, the directory cannot be created or writing throws an Exception. Returns true once
     * the file is written and closed.
     */
    private boolean saveCrashLog(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Each extra entry becomes one key=value line placed ahead of the stack traces.
        for (Map.Entry<String, String> entry : this.extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            printWriter.write(key);
            printWriter.write("=");
            printWriter.write(value);
            printWriter.write("\n");
        }
        throwable.printStackTrace(printWriter);
        // After the main trace, prints the trace of every cause in the chain, following getCause
        // until it returns null.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String report = stringWriter.toString();
        // Millisecond precision keeps two crashes within the same second in separate files.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss.SSS").format(new Date()) + ".log";
        FileOutputStream fileOutputStream = null;
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state skips
            // the write.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                return false;
            }
            File file = new File(this.crashDir);
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
            fileOutputStream = new FileOutputStream(this.crashDir + "/" + fileName);
            // getBytes encodes with the platform default charset.
            fileOutputStream.write(report.getBytes());
        } catch (Exception e) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                }
            }
            return false;
        } catch (Throwable error) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                }
            }
            throw error;
        }
        // Reached only after a successful write, so the stream is non-null here.
        try {
            fileOutputStream.close();
        } catch (IOException e) {
        }
        return true;
    }
}
