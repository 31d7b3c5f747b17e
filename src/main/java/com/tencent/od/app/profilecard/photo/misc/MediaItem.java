/*
 * Mutable media-store record; every field starts at zero or null.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * 媒体库中的一张图片或一段视频.
 */
public final class MediaItem {
    public long id;
    public String path;
    public String mimeType;
    public long dateModified;
    public int orientation;
    public long duration;
    public long fileSize;
}
