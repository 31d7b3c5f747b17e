/*
 * Models one chat-room message: it wraps a HummerMessage and adds sender, gift, status, priority
 * and unread count. setRawMessage derives type, text and mode from the raw message, using
 * resolveType to classify it by the kinds of elements it holds. equals and hashCode base identity
 * on mode, direction, status, timestamp and text, and equals also compares senders.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.HummerEmojiElement;
import com.tencent.hy.module.hummer.HummerImageElement;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.hummer.HummerTextElement;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.qt.framework.util.CollectionUtils;

public final class ChatMessage {

    /**
     * Defaults to the creation time; setTimestamp overrides it, which changes both equality and
     * hash.
     */
    private long timestamp = System.currentTimeMillis();
    // 原始message,自定义消息类型
    private HummerMessage rawMessage;
    private ChatUser sender;
    private Type type = Type.none;
    private String text;
    private Status status = Status.ok;
    /**
     * The default mode of 2 holds until setRawMessage copies the raw message's mode.
     */
    private int mode = 2;
    private int extra;
    private int unreadCount = 0;
    private int priority = 0;
    private Direction direction = Direction.all;
    private int seqNo;
    private GiftInfo gift;

    // 消息过滤器使用
    public enum Direction {
        // 全部
        all,
        // 群组消息
        whisper,
        // 点对点消息
        murmur
    }

    /**
     * Builds a bit mask, setting 0x01 for any text or emoji element and 0x02 for any image
     * element, then uses the mask as an index into Type. Text plus image gives 3 (multimedia),
     * image alone gives 2, and elements of neither kind give 0 (none). Null or element-less
     * messages also give none.
     */
    public static Type resolveType(HummerMessage msg) {
        Type temp_type = Type.none;
        if (msg == null || CollectionUtils.isEmpty(msg.getElements())) {
            // 没有元素，说明内部消息，不需要显示
        } else {
            // 需要解析得到消息类型
            int mask = 0;
            for (HummerElement elem : msg.getElements()) {
                if ((elem instanceof HummerTextElement) || elem instanceof HummerEmojiElement) {
                    mask |= 0x01;
                } else if (elem instanceof HummerImageElement) {
                    mask |= 0x02;
                }
            }

            temp_type = Type.values()[mask];
        }
        return temp_type;

    }

    /**
     * The first four constants must stay in this order, because resolveType maps mask values 0 to
     * 3 onto them by ordinal.
     */
    public enum Type {
        none,
        // 普通文字
        text,
        // 普通图片
        image,
        // 普通发言（包含文字，表情，图片）
        multimedia,
        // 语音，包含文字，表情，音频
        audio,
        tip,
        // 免费礼物
        freegift,
        // 付费礼物
        paygift,
    }

    public enum Status {
        // 成功
        ok,
        // 发送中
        confirming,
        // 发送失败
        fail
    }

    public ChatMessage() {

    }

    /**
     * 获取发送者
     */
    public ChatUser getSender() {
        return sender;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seq) {
        seqNo = seq;
    }
    
    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    public void setSender(ChatUser sender) {
        this.sender = sender;
    }

    /**
     * A null raw message clears the field but leaves type, text and mode unchanged.
     */
    public void setRawMessage(HummerMessage raw) {
        rawMessage = raw;
        if (rawMessage != null) {
            setType(ChatMessage.resolveType(rawMessage));
            setText(rawMessage.toString());
            this.setMode(raw.getMode());
        }

    }

    public HummerMessage getRawMessage() {
        return rawMessage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals except sender; leaving a field out still keeps equal
        // messages hashing equally.
        int result = mode;
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        boolean ret = false;
        if (obj instanceof ChatMessage) {
            ChatMessage other = (ChatMessage) obj;
            // Timestamps are compared exactly, so two otherwise identical messages created a
            // millisecond apart are not equal.
            ret = (other.mode == this.mode && other.direction == this.direction && other.status == this.status
                    && other.timestamp == this.timestamp);

            if (ret) {
                // Two null senders match, one null and one non-null fail, and otherwise the
                // sender's equals decides.
                if (other.sender == null && this.sender == null) {
                    ret = true;
                } else if ((other.sender == null && this.sender != null)
                        || (other.sender != null && this.sender == null) || !other.sender.equals(this.sender)) {
                    ret = false;
                } else {
                    ret = true;
                }

                if (ret) {
                    // Text follows the same null rules; when both texts are non-null and equal,
                    // ret stays true from the sender check.
                    if (other.text == null && this.text == null) {
                        ret = true;
                    } else if ((other.text == null && this.text != null) || (other.text != null && this.text == null)
                            || !other.text.equals(this.text)) {
                        ret = false;
                    }
                }
            }
        }

        return ret;
    }
}
