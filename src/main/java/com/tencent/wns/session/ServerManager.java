/*
 * Common contract for choosing servers: an initial list, replacements after a failure, remembering
 * a working server, and retry and availability checks.
 */
package com.tencent.wns.session;

public abstract class ServerManager {
    public abstract ServerProfile[] getServers(boolean refresh);
    public abstract ServerProfile[] getNextServers(ServerProfile failserver, int failReason);
    public abstract boolean saveServer(ServerProfile server);
    public abstract boolean needRetry();
    public abstract boolean hasServers();
}
