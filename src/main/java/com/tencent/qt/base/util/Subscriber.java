package com.tencent.qt.base.util;

/**
 * 订阅者接口，由SubscriberRegistry统一保存
 */
public interface Subscriber
{
    /**
     * 执行订阅
     */
    void subscribe();
}
