/*
 * A one-slot cache guarded by the instance lock: each put replaces the whole pair, and get matches
 * keys with equals.
 */
package com.tencent.hy.common.utils;

/**
 * 只记最近一次 put 的一对键值；按别的键取时得到默认值。
 */
public final class SingleEntryMap<K, V> {
    private K key;
    private V value;

    public synchronized void put(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public synchronized V get(K key, V defaultValue) {
        // A stored null key never matches, so after put(null, v) every get returns its default.
        return this.key != null && this.key.equals(key) ? value : defaultValue;
    }
}
