package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;

/**
 * 表示由多种类型（{@code int}整数表示）组成的状态数据
 * 每种类型都有一个{@code int}表示的状态
 */
public interface MultiTypeState extends IODObservable<MultiTypeState.MultiTypeListener> {

    /**
     * 类型状态改变监听器
     */
    public interface MultiTypeListener extends IODObservable.Event {
        /**
         * 当某个类型的状态变化时，收到此回调
         *
         * @param type     类型
         * @param newState 新的状态
         */
        void onTypeChanged(int type, int newState);
    }

    /**
     * 设置指定类型的状态
     *
     * @param type        类型
     * @param state       新的状态
     * @return true 如果状态成功改变
     */
    boolean setType(int type, boolean state);

    /**
     * 获取指定类型的状态
     *
     * @param type 类型
     * @return 状态
     */
    public int getType(int type);

}
