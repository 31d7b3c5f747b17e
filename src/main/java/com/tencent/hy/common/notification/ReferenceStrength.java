/*
 * The two strengths, WEAK and STRONG, that a ReferenceHolder can report.
 */
package com.tencent.hy.common.notification;

public enum ReferenceStrength {
    WEAK,
    STRONG
}
