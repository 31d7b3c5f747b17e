/*
 * Keeps one lazily created ImageLoader subclass instance, apart from ImageLoader's own singleton,
 * so it can be configured on its own.
 */
package com.tencent.od.base.image;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * OD自己的ImageLoader实例，与宿主的ImageLoader单例分开配置
 */
public final class OdImageLoader extends ImageLoader {
    private static volatile OdImageLoader instance;

    public static OdImageLoader getInstance() {
        if (instance == null) {
            synchronized (OdImageLoader.class) {
                // The second check under the class lock, together with the volatile field, stops
                // racing threads from each creating an instance.
                if (instance == null) {
                    instance = new OdImageLoader();
                }
            }
        }
        return instance;
    }
}
