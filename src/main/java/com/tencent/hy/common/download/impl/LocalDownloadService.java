/*
 * A bound Android service that downloads URLs to files one at a time on a background thread and
 * reports start, progress and finish. download adds a task to a shared queue and starts a
 * DownloadThread when none is running. The thread drains the queue, fetches each URL over
 * HttpURLConnection and posts messages to a Handler. The handler passes each event first to a
 * notification listener and then to the optional client listener. The queue and notification
 * listener exist only after onCreate, so download must not be called before it.
 */
package com.tencent.hy.common.download.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.hy.common.download.Downloader;
import com.tencent.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;

public class LocalDownloadService extends Service implements Downloader {
    /**
     * The URL being fetched right now, or null between tasks. It is volatile so that
     * isDownloading, running on another thread, sees the worker's writes.
     */
    private volatile String currentUrl;
    /**
     * True while no worker thread is running. download and the worker change it only under the
     * queue lock, which limits the service to one worker at a time.
     */
    private volatile boolean idle = true;
    private DownloadListener listener;
    private DownloadListener notificationListener;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the service, which is
     * the main thread; every listener callback runs there. Message codes: 0 is start with the URL,
     * 1 is progress with {url, percent}, 2 is finish with {url, success}.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    Log.d("LocalDownloadService", "onDownloadStart " + ((String) message.obj));
                    // The notification listener is always called first; the client listener is
                    // called only if one was set.
                    LocalDownloadService.this.notificationListener.onStart();
                    if (LocalDownloadService.this.listener != null) {
                        LocalDownloadService.this.listener.onStart();
                        return;
                    }
                    return;
                case 1:
                    Object[] progressArgs = (Object[]) message.obj;
                    Integer num = (Integer) progressArgs[1];
                    LocalDownloadService.this.notificationListener.onProgress(num.intValue());
                    if (LocalDownloadService.this.listener != null) {
                        LocalDownloadService.this.listener.onProgress(num.intValue());
                        return;
                    }
                    return;
                case 2:
                    Object[] finishArgs = (Object[]) message.obj;
                    Log.d("LocalDownloadService", "onDownloadFinish " + finishArgs[0]);
                    Boolean bool = (Boolean) finishArgs[1];
                    LocalDownloadService.this.notificationListener.onFinish(bool.booleanValue());
                    if (LocalDownloadService.this.listener != null) {
                        LocalDownloadService.this.listener.onFinish(bool.booleanValue());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Holds the pending tasks. The queue object itself is the lock for queue changes and for the
     * idle flag.
     */
    private Queue<DownloadTask> queue;

    private class DownloadThread extends Thread {
        private DownloadThread() {
        }

        public final void run() {
            Log.d("LocalDownloadService", "DownloadThread");
            while (true) {
                DownloadTask downloadTask;
                // The empty check and the idle write sit in one locked block. A download call
                // therefore either adds its task before this check, so the task gets polled, or
                // sees idle as true and starts a new worker.
                synchronized (LocalDownloadService.this.queue) {
                    if (LocalDownloadService.this.queue.isEmpty()) {
                        LocalDownloadService.this.idle = true;
                        break;
                    }
                    downloadTask = LocalDownloadService.this.queue.poll();
                }
                LocalDownloadService.this.currentUrl = downloadTask.url;
                LocalDownloadService.this.handler.obtainMessage(0, downloadTask.url).sendToTarget();
                long currentTimeMillis = System.currentTimeMillis();
                // Blocks this thread for the whole transfer; the finish message is posted only
                // afterwards.
                boolean downloadFile = downloadFile(downloadTask.url, downloadTask.file);
                Log.d("LocalDownloadService", "Download during " + (System.currentTimeMillis() - currentTimeMillis) + "," + (((float) downloadTask.file.length()) / 2097152.0f));
                LocalDownloadService.this.handler.obtainMessage(2, new Object[]{downloadTask.url, Boolean.valueOf(downloadFile)}).sendToTarget();
                LocalDownloadService.this.currentUrl = null;
            }
        }

        /**
         * Streams the URL into the file in 8192-byte reads, first creating any missing parent
         * directories. Returns false if those directories cannot be created or on a malformed URL
         * or I/O error, and true after the stream ends. Both streams are closed in every case.
         */
        private boolean downloadFile(String url, File file) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.connect();
                // Held as a float so that the percentage below uses floating-point division.
                float contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int total = 0;
                int lastProgress = 0;
                int read;
                do {
                    read = inputStream.read(buffer);
                    if (read > 0) {
                        outputStream.write(buffer, 0, read);
                    }
                    total += read;
                    // With contentLength 20000, the first full buffer gives 8192 * 100 / 20000 =
                    // 40.96, cast to 40, which is reported because it exceeds 0. The next full
                    // buffer gives 81.
                    int progress = (int) (total * 100.0f / contentLength);
                    // report only when the percentage has grown
                    if (progress - lastProgress > 0) {
                        LocalDownloadService.this.handler.obtainMessage(1, new Object[]{url, Integer.valueOf(progress)}).sendToTarget();
                        lastProgress = progress;
                    }
                } while (read > 0);
                // On success a closing 100 is always sent, whatever the last computed percentage
                // was.
                LocalDownloadService.this.handler.obtainMessage(1, new Object[]{url, Integer.valueOf(100)}).sendToTarget();
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Equality and hashCode use only the URL, so two tasks for the same URL but different files
     * count as duplicates.
     */
    private static final class DownloadTask {
        File file;
        String url;

        public DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DownloadTask)) {
                return false;
            }
            DownloadTask downloadTask = (DownloadTask) obj;
            if (this.url != null) {
                if (this.url.equals(downloadTask.url)) {
                    return true;
                }
            } else if (downloadTask.url == null) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            if (this.url != null) {
                return this.url.hashCode();
            }
            return 0;
        }
    }

    public final class DownloadBinder extends Binder {
        public final LocalDownloadService getService() {
            return LocalDownloadService.this;
        }
    }

    /**
     * Builds the queue and the notification listener that receives every event.
     */
    public void onCreate() {
        this.queue = new LinkedList();
        this.notificationListener = new NotificationDownloadListener(this);
    }

    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * An empty URL is logged and dropped. A URL already in the queue is not added again, but the
     * worker is still started if idle. A URL being fetched right now has already left the queue,
     * so it can be queued again.
     */
    public final void download(String url, File file) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("URL error:" + url);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        DownloadTask downloadTask = new DownloadTask(url, file);
        synchronized (this.queue) {
            if (!this.queue.contains(downloadTask)) {
                this.queue.add(downloadTask);
            }
            if (this.idle) {
                this.idle = false;
                new DownloadThread().start();
            }
        }
    }

    /**
     * True when the URL is waiting in the queue or is the one being fetched right now.
     */
    public final boolean isDownloading(String url) {
        // tasks are equal when their URLs are equal
        if (this.queue.contains(new DownloadTask(url, null))) {
            return true;
        }
        String current = this.currentUrl;
        return !TextUtils.isEmpty(current) && url.compareTo(current) == 0;
    }

    /**
     * Only removes the download notification; queued and running downloads carry on.
     */
    public final void cancel() {
        this.notificationListener.onCancel();
    }
}
