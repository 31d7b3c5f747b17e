/*
 * Keeps the chat list for one room. Group messages from the room's ODConversation, cached gift
 * events and server pushes are turned into ChatItem objects and queued in pendingMessages.
 * scheduleRefresh batches the queue so that closely spaced arrivals are flushed together.
 * flushPending posts each batch to the main looper, where old items are trimmed from the head of
 * messages and the batch is appended. Observers hear about changes only as a count removed from
 * the front and a range inserted at the end, so anything mirroring messages must keep the same
 * order. Listeners are attached in onCreate; onDestroy detaches them, drops queued and posted
 * work, and empties the list.
 */
package com.tencent.od.app.fragment.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.MsgInfo;
import com.tencent.jungle.love.proto.nano.StatusInfo;
import com.tencent.jungle.love.proto.nano.TextMessage;
import com.tencent.od.app.fragment.gift.GiftEventListener;
import com.tencent.od.app.gift2.GiftItem;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.Readiness;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;
import com.tencent.od.core.PushDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天数据管理
 */
public class ChatChannel implements Readiness, IODObservable<ChatChannel.ChatListener> {
    private static final String LOG_TAG = "c";
    /**
     * Items as handed to observers. Outside onDestroy, this list changes only inside the runnable
     * that flushPending posts: items are removed from the front and appended at the back.
     */
    final List<ChatItem> messages = new LinkedList<>();
    /**
     * Items received since the last flush, in arrival order; flushPending copies and then clears
     * it.
     */
    List<ChatItem> pendingMessages = new LinkedList<>();
    long roomId;
    private ODConversation conversation;
    private String roomKey;
    /**
     * True while a delayed flush is posted; until it runs, new items are only queued.
     */
    private boolean refreshScheduled = false;
    /**
     * Wall-clock time of the last flush. 0 means none yet, which makes the first item flush at
     * once.
     */
    private long lastRefreshTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ObManager<ChatListener> observers = new ObManager<>();
    /**
     * Converts each batch of conversation messages. Null messages, and those fromMessage rejects
     * (anything but group conversations), are dropped before queueing.
     */
    private final ODConversation.ConversationListListener conversationListener = new ODConversation.ConversationListListener() {
        @Override
        public final void onList(List<ODChatMessage> messages) {
            if (messages.isEmpty()) {
                return;
            }

            List<ChatItem> chatItems = new LinkedList<>();
            for (ODChatMessage msg : messages) {
                if (msg != null) {
                    ChatItem chatItem = ChatItem.fromMessage(msg);
                    if (chatItem != null) {
                        chatItems.add(chatItem);
                    }
                }
            }
            addPending(chatItems);
        }
    };
    /**
     * Reads server pushes by command number: 4005 as StatusInfo, 4010 as TextMessage and 4007 as
     * MsgInfo, taking one text field from each. Any other command, or a payload that fails to
     * parse, leaves content null and adds nothing.
     */
    private final PushDispatcher.PushListener eventListener = new PushDispatcher.PushListener() {
        @Override
        public final void onPush(byte[] data, int cmd) {
            String content = null;
            switch (cmd) {
                case 4005: {
                    try {
                        StatusInfo statusInfo = StatusInfo.parseFrom(data);
                        content = statusInfo.label;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case 4010: {
                    try {
                        TextMessage sysTextMsg = com.google.protobuf.nano.MessageNano.mergeFrom(new TextMessage(), data, 0, data.length);
                        content = sysTextMsg.text;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4007: {
                    try {
                        MsgInfo msgInfo = com.google.protobuf.nano.MessageNano.mergeFrom(new MsgInfo(), data, 0, data.length);
                        content = msgInfo.content;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Non-empty text becomes a system-text row through addTextMessage, which also rejects
            // whitespace-only text.
            if (!TextUtils.isEmpty(content)) {
                addTextMessage(content);
            }
        }
    };
    /**
     * Builds gift rows of type 1. content holds the gift sender's name and senderName holds the
     * receiver's name, which is how ChatViewHolder.bind fills its sender and receiver views.
     */
    private final GiftEventListener giftListener = new GiftEventListener() {
        @Override
        public final void onCachedGifts(List<GiftItem> giftItems) {
            if (giftItems == null || giftItems.isEmpty()) {
                return;
            }

            List<ChatItem> chatItems = new ArrayList<>();
            for (GiftItem giftItem : giftItems) {
                if (giftItem != null) {
                    ChatItem chatItem = new ChatItem();
                    chatItem.senderUid = giftItem.senderUin;
                    chatItem.receiverUid = giftItem.receiverUin;
                    chatItem.type = 1;
                    chatItem.content = giftItem.senderName;
                    chatItem.senderName = giftItem.receiverName;
                    chatItem.giftImageUrl = giftItem.giftUrl;
                    chatItem.giftCount = giftItem.count;
                    chatItems.add(chatItem);
                }
            }
            addPending(chatItems);
        }
    };

    /**
     * Only stores the IDs; nothing is looked up or registered until onCreate.
     */
    public ChatChannel(long roomId, String roomKey) {
        this.roomId = roomId;
        this.roomKey = roomKey;
    }

    @Override
    public final boolean onCreate() {
        ODLog.debug(LOG_TAG, "ChatConversation onCreate : roomId = " + roomId);
        conversation = ODConversation.getConversation(roomId);
        conversation.init(roomKey);
        conversation.addListener(conversationListener);

        // Both global events are registered with id 1 and removed by name and listener in
        // onDestroy.
        ODFacade.registerEventWithId("event_send_gift_cache", 1, giftListener);

        ODFacade.registerEventWithId("event_svr_push", 1, eventListener);

        return false;
    }

    @Override
    public final boolean onDestroy() {
        ODLog.debug(LOG_TAG, "ChatConversation onDestroy : roomId = " + roomId);
        if (conversation != null) {
            conversation.removeListener(conversationListener);
        }

        ODFacade.unregisterEvent("event_send_gift_cache", giftListener);

        ODFacade.unregisterEvent("event_svr_push", eventListener);

        // Queued items and any posted flush runnables are dropped first (a null token removes
        // every callback on mainHandler), so nothing is appended after the list is emptied.
        pendingMessages.clear();
        mainHandler.removeCallbacksAndMessages(null);
        int removeCount = messages.size();
        messages.clear();
        // The removal has to be reported before observers.clear() below, or no observer would
        // receive it.
        if (removeCount > 0) {
            notifyItemRangeRemoved(removeCount);
        }
        observers.clear();
        return true;
    }

    @Override
    public ObManager<ChatListener> getObManager() {
        return observers;
    }

    /**
     * Expects a non-null list. An empty one is ignored, null elements are skipped, and any other
     * content starts a refresh.
     */
    public final void addPending(List<ChatItem> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (ChatItem msg : messages) {
            if (msg != null) {
                pendingMessages.add(msg);
            }
        }
        scheduleRefresh();
    }

    /**
     * 调度刷新,如果有必要调度刷新
     */
    private void scheduleRefresh() {
        // If no flush has happened yet, or more than 400 ms have passed since the last one, the
        // queue is flushed now. Otherwise a single flush is posted 300 ms later, and further calls
        // only add to the queue. Example: last flush at t=1000 ms and an item at t=1200 ms gives
        // 200 ≤ 400, so the item is flushed at about t=1500 ms together with anything queued
        // meanwhile.
        if (!refreshScheduled) {
            final long now = System.currentTimeMillis();
            if (lastRefreshTime == 0 || now - lastRefreshTime > 400) {
                flushPending();
            } else {
                refreshScheduled = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flushPending();
                    }
                }, 300);
            }
        }
    }

    /**
     * 刷新聊天缓存
     */
    private void flushPending() {
        final long now = System.currentTimeMillis();
        // 添加 pending 并通知 UI
        final List<ChatItem> batch = new LinkedList<>(pendingMessages);
        // Even an immediate flush changes messages only later, on the main looper, after the
        // current call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ODLog.debug(LOG_TAG, "ChatConversation refresh chat list, cache msg count " + batch.size());
                int delCount = 0;
                if (batch != null && batch.size() != 0) {
                    int cacheMaxSize;
                    // The cap is read when the runnable runs: 100 items while anyone observes, 50
                    // otherwise.
                    if (getObManager().getObservers().size() > 0) {
                        cacheMaxSize = 100; // 有观察者的情况下，缓存消息量最大为100
                    } else {
                        cacheMaxSize = 50; // 没有观察者的情况下，缓存消息量最大为50
                    }
                    // A batch larger than the cap is cut to its newest cap/2 items, and every
                    // existing item is deleted. Example with cap 100: a batch of 130 loses its
                    // first 80 and keeps 50, and all old items go.
                    if (batch.size() > cacheMaxSize) {
                        // 如果新增加的消息量本身已经超过设定的最大阈值，抛弃掉较早的消息，只保留最近的一部分消息
                        batch.subList(0, batch.size() - (cacheMaxSize >> 1)).clear();
                        // 这种情况下删除原有的所有消息，再添加新的消息
                        delCount = messages.size();
                    } else {
                        int totalCount = messages.size() + batch.size();
                        // Otherwise old items are deleted so that the total falls to cap/2, but
                        // never more than exist. Example with cap 100: 80 old + 40 new = 120, so
                        // min(70, 80) = 70 are deleted and 50 remain. With 10 old + 95 new = 105,
                        // min(55, 10) = 10 are deleted and 95 remain.
                        if (totalCount > cacheMaxSize) {
                            // 否则尝试判断一下，如果新消息加上旧消息的总和已经超过设定的最大阈值，则删除一部分历史消息
                            delCount = Math.min(totalCount - (cacheMaxSize >> 1), messages.size()); // 防止越界
                        }
                    }
                }

                // 如果发现缓存的消息量超过了最大值，删除一部分最旧的消息
                if (delCount > 0) {
                    Log.d(LOG_TAG, "缓存的消息量超过了最大值，删除掉最旧的 " + delCount + " 条消息");
                    // Removal is always from the head, matching notifyItemRangeRemoved, which
                    // reports only a count starting at index 0.
                    messages.subList(0, delCount).clear();
                    notifyItemRangeRemoved(delCount);
                }
                if (batch.size() > 0) {
                    // The start position is taken after the removal, so the reported range begins
                    // at the new end of the list.
                    int start = messages.size();
                    messages.addAll(batch);
                    notifyItemRangeInserted(start, batch.size());
                }
            }
        });

        // These lines run right after posting, before the runnable does. lastRefreshTime records
        // when the flush was requested.
        pendingMessages.clear();
        lastRefreshTime = now;
        refreshScheduled = false;
    }

    /**
     * Observers get only the count; the removed range always starts at index 0.
     */
    private void notifyItemRangeRemoved(int delCount) {
        ODLog.debug(LOG_TAG, "ChatConversation notifyItemRangeRemoved: start = " + 0 + ", itemCount = " + delCount);
        for (ChatListener obs : getObManager().getObservers()) {
            obs.onItemRangeRemoved(delCount);
        }
    }

    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        ODLog.debug(LOG_TAG, "ChatConversation notifyItemRangeInserted: start = " + positionStart + ", itemCount = " + itemCount);
        for (ChatListener obs : getObManager().getObservers()) {
            obs.onItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * 给聊天界面添加一条系统消息
     */
    public final ChatItem addTextMessage(String message) {
        ChatItem chatItem = null;

        // Null, empty and whitespace-only text return null and queue nothing. Otherwise the
        // untrimmed text is kept.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message.trim())) {
            chatItem = new ChatItem();
            chatItem.type = 2;
            chatItem.spannableContent = new SpannableStringBuilder(message);
        }

        // The item is returned at once but reaches messages only when a flush runs.
        if (chatItem != null) {
            pendingMessages.add(chatItem);
            scheduleRefresh();
        }
        return chatItem;
    }

    /**
     * 消息更新
     */
    public interface ChatListener extends Event {
        /**
         * Receives the number of items removed from the front of the list.
         */
        void onItemRangeRemoved(int delCount);

        /**
         * positionStart is always the list's size before the append, so the range covers exactly
         * the new tail items.
         */
        void onItemRangeInserted(int positionStart, int itemCount);
    }
}
