/*
 * Shows download state in one status-bar notification with id 0, replacing it on each callback.
 * Start and progress updates keep it from being dismissed. Finish makes it auto-cancel and, on
 * success, removes it at once. Icon and title come from DownloaderFactory.instance, which must be
 * set before the first callback.
 */
package com.tencent.hy.common.download.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.tencent.hy.common.download.Downloader;

public final class NotificationDownloadListener implements Downloader.DownloadListener {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * The previous notification, kept only for its flags, which the next update starts from.
     */
    private Notification notification;

    public NotificationDownloadListener(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notification = new Notification();
        // 32 is FLAG_NO_CLEAR. ORing it into the flags of a new Notification sets it, so the
        // notification cannot be dismissed.
        this.notification.flags |= 32;
    }

    public final void onStart() {
        // Uses the start text as both the ticker and the content.
        showNotification("开始下载", "开始下载", 0);
    }

    public final void onProgress(int progress) {
        // The ticker is null, so progress updates change only the content text.
        showNotification(null, "正在下载 " + progress + "%", 0);
    }

    public final void onFinish(boolean success) {
        if (success) {
            // 16 is FLAG_AUTO_CANCEL. On success the notification is cancelled right away. On
            // failure it stays, now dismissable, with a message asking the user to check the
            // network.
            showNotification("下载成功", "下载成功", 16);
            onCancel();
            return;
        }
        showNotification("下载失败, 请请检查您的网络", "下载失败, 请请检查您的网络", 16);
    }

    private void showNotification(String ticker, String text, int extraFlags) {
        Notification.Builder builder;
        // API 26 and later need a channel id, here a fixed one; older levels use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(this.context, "huayangNotification");
        } else {
            builder = new Notification.Builder(this.context);
        }
        // Read outside the try block, so a null DownloaderFactory.instance throws to the caller.
        int iconResId = Downloader.DownloaderFactory.instance.getIconResId();
        String title = Downloader.DownloaderFactory.instance.getTitle();
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        // With extraFlags 0 the no-clear flag is kept. The final update swaps it for extraFlags,
        // so a finished download's notification can be dismissed.
        int newFlags = extraFlags > 0 ? this.notification.flags & ~32 | extraFlags : this.notification.flags | 32;
        try {
            builder.setSmallIcon(iconResId);
            if (title != null) {
                builder.setContentTitle(title);
            }
            if (text != null) {
                builder.setContentText(text);
            }
            this.notification = builder.build();
            // build() returns fresh flags, so the computed set overwrites them. For example,
            // stored flags 32 with extraFlags 16 become 32 & ~32 | 16 = 16.
            this.notification.flags = newFlags;
            // Uses the fixed id 0, so each call replaces the shown notification and cancel(0) in
            // onCancel removes it.
            this.notificationManager.notify(0, this.notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onCancel() {
        this.notificationManager.cancel(0);
    }
}
