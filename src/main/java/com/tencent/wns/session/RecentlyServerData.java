/*
 * Serializable holder for the TCP and HTTP server profiles last used on one network, plus a
 * timestamp. Fields start as null and 0 and change only through the setters; it is the value type
 * stored in RecentlyServerCache.
 */
package com.tencent.wns.session;

import java.io.Serializable;

/**
 * The TCP and HTTP servers last used on one network, and when they were saved.
 */
public class RecentlyServerData implements Serializable {
    /**
     * Fixed so that stored instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private ServerProfile recentlyTcpServerProfile;
    private ServerProfile recentlyHttpServerProfile;
    private long timeStamp;

    public ServerProfile getRecentlyTcpServerProfile() {
        return recentlyTcpServerProfile;
    }

    public void setRecentlyTcpServerProfile(ServerProfile profile) {
        this.recentlyTcpServerProfile = profile;
    }

    public ServerProfile getRecentlyHttpServerProfile() {
        return recentlyHttpServerProfile;
    }

    public void setRecentlyHttpServerProfile(ServerProfile profile) {
        this.recentlyHttpServerProfile = profile;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
