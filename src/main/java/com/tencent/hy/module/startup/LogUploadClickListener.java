/*
 * Counts clicks on a view and, only on the third click, archives the logs with Logger2 and reports
 * the returned uuid to Bugly as a caught exception; the counter is never reset, so later clicks
 * upload nothing.
 */
package com.tencent.hy.module.startup;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.utils.Logger2;

final class LogUploadClickListener implements View.OnClickListener {
    /**
     * Counts clicks for the life of this listener instance; it starts at 0 and only the value 3
     * triggers an upload.
     */
    int clickCount = 0;
    LogUploadClickListener() {
    }
    @Override
    public final void onClick(View view) {
        this.clickCount++;
        String uuid;
        // 点击第三次时上传日志
        if (this.clickCount == 3) {
            uuid = Logger2.archiveLogs();
            CrashReport.postCatchedException(new Exception(new StringBuilder("登录失败时log文件手动上传 uuid=").append(uuid).toString()));
        }
    }
}
