/*
 * Writes Android debug log lines with every tag prefixed by GiftM|, returning the result of Log.d.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

import android.util.Log;

public final class GiftLogger {
    public static int logDebug(final String tag, final String msg) {
        return Log.d("GiftM|" + tag, msg);
    }
}
