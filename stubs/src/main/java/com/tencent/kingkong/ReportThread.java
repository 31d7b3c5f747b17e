package com.tencent.kingkong;

/**
 * Stand-in for the security-fix SDK's report thread, which passes its native library's error
 * reports on. Without that library there is nothing to report, so the thread ends at once.
 */
class ReportThread extends Thread {
    ReportThread() {
        super("kingkong_report");
    }

    @Override
    public void run() {
    }
}
