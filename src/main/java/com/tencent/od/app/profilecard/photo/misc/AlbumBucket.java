/*
 * Plain album record; cover starts as an empty MediaItem, never null.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * 一个相册: id、名称、数量、最近修改时间与封面.
 */
public final class AlbumBucket {
    public String id;
    public String name;
    public int count;
    public long dateModified;
    public MediaItem cover = new MediaItem();
}
