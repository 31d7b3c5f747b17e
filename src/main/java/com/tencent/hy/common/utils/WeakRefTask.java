/*
 * Base for Runnables that hold their target only through a WeakReference, so a pending task does
 * not keep the target reachable.
 */
package com.tencent.hy.common.utils;

import java.lang.ref.WeakReference;

/**
 * 只弱引用目标的延时任务：目标被回收后 ref.get() 为 null，任务自行跳过。
 */
public abstract class WeakRefTask<T> implements Runnable {
    protected final WeakReference<T> ref;

    public WeakRefTask(T target) {
        this.ref = new WeakReference<T>(target);
    }
}
