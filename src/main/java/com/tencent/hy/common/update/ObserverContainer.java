/*
 * Defines a marker Observer interface and ObserverList, which holds observers through weak
 * references. Because references are weak, holding an observer does not keep it alive. addObserver
 * rejects null and any observer already present by identity, and clearObservers empties the list.
 * Both methods synchronize on the list object.
 */
package com.tencent.hy.common.update;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 以弱引用持有观察者的容器
 *
 */
public interface ObserverContainer<T extends ObserverContainer.Observer> {
    /**
     * 观察者标记接口
     */
    interface Observer {}

    static final class ObserverList<T extends Observer> {
        /**
         * Log tag
         */
        private final String tag = "ObManager:" + this.getClass().getName();

        /**
         * 观察者容器
         */
        public final List<WeakReference<T>> observers;

        public ObserverList() {
            this.observers = new ArrayList<>();
        }

        /**
         * 添加一个观察者
         *
         * @param add 添加的观察者
         * @return 是否添加成功
         */
        public final synchronized boolean addObserver(T add) {
            // 空对象不添加
            if (add == null) {
                return false;
            }

            // 查找类似的对象存在否，存在不再添加，防重复
            boolean exist = false;
            // A cleared reference returns null from get(), so it never matches a non-null
            // argument. Such entries stay in the list until clearObservers runs.
            for (WeakReference<T> proxy : observers) {
                if (proxy != null) {
                    T observer = proxy.get();
                    if (add == observer) {
                        exist = true;
                        break;
                    }
                }
            }

            // 不存在则添加
            if (!exist) {
                observers.add(new WeakReference<>(add));
            }
            // Returns true only when a new entry was appended; false means the same instance was
            // already held.
            return !exist;
        }

        public final synchronized void clearObservers() {
            if (observers != null) {
                observers.clear();
            }
        }
    }

}
