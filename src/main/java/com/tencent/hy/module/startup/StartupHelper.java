/*
 * Declares an empty final class with no members or behavior.
 */
package com.tencent.hy.module.startup;

public final class StartupHelper {
}
