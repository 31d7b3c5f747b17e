/*
 * A Downloader that sends work to LocalDownloadService by binding to it, keeping the request and
 * listener until the connection is up. download binds the service. onServiceConnected then takes
 * the service from its binder, applies the stored listener and starts the stored download. Until
 * the connection is up, isDownloading returns false and cancel does nothing.
 */
package com.tencent.hy.common.download.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.download.Downloader;

import java.io.File;

public final class ServiceDownloader implements ServiceConnection, Downloader {
    private Downloader downloader;
    /**
     * Only the latest request is kept, so several download calls made before the connection is up
     * start just the last one.
     */
    private File file;
    private DownloadListener listener;
    private String url;

    public final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
        if (this.downloader != null) {
            this.downloader.setListener(downloadListener);
        }
    }

    public final void download(String url, File file) {
        this.url = url;
        this.file = file;
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. A failed bind
        // reports onFinish(false). If already connected, the request is forwarded at once;
        // otherwise onServiceConnected starts it.
        if (!AppUtils.getApplication().getApplicationContext().bindService(new Intent(AppUtils.getApplication().getApplicationContext(), LocalDownloadService.class), this, 1)) {
            if (this.listener != null) {
                this.listener.onFinish(false);
            }
        } else if (this.downloader != null) {
            this.downloader.download(url, file);
        }
    }

    public final boolean isDownloading(String url) {
        if (this.downloader != null) {
            return this.downloader.isDownloading(url);
        }
        return false;
    }

    public final void cancel() {
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.downloader = ((LocalDownloadService.DownloadBinder) iBinder).getService();
        if (this.listener != null) {
            this.downloader.setListener(this.listener);
        }
        this.downloader.download(this.url, this.file);
    }

    /**
     * Clears the notification through cancel, then drops the service reference, so later requests
     * wait for onServiceConnected again.
     */
    public final void onServiceDisconnected(ComponentName componentName) {
        cancel();
        this.downloader = null;
    }
}
