/*
 * Contract for a download client that fetches one URL into a file and reports start, progress,
 * finish and cancel. The nested factory hands out one shared ServiceDownloader. A separately
 * assigned static instance supplies the notification icon and title.
 */
package com.tencent.hy.common.download;

import com.tencent.hy.common.download.impl.ServiceDownloader;

import java.io.File;

public interface Downloader {
    void cancel();

    void download(String url, File file);

    boolean isDownloading(String url);

    void setListener(DownloadListener downloadListener);

    public abstract class DownloaderFactory {
        public static DownloaderFactory instance;
        private static ServiceDownloader impl;

        /**
         * Creates the ServiceDownloader on the first call and returns that same object on every
         * later call.
         */
        public static Downloader getDownloader() {
            if (impl == null) {
                impl = new ServiceDownloader();
            }
            return impl;
        }

        public abstract int getIconResId();

        public abstract String getTitle();
    }

    public interface DownloadListener {
        void onCancel();

        void onFinish(boolean success);

        void onProgress(int progress);

        void onStart();
    }
}
