package com.tencent.base.util;

/**
 * Helper class for crating pools of objects. An example use looks like this: <code> <pre>
 * public class MyPooledClass {.
 * private static final SynchronizedPool<MyPooledClass> sPool = new SynchronizedPool<MyPooledClass>();.
 * .
 * public static MyPooledClass obtain() {
 *     MyPooledClass instance = sPool.acquire();.
 *     return (instance != null) ? instance : new MyPooledClass();.
 * }
 * .
 * public void recycle() {...
 *     // Clear state if needed.
 *     sPool.release(this);.
 * }
 * ...
 * }</pre>
 * </code> .
 */
public final class Pools {

    /**
     * An simple pool that is thread safe, in most of the case use this one.
     *
     * @param <T> the type of objects to be pooled
     */
    public static final class SynchronizedPool<T> extends Pool<T> {

        /**
         * The lock.
         */
        private final Object lock = new Object();

        @Override
        public final T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public final boolean release(T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }

    /**
     * The base pool of objects. The pool itself is not thread safe.
     *
     * @param <T> the type of objects to be pooled
     */
    public static class Pool<T> {

        /**
         * The buffer.
         */
        private final Object[] items;

        /**
         * The index.
         */
        private int size;

        /**
         * Initialize an object pool holding at most 100 items.
         */
        public Pool() {
            this.items = new Object[100];
        }

        /**
         * Acquire an object.
         *
         * @return an object from the pool if one is available, null otherwise
         */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                final T instance = (T) items[lastPooledIndex];
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        /**
         * Release a chosen instance to the pool.
         *
         * @param instance the instance to be released
         * @return true or false
         */
        public boolean release(final T instance) {
            boolean found = false;
            for (int i = 0; i < size; i++) {
                if (items[i] == instance) {
                    found = true;
                    break;
                }
            }
            if (found) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (size < items.length) {
                items[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }
}
