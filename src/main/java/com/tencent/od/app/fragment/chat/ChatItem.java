/*
 * Holds the data for one chat row and builds it from a group conversation message. fromMessage
 * picks the row type and parses the numeric sender ID. It then renders text and face elements into
 * a SpannableStringBuilder, drawing each known face as a scaled ImageSpan. The role, rank, stage,
 * nobility and badge fields are read by ChatViewHolder.bind to pick header icons.
 */
package com.tencent.od.app.fragment.chat;

import com.tencent.huayang.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMTextElem;
import com.tencent.od.app.fragment.emotion.EmotionManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;

/**
 * 房间直播 聊天数据Item
 */
public final class ChatItem {
    // 头衔
    String[] badgeUrls = new String[]{};
    boolean host;
    boolean needsInfoLoad = true;
    boolean roomManager;
    boolean roomOwner;
    boolean platformManager;
    boolean situationController;
    int wealthRank;
    boolean wealthRankVisible;
    boolean onStage;
    int stageIndex;
    // 贵族
    int nobilityLevel;
    boolean nobilityActive;
    public String content;
    /**
     * Row kind: 0 for group chat, 1 for gifts and 2 for system text. These are the same values
     * ChatViewHolder.createViewHolder branches on.
     */
    public int type;
    public String senderName;
    public int giftIconRes;
    public String giftImageUrl;
    public int giftCount;
    long senderUid;
    long receiverUid;
    String nobilityTitle;
    int rawStage;
    int vipLevel;
    int nobilityExpireTime;
    int nobilityDisplayRank;
    /**
     * Set only when a message has both plain text and at least one known face; bind then adjusts
     * paddings.
     */
    boolean hasMixedContent = false;
    public SpannableStringBuilder spannableContent;

    public static ChatItem fromMessage(ODChatMessage msg) {
        if (msg == null) {
            return null;
        }

        ChatItem chatItem = new ChatItem();
        TIMConversationType type = msg.message.getConversation().getType();
        // Group gives type 0. C2C, Invalid and System return null so the caller drops the message.
        // Any other type keeps the default 0.
        switch (type) {
            // 群消息
            case Group:
                chatItem.type = 0;
                break;
            // 单聊消息
            case C2C:
            case Invalid:
            case System:
                return null;
            default:
                break;
        }
        chatItem.content = msg.getText();

        // A non-numeric sender ID is logged and stored as 0 instead of rejecting the whole
        // message.
        try {
            chatItem.senderUid = Long.parseLong(msg.message.getSender());
        } catch (NumberFormatException e) {
            chatItem.senderUid = 0;
            ODLog.errorWithThrowable("ChatItem", "msg返回UID不正确.暂将UID设为0.", e);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        EmotionManager manager = ODFacade.getPlugin(EmotionManager.class);
        long cnt = msg.message.getElementCount();
        boolean hasText = false; // 是否包含除表情外的字符
        boolean hasEmotion = false; // 是否包含表情
        // Only Text and Face elements contribute. Each known face is written as the token [id] so
        // that the ImageSpan has characters to cover.
        for (int i = 0; i < cnt; i++) {
            TIMElem elem = msg.message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                hasText = true;
                TIMTextElem textElem = (TIMTextElem) elem;
                builder.append(textElem.getText());
            }
            if (elem.getType() == TIMElemType.Face) {
                TIMFaceElem faceElem = (TIMFaceElem) elem;
                int faceId = faceElem.getIndex();
                // Unknown face IDs add nothing to the text and are only logged.
                if (manager.resIdsById.indexOfKey(faceId) >= 0) {
                    String faceToken = "[" + faceId + "]";
                    builder.append(faceToken);
                    // 从resource取出bitmap
                    Bitmap bitmap = BitmapFactory.decodeResource(manager.context.getResources(), manager.resIdsById.get(faceId));
                    // 计算缩放比例
                    Matrix matrix = new Matrix();
                    int sourceWidth = bitmap.getWidth();
                    int targetWidth = manager.context.getResources().getDimensionPixelSize(R.dimen.od_emotion_in_chat_item_size);
                    // The same factor on both axes keeps the aspect ratio. Example: a 96 px wide
                    // face with a 48 px target scales by 0.5 to 48 px.
                    float scaleRate = targetWidth / (float) sourceWidth;
                    matrix.setScale(scaleRate, scaleRate);
                    // 获取缩放的bitmap
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    // 放进ImageSpan对象
                    builder.setSpan(new ImageSpan(manager.context, bitmap, ImageSpan.ALIGN_BOTTOM),
                            builder.length() - faceToken.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    hasEmotion = true;

                } else {
                    ODLog.warn("ChatItem", "收到的消息中出现了不认识的表情ID:" + faceId);
                }
            }
        }
        if (hasText && hasEmotion) {
            chatItem.hasMixedContent = true;
        }
        // spannableContent is what the message view displays, while content still holds
        // msg.getText().
        chatItem.spannableContent = builder;
        return chatItem;
    }
}
