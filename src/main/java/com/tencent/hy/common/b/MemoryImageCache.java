/*
 * An LRU memory cache for Universal Image Loader that cuts each key at its last underscore before
 * storing or looking up. One entry therefore serves every size variant of the same image.
 */
package com.tencent.hy.common.b;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.tencent.hy.common.utils.Logger2;

public final class MemoryImageCache extends LRULimitedMemoryCache {
    public MemoryImageCache(int sizeLimit) {
        super(sizeLimit);
    }

    public final boolean put(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Logger2.verbose("memorycache", "put url :%s bitmap:%s", key, bitmap);
        // Keys must contain an underscore. For example, "photo_480x800" is stored under "photo",
        // and get("photo_240x400") finds it. A key with no underscore makes substring(0, -1)
        // throw.
        return super.put(key.substring(0, key.lastIndexOf("_")), bitmap);
    }

    public final Bitmap get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = super.get(key.substring(0, key.lastIndexOf("_")));
        Logger2.verbose("memorycache", "get url :%s bitmap:%s", key, bitmap);
        return bitmap;
    }
}
