/*
 * Wraps Intent extra getters in catch-all handlers, so any failure, including a null intent,
 * yields null or 0 instead of an exception.
 */
package com.tencent.od.base.device;

import android.content.Intent;
import android.os.Bundle;

/**
 * 安全读取Intent参数：外部传入的Intent解包失败时返回默认值而不崩溃
 */
public final class IntentExtras {
    public static String safeGetStringExtra(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static long safeGetLongExtra(Intent intent, String key) {
        try {
            // A missing key and a failure both give 0, so callers cannot tell them apart.
            return intent.getLongExtra(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bundle safeGetBundleExtra(Intent intent, String key) {
        try {
            return intent.getBundleExtra(key);
        } catch (Exception e) {
            return null;
        }
    }
}
