// Stand-in for the WUP runtime's UniAttribute: named values, each JCE-encoded under its type name
// (map<string, map<string, bytes>> at tag 0); get rebuilds a struct from its type name
// ("QMF_PROTOCAL.QmfBusiControl" -> that class).
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Set;

public class UniAttribute {
    private HashMap<String, HashMap<String, byte[]>> data = new HashMap<String, HashMap<String, byte[]>>();
    private final HashMap<String, Object> cache = new HashMap<String, Object>();
    private String encodeName = "GBK";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T t) {
        if (name == null || t == null) throw new IllegalArgumentException("put key or value can not be null");
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(t, 0);
        HashMap<String, byte[]> pair = new HashMap<String, byte[]>();
        pair.put(typeName(t), os.toByteArray());
        cache.remove(name);
        data.put(name, pair);
    }

    private static String typeName(Object t) {
        if (t instanceof Boolean) return "bool";
        if (t instanceof Byte) return "char";
        if (t instanceof Short) return "short";
        if (t instanceof Integer) return "int32";
        if (t instanceof Long) return "int64";
        if (t instanceof String) return "string";
        if (t instanceof byte[]) return "list<char>";
        if (t instanceof JceStruct) return t.getClass().getName();
        throw new IllegalArgumentException("unsupported type " + t.getClass());
    }

    private static Object prototype(String type) {
        if ("bool".equals(type)) return Boolean.FALSE;
        if ("char".equals(type)) return (byte) 0;
        if ("short".equals(type)) return (short) 0;
        if ("int32".equals(type)) return 0;
        if ("int64".equals(type)) return 0L;
        if ("string".equals(type)) return "";
        if ("list<char>".equals(type)) return new byte[0];
        try {
            return Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ObjectCreateException(e);
        }
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(data, 0);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        cache.clear();
        data = new HashMap<String, HashMap<String, byte[]>>();
        if (buffer == null || buffer.length == 0) return;
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        HashMap<String, byte[]> pair = new HashMap<String, byte[]>();
        pair.put("", new byte[0]);
        HashMap<String, HashMap<String, byte[]>> proto = new HashMap<String, HashMap<String, byte[]>>();
        proto.put("", pair);
        HashMap<String, HashMap<String, byte[]>> read = is.read(proto, 0, false);
        if (read != null) data = read;
    }

    /** Value under name rebuilt from its type name, or defaultValue when absent; cached keeps it for later gets. */
    public Object get(String name, boolean cached, Object defaultValue) {
        if (cached && cache.containsKey(name)) return cache.get(name);
        HashMap<String, byte[]> pair = data.get(name);
        if (pair == null || pair.isEmpty()) return defaultValue;
        String type = pair.keySet().iterator().next();
        JceInputStream is = new JceInputStream(pair.get(type));
        is.setServerEncoding(encodeName);
        Object value = is.read(prototype(type), 0, true);
        if (cached) cache.put(name, value);
        return value;
    }

    public boolean containsKey(String name) {
        return data.containsKey(name);
    }

    public Set<String> getKeySet() {
        return data.keySet();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public int size() {
        return data.size();
    }
}
