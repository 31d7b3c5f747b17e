/*
 * Holds one parameter string; getParas returns what setParas stored, or null before any set.
 */
package com.tencent.hy.module.mainpage.globalnotify;

/**
 * 一条全局通知的参数（JSON 字符串），交给 WebViewNotifier 或进场动画
 */
public final class NotifyInfo {
    private String paras;

    public final void setParas(String paras) {
        this.paras = paras;
    }

    public final String getParas() {
        return paras;
    }
}
