/*
 * Adds an initialized flag to ApplicationHolder, read by one method and set by the other.
 */
package com.tencent.od;

import com.tencent.hyodcommon.ApplicationHolder;

public interface OdLifecycle extends ApplicationHolder {
    /**
     * 是否已初始化
     */
    boolean isInitialized();

    void markInitialized();
}
