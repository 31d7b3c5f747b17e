/*
 * Static shortcuts over the ODCore singleton. Each method calls getInstance and then reads or
 * forwards to its context, activity stack, module manager or event center. Only getTopActivity
 * checks for a missing part; the others use the fields directly, so ODCore.init must run first.
 */
package com.tencent.od.common;

import android.app.Activity;
import android.content.Context;

import com.tencent.od.common.activitystack.ActivityStack;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.module.Module;

import java.io.File;

/**
 * 基础
 */
public final class ODFacade {
    /**
     * 获取OD主目录
     * @return 主目录路径
     */
    public static String getDataDir() {
        // Before init the context is null and getDir throws NullPointerException; otherwise the
        // result is the app-private directory named od.
        Context ctx = ODCore.getInstance ().context;
        File f = ctx.getDir("od", ctx.MODE_PRIVATE);
        return f.getPath();
    }

    /**
     * 获取顶层Activity
     */
    public static Activity getTopActivity() {
        ODCore core = ODCore.getInstance();

        ActivityStack stack = core.activityStack;
        // Returns null rather than throwing when the stack is missing, has no records, or its top
        // entry is null.
        if (stack == null) {
            return null;
        }
        if (stack.records.isEmpty()) {
            return null;
        }
        ActivityStack.ActivityRecord rc = stack.records.peek();
        if (rc == null) {
            return null;
        }

        return rc.getActivity();
    }

    /**
     * 获取模块实例
     *
     * @param cls 插件模块
     */
    public static <T extends Module> T getPlugin(Class<T> cls) {
        ODCore core = ODCore.getInstance();
        // getModule builds and initializes the module on first request; the cast is unchecked, and
        // the result is null if creation failed.
        return (T) core.pluginManager.getModule(cls);
    }

    /**
     * 注册一个事件监听，通过id管理
     *
     * @param msg 关注的事件
     * @param id 事件id
     * @param el 事件监听器
     */
    public static void registerEventWithId(String msg, int id,
                                           EventListener el) {
        ODCore core = ODCore.getInstance();
        core.eventCenter.subscribe(msg, id, el);
    }

    /**
     * 发送一个事件(带变参)
     *
     * @param msg    事件
     * @param params 事件参数(可变)
     */
    public static void postEventWithArgs(String msg, Object[] params) {
        ODCore core = ODCore.getInstance();
        core.eventCenter.post(msg, params);
    }

    /**
     * 发送一个事件
     *
     * @param msg    事件
     * @param params 事件参数
     */
    public static void postEvent(String msg, Object params) {
        ODCore core = ODCore.getInstance();
        core.eventCenter.post(msg, params);
    }

    /**
     * @param msg 关注的事件
     * @param el  事件监听器
     */
    public static void unregisterEvent(String msg, EventListener el) {
        ODCore core = ODCore.getInstance();
        core.eventCenter.unsubscribe(msg, el);
    }
}
