/*
 * Lets an object expose an ObManager that holds observers through weak references, so registration
 * alone does not keep them alive. register and unregister reject null and compare by identity.
 * getObservers returns a new list of the observers that are still reachable. Each ObManager method
 * synchronizes on the manager itself.
 */
package com.tencent.od.common.eventcenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Observable接口，通过ObManager管理观察者。
 */
public interface IODObservable<T extends IODObservable.Event> {
    ObManager<T> getObManager();

    /**
     * 事件或接口的监听接口，可供实现以收集已注册监听列表
     */
    interface Event {
    }

    /**
     * Callback管理器。支持事件或接口Callback增加、删除、遍历收集已经观察者。
     * 可独立使用。
     */
    class ObManager<T extends IODObservable.Event> {
        private final String tag = "ObManager:" + getClass().getName();
        /**
         * 弱引用观察者列表
         */
        private final List<WeakReference<T>> observers = new ArrayList<>();

        /**
         * 增加观察者
         *
         * @param observer 需要增加的观察者
         * @return 增加成功失败标记
         */
        public final synchronized boolean register(T observer) {
            if (null == observer) {
                return false;
            }
            // Registering an observer that is already present returns false and leaves a single
            // entry.
            for (WeakReference<T> ref : observers) {
                if (null != ref && observer == ref.get()) {
                    return false;
                }
            }
            observers.add(new WeakReference<>(observer));
            return true;
        }

        /**
         * 删除观察者。
         *
         * @param observer 需要删除的观察者
         * @return 删除成功失败标记
         */
        public final synchronized boolean unregister(T observer) {
            if (null == observer) {
                return false;
            }
            for (WeakReference<T> ref : observers) {
                if (null != ref && observer == ref.get()) {
                    // Returning right after the removal means the for-each iterator is never
                    // advanced over the changed list.
                    observers.remove(ref);
                    return true;
                }
            }
            return false;
        }


        /**
         * 清除全部注册
         */
        public final synchronized void clear() {
            if (null != observers) {
                observers.clear();
            }
        }

        /**
         * 拉取已注册未失效的监听列表
         *
         * @return 已注册列表
         */
        public final synchronized List<T> getObservers() {
            // The result holds strong references, so the observers stay alive for as long as the
            // caller keeps this list.
            List<T> refs = new ArrayList<>();
            StringBuilder sb = new StringBuilder().append("Observers:[");
            for (WeakReference<T> ref : observers) {
                if (null != ref) {
                    T observer = ref.get();
                    if (null != observer) {
                        sb.append(observer.toString());
                        sb.append(",");
                        refs.add(observer);
                    }
                }
            }
            sb.append("]");
            return refs;
        }
    }
}
