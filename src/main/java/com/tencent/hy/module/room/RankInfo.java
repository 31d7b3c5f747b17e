/*
 * Parcelable record of room-related fields (ids, title, counts, flags, timestamps) plus a list of
 * VideoInfo items, with getBestItem choosing one item from that list. The private constructor
 * reads fields in exactly the order writeToParcel writes them. Any field added must be written and
 * read at the same position, or every later field is misread.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qt.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class RankInfo implements Parcelable {
    /**
     * The byte argument only selects the package-private constructor, which forwards to the
     * private parcel reader.
     */
    public static final Creator<RankInfo> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new RankInfo[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new RankInfo(parcel, (byte) 0);
        }
    };
    public String title;
    public String headKey;
    public long mainRoomId;
    public long subRoomId;
    public long nowTime;
    public int sortOrder;
    public int flags;
    public int onlineCount;
    public int count;
    public int gameId;
    public int listenerCount;
    public boolean subscribed;
    public long uin;
    public int seq;
    public long headTimestamp;
    /**
     * Filled by addItem or from the parcel; addItem recreates the list if it has been set to null.
     */
    List<VideoInfo> items = new ArrayList();
    public boolean finished = false;

    RankInfo(Parcel parcel, byte b) {
        this(parcel);
    }

    public RankInfo() {
    }

    private RankInfo(Parcel parcel) {
        boolean z = false;
        this.finished = false;
        this.uin = parcel.readLong();
        this.seq = parcel.readInt();
        this.count = parcel.readInt();
        this.headTimestamp = parcel.readLong();
        this.title = parcel.readString();
        this.headKey = parcel.readString();
        this.nowTime = parcel.readLong();
        this.gameId = parcel.readInt();
        this.listenerCount = parcel.readInt();
        // Booleans travel as one byte: writing gives 0 or 1, and reading treats any non-zero byte
        // as true.
        this.subscribed = parcel.readByte() != 0;
        this.sortOrder = parcel.readInt();
        this.flags = parcel.readInt();
        // readTypedList fills the list created by the field initializer in place, using
        // VideoInfo.CREATOR for each element.
        parcel.readTypedList(this.items, VideoInfo.CREATOR);
        if (parcel.readByte() != 0) {
            z = true;
        }
        this.finished = z;
        this.onlineCount = parcel.readInt();
        this.mainRoomId = parcel.readLong();
        this.subRoomId = parcel.readLong();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        byte b = 1;
        parcel.writeLong(this.uin);
        parcel.writeInt(this.seq);
        parcel.writeInt(this.count);
        parcel.writeLong(this.headTimestamp);
        parcel.writeString(this.title);
        parcel.writeString(this.headKey);
        parcel.writeLong(this.nowTime);
        parcel.writeInt(this.gameId);
        parcel.writeInt(this.listenerCount);
        parcel.writeByte((byte) (this.subscribed ? 1 : 0));
        parcel.writeInt(this.sortOrder);
        parcel.writeInt(this.flags);
        parcel.writeTypedList(this.items);
        parcel.writeByte(!this.finished ? 0 : b);
        parcel.writeInt(this.onlineCount);
        parcel.writeLong(this.mainRoomId);
        parcel.writeLong(this.subRoomId);
    }

    public final void addItem(VideoInfo videoInfo) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(videoInfo);
    }

    /**
     * Scans every item and keeps the last one whose enabled flag is false and whose width, height
     * and bitrate are each at least the current best's, so ties go to the later item. Example:
     * 640x360 at 800 and then 1280x720 at 1500 picks the second; a later 1920x1080 at 1000 is
     * skipped for its lower bitrate. Returns null for an empty list or when no item qualifies.
     */
    public final VideoInfo getBestItem() {
        if (CollectionUtils.isEmpty(this.items)) {
            return null;
        }
        int bestHeight = 0;
        int bestWidth = 0;
        VideoInfo chosen = null;
        int index = 0;
        int bestBitrate = 0;
        VideoInfo best = chosen;
        while (true) {
            int bitrate = bestBitrate;
            if (index < this.items.size()) {
                VideoInfo item = this.items.get(index);
                if (!item.enabled && bestWidth <= item.width && bestHeight <= item.height && bitrate <= item.bitrate) {
                    int itemBitrate = item.bitrate;
                    chosen = item;
                    bestHeight = item.height;
                    bestWidth = item.width;
                    bitrate = itemBitrate;
                } else {
                    chosen = best;
                }
                index++;
                bestBitrate = bitrate;
                best = chosen;
            } else {
                return best;
            }
        }
    }
}
