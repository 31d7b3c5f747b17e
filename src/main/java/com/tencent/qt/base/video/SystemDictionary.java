/*
 * Lazily created process-wide string map: numeric values are stored as their decimal text, and
 * load returns "0" for a key that is absent or mapped to null. For example, after set("w", 640),
 * load("w") gives "640" while load("h") gives "0".
 */
package com.tencent.qt.base.video;

import java.util.HashMap;

public final class  SystemDictionary {
    
    private static SystemDictionary dictionary;
    private static final String AVTAG = "AVTRACE";
    
    private HashMap<String, String> mDictionary;
    
    /**
     * The capacity of 100 is only an initial sizing hint; the map grows past it.
     */
    private SystemDictionary() {
        mDictionary = new HashMap<String, String>(100);
    }
    
    public static SystemDictionary instance() {
        if(dictionary == null)
            dictionary = new SystemDictionary();
        return dictionary;
    }
    
    public final void set(final String key, final String value) {
        mDictionary.put(key, value);
    }
    
    public final void set(final String key, final long value) {
        mDictionary.put(key, String.valueOf(value));
    }
    
    public final void set(final String key, final int value) {
        mDictionary.put(key, String.valueOf(value));
    }
    
    public final String load(final String key) {
        String value = mDictionary.get(key);
        if(value != null)
            return value;
        return "0";
    }

}
