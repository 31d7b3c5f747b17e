/*
 * Base for login SDK requests that run on WtLoginHelper's handler thread. submit registers the
 * request in pendingTasks under buildKey before posting it, so the entry already exists when run
 * executes. dispatch drops the entry only while it still maps to this object, so a newer request
 * under the same key stays registered.
 */
package com.tencent.wns.login;

/**
 * 一次登录 SDK 请求：submit 时按 buildKey 登记在 WtLoginHelper 里并放到它的线程上执行，
 * SDK 回调时 WtLoginHelper 按同一个 key 找到它并 dispatch 结果
 */
public abstract class PendingRequest implements Runnable {
    public String serviceName;
    public long uin;
    public long startTime;
    public RequestCallback callback;

    public abstract String buildKey();

    public final void submit() {
        WtLoginHelper helper = WtLoginHelper.getInstance();
        synchronized (helper) {
            helper.pendingTasks.put(buildKey(), this);
        }
        helper.handler.post(this);
    }

    /** 结果只交付一次：还登记着的先注销 */
    public final void dispatch(RequestResult result) {
        WtLoginHelper helper = WtLoginHelper.getInstance();
        synchronized (helper) {
            if (helper.pendingTasks.get(buildKey()) == this) {
                helper.pendingTasks.remove(buildKey());
            }
        }
        if (callback != null) {
            callback.onResult(this, result);
        }
    }
}
