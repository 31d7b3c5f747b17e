/*
 * Merges server configuration sections into one case-insensitive map. A lookup tries the stored
 * value first, then a built-in default, then the caller's default. update and get lock the same
 * object, so a read never sees a half-merged update. getLong converts whatever that lookup returns
 * into a long.
 */
package com.tencent.wns.config;

import com.tencent.base.util.CaseInsensitiveHashMap;

import java.util.Map;

/**
 * 配置缓存:各分段的键值合并为一张不区分大小写的表
 */
public final class ConfigCache {
    private final Map<String, Object> values = new CaseInsensitiveHashMap();
    /**
     * 服务器未下发时的取值:并发连接数取 MutiServerManager 字段的初值,包长上限 10 MiB,
     * 握手超时同请求的默认超时
     */
    private static final Map<String, Object> defaults = new CaseInsensitiveHashMap();

    static {
        defaults.put("TcpParallelConnCount", 2L);
        defaults.put("HttpParallelConnCount", 2L);
        // 10 * 1024 * 1024 = 10485760 bytes.
        defaults.put("MaxPacketSize", 10L * 1024 * 1024);
        defaults.put("HandshakeTimeout", 60000L);
    }

    public final synchronized void update(Map<String, Map<String, Object>> cfgs) {
        if (cfgs == null) {
            return;
        }
        // Sections merge in the outer map's iteration order, so a key found in several sections
        // keeps the last value seen; keys are never removed.
        for (Map<String, Object> section : cfgs.values()) {
            if (section != null) {
                values.putAll(section);
            }
        }
    }

    public final synchronized Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : defaultValue;
    }

    /**
     * 数值或可解析为数字的字符串取其值,其余取默认值
     */
    public final long getLong(String key, long defaultValue) {
        Object value = get(key, null);
        if (value instanceof Number) {
            // A Double such as 2.9 is truncated to 2 by longValue.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // The string is trimmed first, so " 42 " gives 42, while "4.2" falls back to
                // defaultValue.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
