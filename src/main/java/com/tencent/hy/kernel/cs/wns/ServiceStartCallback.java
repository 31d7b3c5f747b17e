/*
 * Receives the WNS service start result passed from WnsClient's constructor and only logs it,
 * writing the current time under a performance tag and the result itself at verbose level; nothing
 * else reacts to the start.
 */
package com.tencent.hy.kernel.cs.wns;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.wns.client.WnsServiceHost;

public final class ServiceStartCallback implements WnsServiceHost.StartCallback {

    final WnsClient client;

    public ServiceStartCallback(WnsClient client) {
        this.client = client;
    }


    @Override
    public void onStarted(WnsServiceHost.ServiceStartResult wnsServiceStartResult) {
        Logger2.info("qiqili_perflog", "wns service started time = " + System.currentTimeMillis());
        Logger2.verbose("Wns_Log", "wns start service: "+wnsServiceStartResult);
    }
}
