/*
 * Abstract string-keyed service registry that holds an Android context and a static shared
 * instance; getInstance returns null until a subclass assigns it.
 */
package com.tencent.hy.common.service;

import android.content.Context;

public abstract class ServiceLocator {
    protected static ServiceLocator instance;
    public Context context;

    public abstract Object get(String key);

    public static ServiceLocator getInstance() {
        return instance;
    }

    public ServiceLocator(Context context) {
        this.context = context;
    }

    public abstract void set(String key, Object value);
}
