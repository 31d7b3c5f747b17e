/*
 * A WNS error callback that logs the error code under the HomepageService tag and does nothing
 * else: there is no retry and no report.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class TablesErrorListener implements WnsErrorCallback {
    final HomepageDataManager manager;

    public TablesErrorListener(HomepageDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code) {
        Logger2.error("HomepageService", "updateTables onError " + code);
    }
}
