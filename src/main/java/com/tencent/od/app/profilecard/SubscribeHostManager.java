/*
 * Module that holds the shared log tag and the SubscribeCallback contract used by the two numbered
 * response handlers. Its constructor is private, and init and destroy do nothing.
 */
package com.tencent.od.app.profilecard;

import com.tencent.od.common.module.Module;

public class SubscribeHostManager extends Module {

    /**
     * Read by both response handler classes when they log.
     */
    static final String TAG = "f";

    /**
     * 订阅操作的返回回调接口
     */
    public interface SubscribeCallback
    {
        void onSubscribeSucceeded();
        void onSubscribeFailed();
    }

    private SubscribeHostManager() {
    }

    /**
     * 初始化动作
     */
    @Override
    public final void init() {

    }

    /**
     * 销毁动作
     */
    @Override
    public final void destroy() {
    }
}
