/*
 * Contract for a software updater. It holds an UpdateTask that describes an available version and
 * can receive download progress, and it asks an UpdateConfirmListener whether to go ahead.
 * setForceStop lets callers halt it.
 */
package com.tencent.hy.common.update;

public interface UpdateController {

    UpdateTask getUpdateTask();

    void setUpdateTask(UpdateTask task);

    void setConfirmListener(UpdateConfirmListener listener);

    interface UpdateConfirmListener {
        /**
         * In DefaultUpdateHandler, the returned value is the user's choice on the confirmation
         * screen.
         */
        boolean onConfirm(UpdateController.UpdateTask task);
    }

    interface UpdateTask {
        int getStrategy();

        String getPubNo();

        String getVersion();

        String getDescription();

        String getName();

        String getQueryUrl();

        void setDownloadProgress(long progress);

        boolean isDownloadReady();

        boolean isBackgroundOk();
    }

    void setForceStop(boolean forceStop);

}
