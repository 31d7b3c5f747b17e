/*
 * Fills a caller-supplied ProcessRecord from trace-parser callbacks, storing a process header and
 * then that process's threads. Threads reported before a header with positive pid, positive time
 * and a name are skipped. onProcess returns true, and onProcessEnd returns true until such a
 * header is recorded, then false, which the existing comment reads as stop.
 */
package com.tencent.feedback.anr;

import com.tencent.feedback.common.FeedbackLog;

import java.util.HashMap;

/**
 * Trace callback that records a process and, once one is set, its threads.
 */
final class TraceInfoFilter implements TraceCallback {
    private ProcessRecord info;
    private boolean flag;

    @Override
    public final boolean onThread(String name, int tid, String state,
                                  String nice) {
        FeedbackLog.debug("new thread %s", name);
        // E.g. a header with pid 0 or time 0 leaves these threads unrecorded; returning true keeps
        // the parser going.
        if (info.pid <= 0 || info.time <= 0 || info.processName == null) {
            // 没有进程跳过
            return true;
        }
        if (info.threads == null) {
            info.threads = new HashMap<String, String[]>();
        }
        // Keyed by thread name, so a repeated name overwrites; values are state, nice, tid as
        // text.
        info.threads.put(name, new String[]{state, nice,
                String.valueOf(tid)});

        return true;
    }

    @Override
    public final boolean onProcess(long pid, long time, String processName) {
        FeedbackLog.debug("new process %s", processName);

        if (processName.equals(processName)) {
            // 继续处理
        } else {
            return true;
        }

        info.pid = pid;
        info.processName = processName;
        info.time = time;

        // flag is true from the constructor, so this returns true and threads after the header are
        // collected.
        if (!flag) {
            return false;
        }
        return true;

    }

    @Override
    public final boolean onProcessEnd(long pid) {
        FeedbackLog.debug("process end %d", pid);
        // An end marker stops processing only once a valid process has been recorded.
        if (info.pid <= 0 || info.time <= 0 || info.processName == null) {
            // 没有进程跳过
            return true;
        }
        // 不继续执行;
        return false;
    }

    TraceInfoFilter(ProcessRecord info) {
        this.info = info;
        this.flag = true;
    }
}
