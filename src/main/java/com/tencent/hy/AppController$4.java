/*
 * Supplies the default downloader with the launcher icon and a title read from the controller's
 * context on every getTitle call, so attachHost must have set that context beforehand.
 */
package com.tencent.hy;

import com.tencent.huayang.R;

import com.tencent.hy.common.download.Downloader;

/**
 * 默认的下载器
 */
public final class AppController$4 extends Downloader.DownloaderFactory {

    final AppController controller;


    public AppController$4(AppController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public final String getTitle() {
        return this.controller.context.getString(R.string.app_name);
    }
}
