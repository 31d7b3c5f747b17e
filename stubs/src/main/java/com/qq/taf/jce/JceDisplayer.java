// Stand-in for the JCE runtime's JceDisplayer: prints a struct's fields for logs.
package com.qq.taf.jce;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer line(Object v, String name) {
        for (int i = 0; i < level; i++) sb.append('\t');
        if (name != null) sb.append(name).append(": ");
        if (v instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            for (int i = 0; i < level; i++) sb.append('\t');
            sb.append('}');
        } else if (v instanceof byte[]) {
            sb.append(Arrays.toString((byte[]) v));
        } else {
            sb.append(v);
        }
        sb.append('\n');
        return this;
    }

    private JceDisplayer simple(Object v, boolean sep) {
        if (v instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) v).displaySimple(sb, level + 1);
            sb.append('}');
        } else if (v instanceof byte[]) {
            sb.append(Arrays.toString((byte[]) v));
        } else {
            sb.append(v);
        }
        if (sep) sb.append('|');
        return this;
    }

    public JceDisplayer display(boolean v, String name) { return line(v, name); }
    public JceDisplayer display(byte v, String name) { return line(v, name); }
    public JceDisplayer display(short v, String name) { return line(v, name); }
    public JceDisplayer display(int v, String name) { return line(v, name); }
    public JceDisplayer display(long v, String name) { return line(v, name); }
    public JceDisplayer display(String v, String name) { return line(v, name); }
    public JceDisplayer display(byte[] v, String name) { return line(v, name); }
    public JceDisplayer display(JceStruct v, String name) { return line(v, name); }
    public <T> JceDisplayer display(Collection<T> v, String name) { return line(v, name); }
    public <K, V> JceDisplayer display(Map<K, V> v, String name) { return line(v, name); }

    public JceDisplayer displaySimple(boolean v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(byte v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(short v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(int v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(long v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(String v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(byte[] v, boolean sep) { return simple(v, sep); }
    public JceDisplayer displaySimple(JceStruct v, boolean sep) { return simple(v, sep); }
    public <T> JceDisplayer displaySimple(Collection<T> v, boolean sep) { return simple(v, sep); }
}
