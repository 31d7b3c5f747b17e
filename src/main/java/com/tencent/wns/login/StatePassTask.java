/*
 * A state-check request keyed only by its action, so tasks with the same action share one pending
 * entry.
 */
package com.tencent.wns.login;

/**
 * 状态校验任务，结果按 action 由 WtLoginHelper.onVerifyResult 交付
 */
public final class StatePassTask extends PendingRequest {
    public int action;

    public static String getStatePassKey(int action) {
        // Example: action 3 gives the key StatePass#3, so the key can be rebuilt from the action
        // alone.
        return "StatePass#" + action;
    }

    @Override
    public String buildKey() {
        return getStatePassKey(action);
    }

    /** 登录 SDK 没有可发起的状态校验，按未知操作 522 结束 */
    @Override
    public void run() {
        WtStatePassResult result = new WtStatePassResult();
        result.action = action;
        result.errorCode = 522;
        dispatch(result);
    }
}
