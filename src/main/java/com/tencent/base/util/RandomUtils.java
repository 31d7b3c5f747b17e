package com.tencent.base.util;

import java.security.SecureRandom;

/**
 * Secure random helper.
 */
public final class RandomUtils {

    static {
        // Apply the PRNG fixes before any SecureRandom is created.
        PRNGFixes.apply();
    }

    /**
     * Creates a new secure random.
     *
     * @return the secure random
     */
    public static final SecureRandom newSecureRandom() {
        return new SecureRandom();
    }
}
