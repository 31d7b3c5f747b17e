/*
 * Describes a video stream and can be passed through Android Parcels. writeToParcel writes
 * videoId, width, height and bitrate in that order, and the private constructor reads them back in
 * the same order, so the two must change together. enabled is not parceled and comes back false.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间视频流信息
 */
public final class VideoInfo implements Parcelable {

    /**
     * 视频流ID
     */
    public int videoId;

    /**
     * 视频流支持的高度
     */
    public int height;

    /**
     * 视频流支持的宽度
     */
    public int width;

    /**
     * 视频流码率
     */
    public int bitrate;

    /**
     * 是否选中
     */
    public boolean enabled;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("videoId=").append(videoId);
        sb.append(", ");
        sb.append("width=").append(width);
        sb.append(", ");
        sb.append("height=").append(height);
        sb.append(", ");
        sb.append("bitrate=").append(bitrate);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(videoId);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(bitrate);
    }

    public VideoInfo() {
    }

    private VideoInfo(Parcel in) {
        videoId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR
            = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            // Clamps a negative size to zero, so a negative request yields an empty array.
            return new VideoInfo[Math.max(size, 0)];
        }
    };
}
