/*
 * Builds Universal Image Loader display options that cache in memory and on disk and apply EXIF
 * orientation.
 */
package com.tencent.hy.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader 的显示参数：内存与磁盘缓存，可选一张加载中/失败时显示的默认图。
 */
public final class ResourceUtils {

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * defaultRes is a drawable resource id, shown while loading, for an empty URI and on failure
     * alike.
     */
    public static DisplayImageOptions getDisplayOptions(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }
}
