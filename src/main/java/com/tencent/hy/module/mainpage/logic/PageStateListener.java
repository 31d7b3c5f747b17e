/*
 * Lets a page be asked whether it is loading, and lets its loading state and integer status flag
 * be set.
 */
package com.tencent.hy.module.mainpage.logic;

/**
 * 数据加载状态和错误等信息的获取和设置
 */
public interface PageStateListener {
    boolean isLoading();

    void setStatus(boolean isLoading, int flag);

    int getStatus();
}
