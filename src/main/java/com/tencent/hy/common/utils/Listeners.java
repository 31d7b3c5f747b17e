/*
 * A generic listener-list contract with a copy-on-write implementation that ignores null and
 * duplicate listeners.
 */
package com.tencent.hy.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听者列表：同一监听者只加一次；getAll 返回快照，回调时增删不影响本次遍历。
 */
public final class Listeners {

    public interface ListenerList<T> {
        void add(T listener);

        void remove(T listener);

        List<T> getAll();
    }

    public static final class DefaultList<T> implements ListenerList<T> {
        /**
         * Copy-on-write lets add and remove run from any thread without outside locking.
         */
        private final List<T> items = new CopyOnWriteArrayList<T>();

        @Override
        public void add(T listener) {
            // Duplicates are found with equals, so two equal listeners count as one.
            if (listener != null && !items.contains(listener)) {
                items.add(listener);
            }
        }

        @Override
        public void remove(T listener) {
            items.remove(listener);
        }

        @Override
        public List<T> getAll() {
            // Returns a new ArrayList on each call, so callers can change it without touching the
            // registrations.
            return new ArrayList<T>(items);
        }
    }
}
