/*
 * Builds report records for session events (speed-test results, leaving power-saving mode,
 * switching servers) and hands them to the shared ReportManager, and separately keeps a capped
 * text log. Each report method is static and fills a fresh ReportParams from newParams before
 * calling report. The speed-test and server-switch paths then set immediateReport and call flush,
 * so their records go out at once.
 */
package com.tencent.wns.session;

import android.os.SystemClock;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.network.HostResolver;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.speedtest.ThirdPartySpeedTest;

import java.util.ArrayList;

public final class SessionStatistics {

    static final String[] ERROR_REASONS = {"connect fail", "handshake fail", "wrong package",};

    int errorCount = 0;
    long startTime = 0;
    String errorLog = null;

    long firstFailTime = 0;
    long lastFailTime = 0;

    /**
     * Appends to errorLog while keeping only its newest 4096 characters: with 4000 stored and 200
     * appended, the 4200-character result drops its first 104. A piece longer than 4096 on its own
     * replaces the log with that piece's last 4096 characters. A null piece only makes sure
     * errorLog is non-null.
     */
    final void appendLog(String strLog) {
        if (errorLog == null) {
            errorLog = new String("");
        }
        if (strLog == null) {
            return;
        }
        final int N = 4096;
        int totalLen = strLog.length();
        if (totalLen > N) {
            errorLog = strLog.substring(totalLen - N);
            return;
        } else {
            errorLog += strLog;
            totalLen = errorLog.length();
            if (totalLen > N) {
                errorLog = errorLog.substring(totalLen - N);
            }
        }
    }

    private static SessionStatistics instance;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized SessionStatistics getInstance() {
        if (instance == null) {
            instance = new SessionStatistics();
        }
        return instance;
    }

    /***
     * 批量上报测速数据
     *
     * @param results
     *            连接地址的速度测试结果
     */
    public static void reportSpeedTests(ArrayList<ThirdPartySpeedTest.SpeedTestResult> results) {
        // results must be non-null; an empty list still sets the flag and flushes without adding
        // records. Each result becomes its own record.
        ReportManager.getInstance().immediateReport = true;

        for (ThirdPartySpeedTest.SpeedTestResult result : results) {
            ReportParams data = ReportManager.getInstance().newParams();
            data.setValue(2, 1000315);
            data.setValue(10, result.cmd);
            data.setValue(12, result.timeCost);
            data.setValue(11, result.result);
            data.setValue(17, result.url);

            ReportManager.getInstance().report(data);
        }

        ReportManager.getInstance().immediateReport = true;
        ReportManager.getInstance().flush();
    }

    public static void reportExitPowerSaving(int errorCode, WnsSession session, long exitTime, long startTime) {
        String serverAddress = "";
        int port = 0;
        // A missing session or profile still yields a report, with an empty address and port 0.
        if (session != null && session.serverProfile != null) {
            ServerProfile profile = session.serverProfile;
            serverAddress = profile.getServerIP();
            port = profile.getServerPort();
        }

        String mark = "";
        switch (errorCode) {
            case 551:
                mark = "old session is available";
                break;
            case 552:
                mark = "new session is available";
                break;
            case 553:
                mark = "old session is unavailable";
                break;
            default:
                mark = "wrong error code";
                break;
        }
        // startTime must come from SystemClock.elapsedRealtime for this difference to mean
        // anything: started at 10000 and now 10250 gives 250 ms. exitTime is reported unchanged.
        long endTime = SystemClock.elapsedRealtime();
        long timeCost = endTime - startTime;

        ReportParams data = ReportManager.getInstance().newParams();
        data.setValue(10, "wns.internal.exitpowersaving");
        data.setValue(15, HostResolver.getInstance().resolve(serverAddress));
        data.setValue(16, port);
        data.setValue(9, exitTime);
        data.setValue(12, timeCost);
        data.setValue(11, errorCode);
        data.setValue(17, mark);

        ReportManager.getInstance().report(data);
        WnsLogger.warn("SessionStatstic", "exitPowerSavingStatistic:" + mark + ",timeCost = " + timeCost + "ms");
    }

    public static void reportCrossOver(ServerProfile oldProfile, ServerProfile newProfile, long sessionNumber) {
        // Nothing is reported unless both profiles are given; the address and port sent are the
        // old profile's, and the description concatenates both profiles' string forms.
        if (newProfile == null || oldProfile == null) {
            return;
        }
        String descriptions = "old server is " + oldProfile + ",new server is" + newProfile;
        ReportParams data = ReportManager.getInstance().newParams();
        data.setValue(10, "wns.internal.crossopr");
        data.setValue(15, HostResolver.getInstance().resolve(oldProfile.getServerIP()));
        data.setValue(16, oldProfile.getServerPort());
        data.setValue(9, sessionNumber);
        data.setValue(11, 0);
        data.setValue(17, descriptions);

        ReportManager.getInstance().report(data);

        ReportManager.getInstance().immediateReport = true;
        ReportManager.getInstance().flush();
    }
}
