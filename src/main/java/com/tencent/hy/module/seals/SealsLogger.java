/*
 * Thin wrappers over android.util.Log that prefix every tag with Seals| and return Log's result.
 */
package com.tencent.hy.module.seals;

import android.util.Log;

public final class SealsLogger {
    public static int logDebug(String tag, String msg) {
        return Log.d("Seals|" + tag, msg);
    }

    public static int logErrorWithThrowable(String tag, String msg, Throwable tr) {
        return Log.e("Seals|" + tag, msg, tr);
    }

    public static int logError(String tag, String msg) {
        return Log.e("Seals|" + tag, msg);
    }
}
