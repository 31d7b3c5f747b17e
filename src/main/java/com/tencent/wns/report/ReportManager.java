/*
 * Collects report entries in a locked list and writes them out in batches through the log. Entries
 * come from newParams, and the report overloads fill uin, command and result into slots 9 to 11
 * before queuing. flush copies and empties the list while holding the lock. It then builds the
 * query string and recycles the entries outside the lock, so callers of report do not wait on
 * encoding.
 */
package com.tencent.wns.report;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.ServerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * WNS 统计上报:各处填好的 ReportParams 先进入待发队列
 */
public final class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final List<ReportParams> queue = new ArrayList<ReportParams>();
    /** 下一次 flush 立即发出队列 */
    public volatile boolean immediateReport = false;
    /** 握手回包告知的客户端外网 IP */
    public volatile String clientIp = null;
    /** 客户端信息,之后的上报带上它的 appid */
    public volatile ServerInfo clientInfo = null;
    /** 服务进程下发的上报配置值 */
    public volatile int remoteConfigValue = 0;

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * 新的一条上报,stime 为当前秒数
     */
    public final ReportParams newParams() {
        ReportParams params = ReportParams.obtain();
        params.setValue(1, System.currentTimeMillis() / 1000L);
        ServerInfo info = clientInfo;
        if (info != null) {
            // Slot 2 stays unset until clientInfo has been assigned.
            params.setValue(2, info.id);
        }
        return params;
    }

    public final void report(ReportParams params) {
        if (params == null) {
            // A null entry is dropped silently.
            return;
        }
        synchronized (queue) {
            queue.add(params);
        }
    }

    public final void report(String cmd, long uin, int resultCode) {
        ReportParams params = newParams();
        params.setValue(9, uin);
        params.setValue(10, cmd);
        params.setValue(11, resultCode);
        report(params);
    }

    /**
     * value 记在上报的第 12 项;immediate 时立刻发出队列
     */
    public final void report(String cmd, long uin, int resultCode, int value, boolean immediate) {
        ReportParams params = newParams();
        params.setValue(9, uin);
        params.setValue(10, cmd);
        params.setValue(11, resultCode);
        params.setValue(12, value);
        report(params);
        if (immediate) {
            // The flag is set before flush, so even the single entry just queued goes out.
            immediateReport = true;
            flush();
        }
    }

    /**
     * 队列满 50 条或置了 immediateReport 时把整批编码成一条上报串写入日志并清空队列
     */
    public final void flush() {
        List<ReportParams> batch;
        synchronized (queue) {
            // Example: with 49 entries queued and the flag clear, nothing is sent; at 50, or with
            // the flag set and at least one entry, the batch goes out. An empty list returns
            // before the flag is cleared, so an immediate request carries over to the next flush.
            if (queue.isEmpty() || (!immediateReport && queue.size() < 50)) {
                return;
            }
            immediateReport = false;
            batch = new ArrayList<ReportParams>(queue);
            queue.clear();
        }
        StringBuilder sb = new StringBuilder();
        // The client IP prefix is added only once clientIp has been set.
        if (clientIp != null) {
            sb.append("cip=").append(ReportParams.encode(clientIp));
        }
        WnsLogger.info("ReportManager", "report " + ReportParams.buildQueryString(sb, batch));
        for (ReportParams params : batch) {
            // Entries are recycled only after the string is built, because building it still reads
            // them.
            params.recycle();
        }
    }
}
