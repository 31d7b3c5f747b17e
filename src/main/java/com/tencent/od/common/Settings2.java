/*
 * Holds one global string that any code can change; it starts null.
 */
package com.tencent.od.common;

public final class Settings2 {
    public static String value;
}
