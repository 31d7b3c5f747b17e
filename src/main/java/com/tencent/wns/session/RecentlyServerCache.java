/*
 * Keeps one RecentlyServerData per network key in a process-wide concurrent map. put replaces any
 * entry for that key, and get returns null for a key never stored.
 */
package com.tencent.wns.session;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Recently used servers per network key (APN name, Wi-Fi key, "ethernet").
 */
public class RecentlyServerCache {
    private static final RecentlyServerCache instance = new RecentlyServerCache();
    private final ConcurrentHashMap<String, RecentlyServerData> cache = new ConcurrentHashMap<String, RecentlyServerData>();

    public static RecentlyServerCache getInstance() {
        return instance;
    }

    public RecentlyServerData get(String key) {
        return cache.get(key);
    }

    public void put(String key, RecentlyServerData data) {
        cache.put(key, data);
    }
}
