/*
 * Single-method callback interface: onAction takes no arguments and returns nothing.
 */
package com.tencent.hy.common.widget;

/**
 * Action回调
 *
 */

public interface ActionCallback {
    void onAction();
}
