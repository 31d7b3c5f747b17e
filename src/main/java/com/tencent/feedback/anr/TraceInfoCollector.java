/*
 * Fills a caller-supplied ProcessRecord from trace-parser callbacks: a process header sets pid,
 * name and time, and each thread is stored by name. Its onProcess and onProcessEnd return false,
 * which the existing comment reads as stop processing.
 */
package com.tencent.feedback.anr;

import com.tencent.feedback.common.FeedbackLog;

import java.util.HashMap;

/**
 * Trace callback that records every process header and thread it is given.
 */
final class TraceInfoCollector implements TraceCallback {

    private ProcessRecord info;
    private boolean flag;

    @Override
    public final boolean onThread(String name, int tid, String state, String nice) {
        FeedbackLog.debug("new thread %s", name);
        if (info.threads == null) {
            info.threads = new HashMap<String, String[]>();
        }
        // Keyed by thread name, so a repeated name overwrites; values are state, nice, tid as
        // text.
        info.threads.put(name, new String[]{state, nice, String.valueOf(tid)});

        return true;
    }

    @Override
    public final boolean onProcess(long pid, long time, String name) {
        FeedbackLog.debug("new process %s", name);

        info.pid = pid;
        info.processName = name;
        info.time = time;

        // flag is set false in the constructor and never changed, so this returns false right
        // after storing the header.
        if (!flag) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean onProcessEnd(long pid) {
        FeedbackLog.debug("process end %d", pid);

        // 不继续处理
        return false;
    }

    TraceInfoCollector(ProcessRecord info) {
        this.info = info;
        this.flag = false;
    }

}
