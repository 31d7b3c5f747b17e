/*
 * Hands out SimpleDateFormat instances cached per pattern in a per-thread map, so threads never
 * share one instance.
 */
package com.tencent.base.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shared date formats, one per pattern and thread (SimpleDateFormat is not thread safe).
 */
public final class DateFormats {
    /**
     * Each thread gets its own map on first use.
     */
    private static final ThreadLocal<HashMap<String, SimpleDateFormat>> formats = new ThreadLocal<HashMap<String, SimpleDateFormat>>() {
        @Override
        protected HashMap<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    /**
     * The returned format is shared by later callers on the same thread. Changing its settings,
     * such as the time zone, affects them, so callers must not change it.
     */
    public static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = formats.get().get(pattern);
        if (format == null) {
            // Locale.US is fixed, which keeps month and day names independent of the device
            // language.
            format = new SimpleDateFormat(pattern, Locale.US);
            formats.get().put(pattern, format);
        }
        return format;
    }
}
