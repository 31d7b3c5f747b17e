/*
 * Context wrapper that reports PluginUtils.hostPackageName as its package name and hands out a
 * HostPackageManager, so getPackageInfo lookups by that reported name are turned back into the
 * name AppUtils reports.
 */
package com.tencent.pluginHelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public final class PluginContextWrapper extends ContextWrapper {

    PackageManager wrappedPackageManager;

    public PluginContextWrapper(Context base) {
        super(base);
    }

    @Override
    public final String getPackageName() {
        return PluginUtils.hostPackageName;
    }

    /**
     * 几乎所有的包名都被替换成了宿主的包名，因此需要把宿主包名替换成插件的包名，以实际获取到包管理器信息
     *
     * @return 包管理器，将Host包名改成Plugin包名
     */
    @Override
    public final PackageManager getPackageManager() {
        // Built on the first call from the base context's manager, then cached and reused.
        if (wrappedPackageManager == null) {
            wrappedPackageManager = new HostPackageManager(super.getPackageManager());
        }
        return wrappedPackageManager;
    }
}
