package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;

/**
 * An observable int. Listeners receive onValueChanged with the new value, and setValue reports
 * whether the value was accepted.
 */
public interface IntState extends IODObservable<IntState.IntStateListener> {

    /**
     * 实现此监听接口以便接受整数状态值变化事件通知
     */
    public interface IntStateListener extends IODObservable.Event {
        /**
         * 当观察到的整数值发生变化时调用
         *
         * @param value 整数值
         */
        public void onValueChanged(int value);
    }

    /**
     * 获取整数值
     */
    public int getValue();

    /**
     * 设置整数值
     *
     * @param value 待设置的新值
     * @return true如果设置成功
     */
    public boolean setValue(int value);
}
