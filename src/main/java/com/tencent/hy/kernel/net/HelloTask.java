/*
 * Sends a keep-alive hello to the proxy server found in ServiceLocator and counts attempts on that
 * server. While the incremented count is 1, 2 or 3, it sends command 0x3101 with the uin. From 4
 * on, it reports break-down reason 2 to the server's listener instead.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.proxy.ProtocolProxy;

public final class HelloTask implements Runnable {
    final PeriodicTask periodicTask;

    public HelloTask(PeriodicTask task) {
        this.periodicTask = task;
    }

    @Override
    public final void run() {
        if (ServiceLocator.getInstance() == null) {
            Logger2.error("Hello", "ProtocolContext.getInstance() == null");
            return;
        }
        Logger2.verbose("Hello", "hello 2 proxyserver");
        ProxyServer server = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
        if (server != null) {
            server.helloRetryCount++;
            if (server.helloRetryCount < 4) {
                ProtocolProxy.SHelloReq req = new ProtocolProxy.SHelloReq();
                // The long uin is cast to int, which keeps its low 32 bits.
                req.uin.set((int) server.uin);
                server.send(req.toByteArray(), 0x3101, 4);
            } else {
                if (server.listener != null) {
                    server.listener.onBreakDown(2);
                }
            }
        }
    }
}
