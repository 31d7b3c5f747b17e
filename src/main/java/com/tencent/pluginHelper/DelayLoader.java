/*
 * Downloads a packaged set of native libraries on demand, verifies it, unpacks it into the native
 * library folder and leaves a marker file when done. The constructor sets the shared volatile
 * loaded flag. Only when that flag starts false does it register a receiver whose
 * BROADCAST_LOAD_SO intent triggers asyncDelayLoad. asyncDelayLoad runs doDelayLoad on a lazily
 * created one-thread executor and reports timing and result. After a success it sets loaded,
 * unregisters the receiver and drops the executor, so later calls return null at once. doDelayLoad
 * returns early when the marker exists and otherwise throws an IOException naming the step that
 * failed.
 */
package com.tencent.pluginHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.BytesUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hyodcommon.util.LibraryPaths;
import com.tencent.qt.framework.crypt.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.exception.ZipException;

public final class DelayLoader {
    private static String TAG = "HyDelayLoader";
    private ExecutorService executor;
    private volatile boolean loaded = false;
    private BroadcastReceiver receiver;

    public DelayLoader(Context context) {
        // Because "fat" does not contain "thin", the marker file is not consulted here and loaded
        // starts as true, so no receiver is registered.
        loaded = "fat".toLowerCase().contains("thin") ? (LibraryPaths.getMarkerFile(context).exists()) : true;
        Logger2.info(TAG, "<init>, done=%b", loaded);
        if (!loaded) {
            receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Logger2.info(TAG, "onReceive action=%s", action);
                    if (action.equals("BROADCAST_LOAD_SO")) {
                        asyncDelayLoad(context);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter("BROADCAST_LOAD_SO"));
        }
    }

    public final Future<?> asyncDelayLoad(final Context context) {
        Logger2.info(TAG, "asyncDelayLoad done=%b", loaded);
        if (loaded) {
            return null;
        }
        // One thread and a queue of capacity one: at most one load runs and one waits, and a
        // further submission while both are taken is rejected below.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(1));
        }
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                ReportHelper.ReportBuilder builder =
                        new ReportHelper.ReportBuilder().setOpername(TAG).setAction("hy_delay_load");
                long start = System.nanoTime();
                try {
                    doDelayLoad(context, builder);
                    long end = System.nanoTime();
                    // Times are nanoTime differences divided by 1,000,000 to give milliseconds,
                    // e.g. 2,500,000,000 ns reports timestr 2500.
                    builder.addParam("result", 0).addParam("timestr", (end - start) / 1000000L).report();
                    Logger2.info(TAG, "shutdown done=%b", loaded);
                    // Guards the one-time teardown so unregisterReceiver and shutdownNow are
                    // reached only while loaded is still false.
                    if (!loaded) {
                        loaded = true;
                        context.unregisterReceiver(receiver);
                        // The field is cleared before shutdownNow, so a later call would build a
                        // fresh executor rather than submit to a shut-down one.
                        ExecutorService executor = DelayLoader.this.executor;
                        DelayLoader.this.executor = null;
                        executor.shutdownNow();
                    }
                } catch (IOException e2) {
                    long end = System.nanoTime();
                    builder.addParam("result", e2.toString()).addParam("timestr", (end - start) / 1000000L).enableDebug()
                            .report();
                    CrashReport.postCatchedException(new Exception("hy_delay_load_" + e2));
                }
            }
        };
        try {
            return executor.submit(task);
        } catch (RejectedExecutionException e1) {
            new ErrorReporter().setOpername(TAG).setAction("executor_submit_fail")
                    .addParam("res1", e1.toString()).report();
            return null;
        }
    }

    /**
     * The res2 to res8 params record cumulative milliseconds since this method began and are added
     * only when a builder is passed.
     */
    static void doDelayLoad(Context context, ReportHelper.ReportBuilder builder) throws IOException {
        long start = System.nanoTime();
        Logger2.info(TAG, "start");
        File libDir = LibraryPaths.getNativeLibDir(context);
        File readyMark = LibraryPaths.getMarkerFile(context);
        // The marker is created last, so its presence means every earlier step succeeded, and a
        // repeat call does nothing.
        if (readyMark.exists()) {
            Logger2.info(TAG, "readyMark exists:%s", readyMark.getAbsolutePath());
            return;
        }
        Logger2.info(TAG, "readyMark not exists");
        // mkdirs returns false when the folder already exists, so isDirectory decides whether that
        // false is a real failure.
        if (!libDir.mkdirs() && !libDir.isDirectory()) {
            throw new IOException("mk_delay_load_folder_fail");
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res2", (end - start) / 1000000L);
        }
        File zipFile = new File(libDir, "CF2BCFAFD265729F70EDC937A17C11B9.zip");

        try {
            FileDownloader.downloadFile(zipFile, "https://files.example/pc/misc/files/20170309/2ebef60442fd47f198d04b232cd97541.zip");
        } catch (IOException e1) {
            throw new IOException("down_zip_fail_" + e1.toString());
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res3", (end - start) / 1000000L);
        }
        Logger2.info(TAG, "downloaded: %s", zipFile.getAbsolutePath());
        long zipSize;
        // The archive must have an exact byte length before it is hashed; a truncated download
        // fails here with its actual size in the message.
        if ((zipSize = zipFile.length()) != 3602999L) {
            throw new IOException("check_zip_size_fail_" + zipSize);
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res4", (end - start) / 1000000L);
        }
        Logger2.info(TAG, "checked size");

        String md5Str;
        try {
            md5Str = BytesUtil.toHexString(MD5.encode(new FileInputStream(zipFile)), false);
        } catch (Exception e) {
            throw new IOException("check_md5_fail_" + e.getMessage());
        }
        if (!"CF2BCFAFD265729F70EDC937A17C11B9".equals(md5Str)) {
            throw new IOException("check_md5_fail_" + md5Str);
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res5", (end - start) / 1000000L);
        }
        Logger2.info(TAG, "checked md5");

        // Unzip the archive into the library folder
        try {
            net.lingala.zip4j.core.ZipFile zip = new net.lingala.zip4j.core.ZipFile(zipFile);
            zip.extractAll(libDir.getAbsolutePath());
        } catch (ZipException e1) {
            throw new IOException("unzip_fail_" + e1.toString());
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res6", (end - start) / 1000000L);
        }
        Logger2.info(TAG, "unziped");

        // A leftover archive does not stop the load; a failed delete is only reported.
        boolean delResult = zipFile.delete();
        if (!delResult) {
            new ErrorReporter().setOpername(TAG)
                    .setAction("delete_delay_load_zip_fail").report();
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res7", (end - start) / 1000000L);
        }
        Logger2.info(TAG, "deleted zip");
        try {
            readyMark.createNewFile();
            Logger2.info(TAG, "done:%s", readyMark.getAbsolutePath());
        } catch (IOException e1) {
            throw new IOException("create_ready_mark_fail_" + e1.toString());
        }
        if (builder != null) {
            long end = System.nanoTime();
            builder.addParam("res8", (end - start) / 1000000L);
        }
    }
}
