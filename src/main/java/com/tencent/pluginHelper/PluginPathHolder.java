/*
 * Eagerly created singleton holding one mutable path string, which the version-check task compares
 * against the current plugin file.
 */
package com.tencent.pluginHelper;

public final class PluginPathHolder {
    private final static PluginPathHolder instance = new PluginPathHolder();
    public String path;//上次的插件包路径

    private PluginPathHolder() {
    }

    public static PluginPathHolder getInstance() {
        return instance;
    }
}
