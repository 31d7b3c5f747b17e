/*
 * Holds one anchor's profile and room state plus a list of video streams, and passes it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must write and read fields
 * in exactly the same order. Adding a field therefore means changing both at the same position.
 * getBestVideo and getLowestVideo scan only enabled streams and pick one by width, height and
 * bitrate.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qt.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播信息
 */
public class AnchorInfo implements Parcelable {
    public long uid;
    public int type;
    public int flags;
    public long roomId;
    public String nickname;
    public long startTime;
    public long endTime;    
    public String avatarUrl;
    public long followers;
    public int onlineCount;
    public int ranking;
    public int score;
    public int seq;
    public int roomMode;
    public boolean followed;
    public boolean recording;
    private List<LiveVideoInfo> videos;

    public AnchorInfo() {
        videos = new ArrayList<LiveVideoInfo>();
        recording = false;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes (1 or 0) and the video list as a typed list. startTime
     * and endTime come last rather than in field order, and the reader below matches that order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(uid);
        out.writeInt(type);
        out.writeInt(this.flags);
        out.writeLong(roomId);
        out.writeString(nickname);
        out.writeString(avatarUrl);
        out.writeLong(followers);
        out.writeInt(onlineCount);
        out.writeInt(roomMode);
        out.writeByte((byte) (followed ? 1 : 0));
        out.writeInt(ranking);
        out.writeInt(score);
        out.writeTypedList(videos);
        out.writeByte((byte) (recording ? 1 : 0));
        out.writeInt(seq); 
        out.writeLong(startTime);
        out.writeLong(endTime);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; a boolean byte counts as true
     * unless it is 0.
     */
    AnchorInfo(Parcel in) {
        videos = new ArrayList<LiveVideoInfo>();
        recording = false;

        uid = in.readLong();
        type = in.readInt();
        flags = in.readInt();
        roomId = in.readLong();
        nickname = in.readString();
        avatarUrl = in.readString();
        followers = in.readLong();
        onlineCount = in.readInt();
        roomMode = in.readInt();
        followed = (in.readByte() != 0);
        ranking = in.readInt();
        score = in.readInt();
        in.readTypedList(videos, LiveVideoInfo.CREATOR);
        recording = (in.readByte() != 0);
        seq = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public void addVideo(LiveVideoInfo video) {
        if (videos == null) {
            videos = new ArrayList<LiveVideoInfo>();
        }
        videos.add(video);
    }
    
	/**
	 * A stream replaces the current pick only if it is at least as large in width, height and
	 * bitrate all together, so the result depends on list order. For example, after a 1280x720
	 * stream at 1500, a 1920x1080 stream at 1200 is skipped because its bitrate is lower. Among
	 * equal streams the later one wins. Returns null when the list is empty or every stream is
	 * disabled.
	 */
	public LiveVideoInfo getBestVideo() {
		LiveVideoInfo result = null;
		if (!CollectionUtils.isEmpty(videos)) {
			int maxHeight = 0, maxBitrate = 0, maxWidth = 0;
			for (int i = 0; i < videos.size(); i++) {
				LiveVideoInfo liveVideoInfo = videos.get(i);
				if(liveVideoInfo.disabled) {
					continue;
				}
				
				if ((maxWidth <= liveVideoInfo.width) && (maxHeight <= liveVideoInfo.height) && (maxBitrate <= liveVideoInfo.bitrate)) {
					result = liveVideoInfo;
					maxWidth=liveVideoInfo.width;
					maxHeight=liveVideoInfo.height;
					maxBitrate=liveVideoInfo.bitrate;
				}
			}
		}

		return result;
	}

    public LiveVideoInfo getLowestVideo() {
        LiveVideoInfo result = null;
        if (!CollectionUtils.isEmpty(videos)) {
            // The large starting values let the first enabled stream pass. After that, a stream is
            // taken only if it is no larger in any of the three values, mirroring getBestVideo;
            // null is returned when no stream is enabled.
            int minHeight = 999999999, minBitrate = 999999999, minWidth = 999999999;
            for (int i = 0; i < videos.size(); i++) {
                LiveVideoInfo liveVideoInfo = videos.get(i);
                if(liveVideoInfo.disabled) {
					continue;
				}
                if ((minWidth >= liveVideoInfo.width) && (minHeight >= liveVideoInfo.height) && (minBitrate >= liveVideoInfo.bitrate)) {
                    result = liveVideoInfo;
                    minWidth=liveVideoInfo.width;
                    minHeight=liveVideoInfo.height;
                    minBitrate=liveVideoInfo.bitrate;
                }
            }
        }

        return result;
    }

    public static final Parcelable.Creator<AnchorInfo> CREATOR = new AnchorInfoCreator();
}
