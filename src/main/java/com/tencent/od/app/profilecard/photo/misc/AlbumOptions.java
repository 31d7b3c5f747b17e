/*
 * Immutable options: image and video flags plus a fixed list of mime types to exclude.
 */
package com.tencent.od.app.profilecard.photo.misc;

import java.util.Arrays;
import java.util.List;

/**
 * 相册列表的选项: 是否列出图片/视频, 以及要滤掉的mime类型.
 */
public final class AlbumOptions {
    private final boolean showImage;
    private final boolean showVideo;
    private final List<String> filteredMimeTypes;

    public AlbumOptions(boolean showImage, boolean showVideo, String... filteredMimeTypes) {
        this.showImage = showImage;
        this.showVideo = showVideo;
        // With no mime types passed, the list is empty and only null is filtered.
        this.filteredMimeTypes = Arrays.asList(filteredMimeTypes);
    }

    public final boolean showImage() {
        return showImage;
    }

    public final boolean showVideo() {
        return showVideo;
    }

    /**
     * 返回真表示该类型被滤掉.
     */
    public final boolean filter(String mimeType) {
        // A null mime type is always filtered, whatever the list holds.
        return mimeType == null || filteredMimeTypes.contains(mimeType);
    }
}
