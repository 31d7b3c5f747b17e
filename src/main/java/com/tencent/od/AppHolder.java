/*
 * Keeps one process-wide AppHolder that wraps the host OdLifecycle and presents it as the
 * Application. setHost must run before getApplication or registerActivityLifecycleCallbacks, since
 * both dereference host.
 */
package com.tencent.od;

import android.content.Context;

public final class AppHolder implements OdLifecycle {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static AppHolder instance = new AppHolder();
    /**
     * 宿主Application的上下文
     */
    public Context appContext;
    /**
     * 标记是否已初始化
     */
    public boolean initialized = false;
    /**
     * 是否运行在shadow容器中
     */
    public boolean shadowMode;
    /**
     * 宿主，同时也是进程的Application
     */
    public OdLifecycle host;
    public static boolean shadowLoaded = false;

    private AppHolder() {
    }

    public static void prepare() {
    }

    public static void ensureReady() {

    }

    public static void reset() {

    }


    public final boolean isInitialized() {
        return initialized;
    }

    public final void markInitialized() {
        initialized = true;
    }

    public final boolean isShadowRuntimeAvailable() {
        try {
            // 能加载到shadow运行时的类即认为shadow可用
            getClass().getClassLoader().loadClass("com.tencent.shadow.runtime.ShadowApplication");
        } catch (ClassNotFoundException e) {

            return false;
        }

        return true;
    }

    /**
     * Stores the host and caches its Application as appContext; a null host throws
     * NullPointerException here.
     */
    public final void setHost(OdLifecycle host) {
        this.host = host;
        this.appContext = host.getApplication();
    }

    @Override
    public final void registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks cb) {
        host.registerActivityLifecycleCallbacks(cb);
    }

    @Override
    public final android.app.Application getApplication() {
        // The cast needs host to be an Application subclass, or it throws ClassCastException.
        return (android.app.Application) host;
    }

    public static AppHolder getInstance() {
        return instance;
    }

}
