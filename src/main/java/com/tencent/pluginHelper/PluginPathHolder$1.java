/*
 * Background task that asks the plugin helper for installed plugins under "hy_sixgod" and finds
 * the entry whose package name equals the context's. If that plugin's file path differs from the
 * path stored in PluginPathHolder, it kills the current process. The three fields are captured at
 * construction and only read in run.
 */
package com.tencent.pluginHelper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.common.utils.Logger2;

import java.util.Iterator;
import java.util.List;

public final class PluginPathHolder$1 implements Runnable {
    final PluginPathHolder pathHolder;
    final PluginVersionHelper helper;
    final Context context;

    public PluginPathHolder$1(PluginPathHolder pathHolder, PluginVersionHelper helper, Context context) {
        this.pathHolder = pathHolder;
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            PluginVersionHelper.InstalledPluginsCallable installedPluginsCallable = helper.new InstalledPluginsCallable("hy_sixgod");
            // get() blocks this thread until the executor finishes the query; an interruption or a
            // failed query lands in the catch below.
            List result = (List) helper.executor.submit(installedPluginsCallable).get();
            Iterator iterator = result.iterator();
            while (iterator.hasNext()) {
                PluginVersionHelper.InstalledPlugin installedPlugin = (PluginVersionHelper.InstalledPlugin) iterator.next();
                if (!TextUtils.equals(context.getPackageName(), installedPlugin.pluginPackageName))
                    continue;
                Logger2.info("PluginVersionChecker", "lastPath:" + pathHolder.path + " newFilePath:" + installedPlugin.pluginFile.getAbsolutePath());
                // TextUtils.equals treats a stored path that is still null as different from a
                // real path, so that case also leads to the kill.
                if (!TextUtils.equals(pathHolder.path, installedPlugin.pluginFile.getAbsolutePath())) {
                    Logger2.info("PluginVersionChecker", "有新插件包需要更新，杀死进程！");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including a ClassCastException from the unchecked casts, is only
            // printed, and the process keeps running.
            e.printStackTrace();
        }
    }
}
