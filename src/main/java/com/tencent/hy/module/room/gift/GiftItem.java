/*
 * A gift description that fromProto builds from a server PBGift.GiftInfoRsp and that Android
 * passes between components as a Parcelable. Only nine fields cross a parcel, and they are written
 * and read in the same fixed order. equals and hashCode rest only on giftId, and an id of 0 makes
 * an item equal only to itself.
 */
package com.tencent.hy.module.room.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.pbgift.PBGift;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物信息
 */
public final class GiftItem implements Parcelable {

    public boolean hasEffect; // 是否有动画效果
    public long giftId; // 礼物Id
    public String name; // 礼物名称
    public int price; // 礼物的价钱 ...
    public int defaultNum; // **个为一次
    public int priority; // 优先级
    public long timestamp; // 更新时间戳
    public String smallIconUrl; // 小图标
    public String bigIconUrl; // 大图标
    public int giftType; // 礼物类型
    public String comment; //礼物描述
    public int style; //礼物样式
    public int special; //是否为特殊礼物
    public int displayType; //礼物展示类型
    public boolean permitBuy; // 是否允许购买
    public int percentage; // 礼物分成比例
    /**
     * Defaults to 1 for every new or unparceled item; neither fromProto nor the parcel code sets
     * it.
     */
    public int quantity = 1;
    /**
     * Maps an effect level to its mobile url. It is filled only by fromProto and starts empty
     * after unparceling.
     */
    public Map<Integer, String> mobileUrls = new HashMap<Integer, String>();

    public GiftItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Fields not parceled, such
     * as smallIconUrl, comment, style, displayType, permitBuy and mobileUrls, keep their defaults
     * after a round trip.
     */
    private GiftItem(Parcel in) {
        giftId = in.readLong();
        name = in.readString();
        price = in.readInt();
        defaultNum = in.readInt();
        priority = in.readInt();
        hasEffect = in.readByte() != 0;
        timestamp = in.readLong();
        bigIconUrl = in.readString();
        giftType = in.readInt();
    }

    public static final Creator<GiftItem> CREATOR = new Creator<GiftItem>() {
        @Override
        public GiftItem createFromParcel(Parcel in) {
            return new GiftItem(in);
        }

        @Override
        public GiftItem[] newArray(int size) {
            // A negative size is clamped to 0, so it returns an empty array and does not throw
            // NegativeArraySizeException.
            return new GiftItem[Math.max(size, 0)];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (null == o || 0 == giftId) {
            return false;
        } else {
            return (o instanceof GiftItem && ((GiftItem) o).giftId == giftId);
        }
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does; for example, giftId
        // 0x100000002 gives 1 ^ 2 = 3. Equal items share giftId, so they share a hash.
        return (int) (giftId ^ (giftId >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor, or every later field is
        // read from the wrong bytes.
        dest.writeLong(giftId);
        dest.writeString(name);
        dest.writeInt(price);
        dest.writeInt(defaultNum);
        dest.writeInt(priority);
        dest.writeByte((byte) (hasEffect ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(bigIconUrl);
        dest.writeInt(giftType);
    }

    /**
     * Note: Utility method for creating instance.
     * Parse from server pack of proto Gift Info Rsp node.
     *
     * @param giftInfoRsp Server pack of proto Gift Info Rsp node.
     * @return Gift Info.
     */
    public static GiftItem fromProto(PBGift.GiftInfoRsp giftInfoRsp) {
        GiftItem item = new GiftItem();
        item.giftId = giftInfoRsp.gift_id.get();
        item.name = giftInfoRsp.gift_name.get().toStringUtf8();
        item.price = giftInfoRsp.price.get();
        item.defaultNum = giftInfoRsp.default_num.get();
        item.priority = giftInfoRsp.priority.get();
        item.timestamp = giftInfoRsp.timestamp.get();
        item.smallIconUrl = giftInfoRsp.small_icon.get().toStringUtf8();
        item.bigIconUrl = giftInfoRsp.big_icon.get().toStringUtf8();
        item.giftType = giftInfoRsp.gift_type.get();
        item.comment = giftInfoRsp.comment.get().toStringUtf8();
        item.style = giftInfoRsp.style.get();
        item.special = giftInfoRsp.is_special.get();
        // Prefers display_type_new when the message carries it, and falls back to the older
        // display_type otherwise.
        item.displayType = giftInfoRsp.display_type_new.has() ? giftInfoRsp.display_type_new.get() : giftInfoRsp.display_type.get();
        // Only the exact value 1 allows buying; 0, 2 or any other value gives false.
        item.permitBuy = giftInfoRsp.permit_buy.get() == 1;
        item.percentage = giftInfoRsp.percentage.get();
        // Set to true for every item built from a proto, whatever the response says.
        item.hasEffect = true;
        if (giftInfoRsp.new_effect_list.has()) {
            for (PBGift.GiftNewEffect newEffect : giftInfoRsp.new_effect_list.get()) {
                // If two effects share a level, the later one in the list overwrites the earlier
                // url.
                item.mobileUrls.put(newEffect.level.get(), newEffect.mobile_url.get().toStringUtf8());
            }
        }
        return item;
    }
}
