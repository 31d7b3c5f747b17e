/*
 * Watches the system ANR trace directory for files that were written and closed, and turns a trace
 * belonging to this process into a recorded ANR. getInstance lazily builds one shared observer
 * holding the application context, and stopWatching clears it so a later getInstance builds a
 * fresh one. onEvent filters by file name, crash strategy and AnrManager's state flag. It then
 * reads the trace's timestamp, skips ANRs within ten seconds of the last one, captures thread
 * stacks and the process error state, records the info and copies the trace. The state is reset to
 * 0 in finally so the next event can be handled.
 */
package com.tencent.feedback.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;

import com.tencent.feedback.common.CommonInfo;
import com.tencent.feedback.common.FeedbackLog;
import com.tencent.feedback.eup.CrashManager;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.feedback.proguard.ThreadStackUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class AnrFileObserver extends FileObserver {

    /**
     * Shared singleton, read and written only under the class lock, in both the synchronized
     * getInstance and stopWatching.
     */
    private static AnrFileObserver instance = null;
    private Context context = null;

    private AnrFileObserver(Context context) {
        // CLOSE_WRITE fires only when a file in this directory that was opened for writing is
        // closed, so the trace is complete when onEvent runs.
        super("/data/anr/", FileObserver.CLOSE_WRITE);
        CommonInfo commonInfo = CommonInfo.getInstance(context);
        String str = commonInfo.value;
        int pid = android.os.Process.myPid();
        // Keeps the application context when one exists; otherwise the given context, possibly
        // null, is stored.
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
        }
        this.context = context;
    }

    /**
     * 唯一获取实例接口
     */
    public static synchronized AnrFileObserver getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore the context they pass.
        if (instance == null) {
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    context = applicationContext;
                }
            }
            instance = new AnrFileObserver(context);
        }
        return instance;
    }

    @Override
    public void startWatching() {
        super.startWatching();

        FeedbackLog.info("start watching");
    }

    @Override
    public void stopWatching() {

        // Uses the same lock as getInstance, so after stopping, the next getInstance creates a new
        // observer instead of returning this stopped one.
        synchronized (AnrFileObserver.class) {
            instance = null;
        }
        super.stopWatching();

        FeedbackLog.info("stop watching");

    }

    @Override
    public void onEvent(int event, String path) {
        FeedbackLog.warn("received event %d %s", event, path);
        // path is relative to the watched directory; a null path becomes the text "null" and is
        // rejected by the check below.
        String fullPath = "/data/anr/" + path;
        // Only names containing "trace" count as ANR traces, e.g. "/data/anr/traces.txt" passes.
        if (!fullPath.contains("trace")) {
            FeedbackLog.warn("not anr file %s", fullPath);
            return;
        }
        CrashStrategyBean strategy = CrashReport.getCrashRuntimeStrategy();
        if (strategy == null) {
            FeedbackLog.error("magic! no crash stategy,no anr return ?");
            return;
        }
        if (!strategy.isOpenANR()) {
            FeedbackLog.info("close anr!");
            return;
        }
        AnrManager manager = AnrManager.getInstance(context);
        // state is read and then set in two calls, so the lock makes the 0-to-1 claim atomic: only
        // one event handles an ANR at a time, and any others return at once.
        synchronized (manager) {
            if (manager.state.get() != 0) {
                FeedbackLog.debug("anr started return ");
                return;
            } else {
                manager.state.set(1);
            }
        }
        try {
            CommonInfo commonInfo = CommonInfo.getInstance(manager.context);
            if (commonInfo == null) {
                FeedbackLog.error("impossiable not inited?");
                return;
            }
            strategy = CrashReport.getCrashRuntimeStrategy();
            if (strategy != null && CrashManager.getInstance().isCrashOpen()) {
                FeedbackLog.debug("read trace first dump for create time!");
                ProcessRecord proc = AnrInfo.parseTrace(fullPath);
                // parseTrace may yield no record or a time of -1; either way the current
                // wall-clock time is used instead.
                long time = (proc != null) ? proc.time : -1;
                if (time == -1) {
                    FeedbackLog.warn("trace dump fail could not get time!");
                    time = new Date().getTime();
                }
                // Throttle, e.g. lastAnrTime 100000 and time 105000 differ by 5000 < 10000, so the
                // event is skipped; lastAnrTime only advances when an ANR passes.
                if (Math.abs(time - manager.lastAnrTime) < 10000L) {
                    FeedbackLog.warn("should not process ANR too Fre in %d", 10000);
                    return;
                }
                manager.lastAnrTime = time;
                manager.state.set(1);
                Map<String, String> threads = null;
                try {
                    threads = ThreadStackUtil.getAllThreadStacks();
                } catch (Throwable e) {

                    FeedbackLog.logThrowable(e);
                    FeedbackLog.error("get all thread stack fail!");
                    return;
                }
                if (threads == null || threads.size() <= 0) {
                    FeedbackLog.warn("can't get all thread skip this anr");
                    return;
                }
                // The error state must exist and carry this process's pid; otherwise the trace
                // belongs to another process or the ANR is not visible yet.
                final ActivityManager.ProcessErrorStateInfo procError = AnrManager.getProcessErrorState(manager.context);
                if (procError == null) {
                    FeedbackLog.debug("proc error state is unvisiable , may not be mine or just wait to be killed");
                    return;
                }
                if (procError.pid != android.os.Process.myPid()) {
                    FeedbackLog.debug("found other process %s visiable anr error , not mine just return", procError.processName);
                    return;
                }
                FeedbackLog.info("current proc occur visiable anr start to handle");
                // Backup name embeds the trace time, e.g. time 123456 gives
                // files/eup/eup_trace_123456.
                File backupTrace = new File(manager.context.getFilesDir(), "eup/eup_trace_" + time);
                AnrInfo info = new AnrInfo();
                info.time = time;
                info.tracePath = backupTrace.getAbsolutePath();
                info.processName = procError.processName;
                info.shortMsg = procError.shortMsg;
                info.longMsg = procError.longMsg;
                info.threads = threads;
                FeedbackLog.debug("anr tm:%d\ntr:%s\nproc:%s\nsMsg:%s\n lMsg:%s\n threads:%d", Long.valueOf(info.time), info.tracePath, info.processName, info.shortMsg, info.longMsg, Integer.valueOf(info.threads == null ? 0 : info.threads.size()));

                // The trace is copied only after the record is stored; a failed copy is only
                // logged and the record stays.
                if (!AnrManager.recordAnrInfo(manager.context, info, commonInfo, strategy)) {
                    FeedbackLog.error("record anrinfo fail");
                    return;
                }
                manager.state.set(3);
                if (AnrManager.backupTrace(fullPath, info.tracePath, info.processName)) {
                    FeedbackLog.info("backup trace success %s", info.tracePath);
                } else {
                    FeedbackLog.warn("dump trace fail! %s", fullPath);
                }
            } else {
                FeedbackLog.error("impossiable crash close?");
                return;
            }
        } catch (Throwable t) {
            // Falls back to printStackTrace when logThrowable reports it did not log.
            if (!FeedbackLog.logThrowable(t)) {
                t.printStackTrace();
            }
            FeedbackLog.error("handle anr error %s", t.getClass().toString());
        } finally {
            // Runs after every early return once the state was claimed, so a skipped or failed ANR
            // never leaves the observer blocked.
            manager.state.set(0);
        }
    }
}
