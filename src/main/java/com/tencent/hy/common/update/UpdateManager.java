/*
 * A lazily created singleton that owns the update controller. getController builds a
 * SimpleSoftUpdater on first use. It gives the updater an HttpNewVersionDetector for updateUrl and
 * a DefaultUpdateHandler on context, which acts as both confirm listener and download listener.
 * Set updateUrl and context before that first call, because later changes never reach the
 * controller that was already built.
 */
package com.tencent.hy.common.update;

import android.content.Context;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.update.impl.DefaultUpdateHandler;
import com.tencent.hy.common.update.impl.HttpNewVersionDetector;
import com.tencent.hy.common.update.impl.SimpleSoftUpdater;

public final class UpdateManager {
    private static UpdateManager instance;
    private UpdateController controller;
    public String updateUrl;
    public Context context;

    public static UpdateManager getInstance() {
        // In plugin mode this method always throws, so this update path must not be reached there.
        if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            throw new UnsupportedOperationException("在插件模式下不使用花样原本的版本检查升级机制, 因此应该避免在插件模式下调用到此方法。");
        }
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final UpdateController getController() {
        if (controller == null) {
            Context context = this.context;
            String urlKey = updateUrl;
            if (controller == null) {
                controller = new SimpleSoftUpdater();
                controller.setUpdateTask(new HttpNewVersionDetector(urlKey));
                DefaultUpdateHandler dl = new DefaultUpdateHandler(context);
                controller.setConfirmListener(dl);
                // The cast holds because the controller was created as a SimpleSoftUpdater just
                // above. The same handler also receives the downloader's events.
                SimpleSoftUpdater adapter = (SimpleSoftUpdater) controller;
                adapter.downloader.setListener(dl);
            }
        }
        return controller;
    }

    public final void setDownloadProgress(long downloadProgress) {
        // Progress goes to the current task; calling this may build the controller first.
        getController().getUpdateTask().setDownloadProgress(downloadProgress);
    }
}
