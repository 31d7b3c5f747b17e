/*
 * Client entry point that cancels any pending alarm broadcasts for two fixed actions when the
 * class first loads. On construction it hands the server info to the host base class and to the
 * report manager. It also offers a background toggle that is forwarded to the remote service, and
 * a static helper that starts the empty export service.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.base.trace.PerfLog;
import com.tencent.wns.data.ServerInfo;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.report.ReportManager;

public final class WnsClient extends WnsServiceHost {

    static {
        // Runs once per class load. Any exception from these system calls is caught and only
        // logged, so it cannot stop the class from loading.
        try {
            // Cancel the master and slave alarm broadcasts
            AlarmManager alarmManager = (AlarmManager) Global
                    .getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent i = new Intent("com.tencent.wns.alarm.MASTER");
                Intent i2 = new Intent("com.tencent.wns.alarm.SLAVE");
                // AlarmManager.cancel only removes alarms whose PendingIntent matches this one, so
                // the action and request code here must equal those the alarms were scheduled
                // with.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        Global.getContext(), 0, i, 0);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
                        Global.getContext(), 0, i2, 0);
                alarmManager.cancel(pendingIntent);
                alarmManager.cancel(pendingIntent2);
            }
        } catch (Exception e) {
            WnsLogger.warn("WnsBinder",
                    "There's Something Happened, Morgan may Know ... ");
        }
    }

    protected WnsClient() {
    }

    public WnsClient(ServerInfo opts) {
        super(opts);
        long satrtTs = System.currentTimeMillis();
        // The base constructor has already stored the same info, which onServiceConnected later
        // sends to the service.
        ReportManager.getInstance().clientInfo = opts;
        long endTs = System.currentTimeMillis();
        PerfLog.logPerf("WnsClient init cost=" + (endTs - satrtTs));
    }

    /**
     * Set Background flag directly, this flag will be resend to remote service
     * when connected
     */
    public final void setBackground(boolean isBackground) {
        // Queued on the invoker thread like any extra param. The flag is also kept in
        // backgroundFlag so that onServiceConnected resends it after every reconnect.
        setExtraParams("idle.timespan", String.valueOf(isBackground));
        backgroundFlag = isBackground;
    }

    public static void startEmptyService() {
        Intent serviceIntent = new Intent(Global.getContext(),
                EmptyService.class);
        // This is the same start_source extra that bindWithRetry puts on its start intent.
        serviceIntent.putExtra("start_source", 0);
        Global.startService(serviceIntent);
    }
}
