/*
 * Reports whether external storage is mounted.
 */
package com.tencent.base.os.info;

import android.os.Environment;

/**
 * External storage state.
 */
public final class StorageInfo {
    /**
     * A read-only mount does not count as mounted.
     */
    public static boolean isSdCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
