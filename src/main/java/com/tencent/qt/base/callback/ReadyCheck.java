package com.tencent.qt.base.callback;

/**
 * 就绪状态检查
 */
public interface ReadyCheck
{
    /**
     * 检查是否就绪
     * @return 就绪返回true，否则false
     */
    public boolean isReady();
}
