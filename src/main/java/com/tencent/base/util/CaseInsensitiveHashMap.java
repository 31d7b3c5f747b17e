/*
 * A raw HashMap whose get, put, containsKey and remove lowercase String keys, so keys that differ
 * only by case share one entry. transform copies a map of maps into these maps at both levels.
 */
package com.tencent.base.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理HashMap的非忽略大小写的KEY
 */
public class CaseInsensitiveHashMap<T extends String, V> extends HashMap {

    /**
     * 初始化一个
     */
    public CaseInsensitiveHashMap() {
        super();
    }

    /**
     * 初始
     *
     * @param i 初始容量
     */
    public CaseInsensitiveHashMap(int i) {
        super(i);
    }

    @Override
    public Object get(Object key) {
        // Keys must be Strings: a non-String key fails with ClassCastException and a null key with
        // NullPointerException.
        return super.get(((String) key).toLowerCase());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object put(Object key, Object value) {
        return super.put(((String) key).toLowerCase(), (V) value);
    }

    @Override
    public void putAll(Map map) {
        try {
            for (Object key : map.keySet()) {
                // Going through put lowercases each key; if one entry throws, the copy stops there
                // and earlier entries stay in the map.
                this.put(key, map.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(((String) key).toLowerCase());
    }

    @Override
    public Object remove(Object key) {
        return super.remove(((String) key).toLowerCase());
    }

    /**
     * 装换大小写问题(请务必做一次装换，防止大小写混乱问题)
     *
     * @return 键忽略大小写的新Map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> transform(Map<String, Map<String, Object>> dirty) {
        if (dirty == null || dirty.isEmpty()) {
            // This shared empty map is immutable, so callers cannot add to the result in this
            // case.
            return Collections.EMPTY_MAP;
        }

        // A capacity of four thirds of the entry count lets all entries fit without resizing at
        // the default load factor; for 6 entries, 24 / 3 gives 8.
        Map<String, Map<String, Object>> cleared = new CaseInsensitiveHashMap<>(
                (dirty.size() << 2) / 3);

        for (Map.Entry<String, Map<String, Object>> entry : dirty.entrySet()) {
            String bucketName = entry.getKey();
            Map<String, Object> subDirty = entry.getValue();
            if (subDirty == null || subDirty.isEmpty()) {
                continue;
            }

            // Outer keys that differ only by case get the same inner map, so their entries merge;
            // when inner keys collide by case, the one iterated last wins.
            Map<String, Object> subCleared = cleared.get(bucketName);
            if (null == subCleared) {
                subCleared = new CaseInsensitiveHashMap<>((subDirty.size() << 2) / 3);
                cleared.put(bucketName, subCleared);
            }
            for (Map.Entry<String, Object> itEntry : subDirty.entrySet()) {
                subCleared.put(itEntry.getKey(), itEntry.getValue());
            }
        }
        return cleared;
    }
}
