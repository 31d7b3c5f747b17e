package com.tencent.wns.speedtest;

import java.io.Serializable;

/**
 * 一个服务器的测速计数: requests and slow requests, recent and total.
 */
public class ScoreServerData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mServerIP;
    public int mRecentlyRequestNum;
    public int mRecentlySlowRequestNum;
    public int mTotalRequestNum;
    public int mTotalSlowRequestNum;
}
