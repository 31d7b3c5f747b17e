/*
 * Package manager that, in getPackageInfo(String, int) only, replaces the host package name with
 * the name AppUtils.getApplication().getPackageName() returns; every other call goes through
 * PackageManagerWrapper unchanged.
 */
package com.tencent.pluginHelper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.hy.AppUtils;

/**
 * 几乎所有的包名都被替换成了宿主的包名，因此需要把宿主包名替换成插件的包名，以实际获取到包管理器信息
 */
public final class HostPackageManager extends PackageManagerWrapper {
    public HostPackageManager(PackageManager base) {
        super(base);
    }

    /**
     * 在宿主需要包名的时候都需要插件包名
     *
     * @param packageName 包名
     * @param flags       标志位
     * @return PackageInfo PackageInfo
     * @throws NameNotFoundException
     */
    @Override
    public final PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        // A null packageName throws NullPointerException here. Example: "com.tencent.huayang" is
        // swapped before the base lookup, while any other name is looked up as given.
        if (packageName.equals(PluginUtils.hostPackageName)) {
            packageName = AppUtils.getApplication().getPackageName();
        }
        return super.getPackageInfo(packageName, flags);
    }
}
