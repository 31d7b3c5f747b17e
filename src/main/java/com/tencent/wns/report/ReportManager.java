package com.tencent.wns.report;

import java.util.ArrayList;
import java.util.List;

/**
 * WNS 统计上报:各处填好的 ReportParams 先进入待发队列
 */
public final class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final List<ReportParams> queue = new ArrayList<ReportParams>();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * 新的一条上报,stime 为当前秒数
     */
    public final ReportParams newParams() {
        ReportParams params = ReportParams.obtain();
        params.setValue(1, System.currentTimeMillis() / 1000L);
        return params;
    }

    public final void report(ReportParams params) {
        if (params == null) {
            return;
        }
        synchronized (queue) {
            queue.add(params);
        }
    }
}
