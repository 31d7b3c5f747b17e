package com.tencent.base.util;

/**
 * The SecureRandom seeding fault is in Android 4.1 to 4.3 (API 16 to 18) only; its fix is not
 * carried over, so this applies nothing.
 */
final class PRNGFixes {
    static void apply() {
    }
}
