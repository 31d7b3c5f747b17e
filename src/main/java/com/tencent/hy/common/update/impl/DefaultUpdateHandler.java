/*
 * Links the updater to the UI. onConfirm launches SoftUpdateConfirmActivity and blocks the calling
 * thread on the static lock until that activity calls notifyAll. It then returns the static
 * confirmed flag, which the activity's update button sets. As a download listener, it records the
 * start time. onFinish closes the confirmation screen if open; on success it reports the download
 * on a background thread and launches InstallApkActivity. In both cases it reports an "upgrade"
 * action, with result "0" for success or "1" for failure, plus the elapsed milliseconds.
 */
package com.tencent.hy.common.update.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.update.UpdateController;
import com.tencent.hy.common.utils.Logger2;

/**
 * UpdateController的接入默认实现
 *
 */
public final class DefaultUpdateHandler implements UpdateController.UpdateConfirmListener, Downloader.DownloadListener {

    private Context context;

    private long startTime = 0; //开始下载时间，用于上报统计

    static final Object lock = new Object();

    static boolean confirmed;

    private String pubNo;
    private String queryUrl;

    public DefaultUpdateHandler(Context context) {
        this.context = context;
        // confirmed is static, so creating a handler resets it, and a new prompt starts
        // unconfirmed.
        confirmed = false;
    }

    @Override
    public boolean onConfirm(UpdateController.UpdateTask task) {
        // These values are kept for onFinish, which passes them to the reporter and to
        // InstallApkActivity.
        pubNo = task.getPubNo();
        queryUrl = task.getQueryUrl();

        Intent intent = new Intent(this.context, SoftUpdateConfirmActivity.class);
        String description = task.getDescription();
        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("version_description", description);
        }
        intent.putExtra("new_version", task.getVersion());
        intent.putExtra("update_strategy", task.getStrategy());
        // With false, the confirmation screen finishes itself on any button click instead of
        // waiting for the download.
        intent.putExtra("wait_download_progress", false);
        // NEW_TASK is required because the context here need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        synchronized (lock) {
            try {
                // Waits until SoftUpdateConfirmActivity calls notifyAll, on a click or in onStop.
                // Calling onConfirm on the main thread would block that activity from ever
                // starting. If the wait is interrupted, the current value of confirmed is
                // returned.
                lock.wait();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        return confirmed;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onStart() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish(boolean success) {
        SoftUpdateConfirmActivity instance = SoftUpdateConfirmActivity.instance;
        if (instance != null) {
            instance.finish();
        }

        // Elapsed time is measured from onStart. If onStart never ran, startTime is 0 and this is
        // the current epoch time in milliseconds.
        long timestr = System.currentTimeMillis() - startTime;
        if (success) {
            //下载成功向上报到服务器
            Logger2.info("ActivityUpdateConfirmPass", "Report download to svr");
            UpdateReporter reporter = new UpdateReporter(queryUrl, pubNo);
            // The report runs on its own thread, so onFinish does not wait for the network.
            Thread reporterThread = new Thread(reporter.new ReportTask());
            Logger2.info("UpdateHttpReport", "report download success querymode=" + reporter.queryMode);
            reporterThread.start();


            Intent intent = new Intent(this.context, InstallApkActivity.class);
            intent.putExtra("newPubNo", pubNo);
            intent.putExtra("queryUrl", queryUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            new ReportHelper.ReportBuilder().setAction("upgrade").addParam("result", "0")
                    .addParam("timestr", timestr).report();
        } else {
            //上报下载失败
            new ReportHelper.ReportBuilder().setAction("upgrade").addParam("result", "1")
                    .addParam("timestr", timestr).report();
        }
    }
}
