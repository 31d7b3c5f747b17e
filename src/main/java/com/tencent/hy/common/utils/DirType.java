/*
 * Directory kinds whose value() is the one-based declaration position: root 1, history 10.
 */
package com.tencent.hy.common.utils;

public enum DirType {

    root, log, image, cache, search, skin, crash, user, account, history;

    public final int value() {
        return ordinal() + 1;
    }
}
