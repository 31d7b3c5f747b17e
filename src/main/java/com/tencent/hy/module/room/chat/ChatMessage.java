/*
 * Holds one room chat message: its text, sender, room, timestamp, delivery status and optional
 * gift or red-packet data. setHummerMessage attaches the parsed message body and derives type,
 * text and source from it. equals compares source, direction, status, timestamp, user and text.
 * hashCode uses the same fields except user, so equal messages always hash alike.
 */
package com.tencent.hy.module.room.chat;

import com.tencent.hy.module.hongbao.HongbaoEvent;
import com.tencent.hy.module.hummer.EmojiElement;
import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.hummer.MentionElement;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.qt.framework.util.CollectionUtils;

/**
 * 房间聊天消息
 */
public final class ChatMessage {
    /**
     * disjunctive options
     */
    public static enum Type {
        none, // 无
        text, // 普通字符/表情(包括表情包)
        image, // 图片表情
        multimedia, // 多媒体表情
        audio, // 语音
        tip, // 提示
        freegift, // 免费道具
        paygift,// 付费道具
        hongbao,// 红包
    }

    public static enum Direction {
        all, whisper, murmur
    }

    public static enum Status {
        ok, confirming, fail
    }

    public String text;

    public Type type = Type.none;
    /**
     * Defaults to creation time in wall-clock milliseconds, and incoming packet parsing overwrites
     * it.
     */
    long timestamp = System.currentTimeMillis();
    long roomId;
    public AccountState user;
    /**
     * Default source is 2 until setHummerMessage copies the message's clientType.
     */
    int source = 2;
    private Direction direction = Direction.all;
    Status status = Status.ok;

    /**
     * 设置消息实质，并根据其内容判断该消息的类型。
     *
     * @param hm
     *            消息实质
     */
    public final void setHummerMessage(HummerMessage hm) {
        // A null argument clears hummerMsg but leaves type, text and source as they were.
        if ((this.hummerMsg = hm) != null) {
            this.type = diagnoseType(this.hummerMsg);
            this.text = this.hummerMsg.toString();
            this.source = hm.clientType;
        }
    }

    /**
     * 根据元素内容判断消息类型
     */
    private static Type diagnoseType(HummerMessage hm) {
        // Builds a bit mask: 0x01 for any text or emoji element, 0x02 for any mention. The mask is
        // then used as an ordinal into Type.
        int ret = 0;

        if (hm != null) {
            if (!CollectionUtils.isEmpty(hm.elements)) {
                for (HummerElement e : hm.elements) {
                    if (e instanceof TextElement || e instanceof EmojiElement) {
                        ret |= 0x01;
                    } else if (e instanceof MentionElement) {
                        ret |= 0x02;
                    }
                }
            }
        }

        // The mask is at most 3, so the index stays within none, text, image and multimedia. For
        // example, text plus a mention gives 3, which selects multimedia.
        return Type.values()[ret];
    }

    /**
     * 消息实质内容
     */
    public HummerMessage hummerMsg;

    public int level;

    public int count;
    public GiftItem gift;
    public int extra;
    public int flagM = 0, flagN = 0;

    /**
     * 用于红包
     */
    public HongbaoEvent attachment;

    @Override
    public int hashCode() {
        int result = source;
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (obj instanceof ChatMessage) {
            ChatMessage o = (ChatMessage) obj;
            if (o.source != this.source || o.direction != this.direction || o.status != this.status || o.timestamp != this.timestamp)
                return false;

            // With both users null or equal, the text decides.
            if (o.user == null && this.user != null || o.user != null
                    && this.user == null) {
                return false;
            } else if (o.user != null && !o.user.equals(this.user)) {
                return false;
            } else { // checking text
                // Two messages with null text count as equal once every other field matches.
                if (o.text == null && this.text == null) {
                    return true;
                } else if (o.text == null && this.text != null || o.text != null
                        && this.text == null) {
                    return false;
                } else {
                    return o.text.equals(this.text);
                }
            }
        } else {
            return false;
        }
    }
}
