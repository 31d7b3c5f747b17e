/*
 * Base item with a loaded flag for subclasses and a layout version that the constructor fixes at
 * 1.
 */
package com.tencent.hy.module.mainpage.widget;

public class ItemBase {
    private long lastUpdate = -1;

    protected boolean loaded = false;

    /**
     * 项目布局版本
     */
    public final int layoutVersion;

    /**
     * 初始化布局版本为1
     */
    public ItemBase() {
        this.layoutVersion = 1;
    }
}
