/*
 * Plain data holder with public fields for a cached activity: urls, background colors, status,
 * error code, cache time and tips wait time; it has no logic.
 */
package com.tencent.hy.module.activity;

/**
 * 本地缓存的活动信息
 */
public final class ActiveInfo {
    public int activeType;
    public int activeStatus;
    public int errorCode;
    public String homeActivityUrl;
    public String homeWebviewBgColor;
    public String activityIconUrl;
    public String roomActivityUrl;
    public boolean hasLoading;
    public String roomWebviewBgColor;
    public long cacheTime;
    public String tipsImgUrl;
    public long tipsWaitTime;
}
