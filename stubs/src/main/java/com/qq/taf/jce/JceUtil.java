// Stand-in for the JCE runtime's JceUtil: field comparison used by the generated equals().
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {
    public static boolean equals(boolean a, boolean b) { return a == b; }
    public static boolean equals(byte a, byte b) { return a == b; }
    public static boolean equals(short a, short b) { return a == b; }
    public static boolean equals(int a, int b) { return a == b; }
    public static boolean equals(long a, long b) { return a == b; }
    public static boolean equals(Object a, Object b) { return Objects.deepEquals(a, b); }
}
