/*
 * Sends whole-set and single-position change events to each registered FixedDataObserver while
 * holding the observer list lock.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.database.Observable;

/**
 * 一个被观察者类，用于通知观察者更新事件
 */
public final class FixedAdapterObservable extends Observable<FixedDataObserver> {

    /**
     * 数据集合发生了变化，刷新视图
     */
    public final void notifyChanged() {
        synchronized (mObservers) {
            // Walking from last to first lets an observer unregister itself during its callback
            // without the loop skipping another observer.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    /**
     * 通知观察者，指定位置的数据发生了变化
     *
     * @param position 位置
     */
    public final void notifyItemChanged(int position) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemChanged(position);
            }
        }
    }
}
