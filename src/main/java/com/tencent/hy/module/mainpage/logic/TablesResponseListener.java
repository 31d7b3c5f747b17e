/*
 * A WNS response callback that logs the receipt and hands the raw payload to
 * HomepageDataManager.handleTabsResponse as a server reply. That method parses the tabs, caches
 * them when newer and notifies tabListener.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

public final class TablesResponseListener implements WnsResponseCallback {
    final HomepageDataManager manager;
    
    public TablesResponseListener(HomepageDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String cmd, byte[] payload) {
        Logger2.info("HomepageService", "updateTables onRecv");
        this.manager.handleTabsResponse(payload, true);
    }
}
