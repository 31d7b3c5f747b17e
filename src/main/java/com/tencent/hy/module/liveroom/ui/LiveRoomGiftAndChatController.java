/*
 * Routes live-room chat and gift events into the chat list and gift animations, and starts or
 * tears down the anchor contribution rank query. The constructor registers comboListener for
 * FlowerState events, which builds a RoomInfo and calls giftEventListener; chatListener,
 * customUiNotifier and comboNotifier forward their events to handler or giftEventListener. Free
 * gifts return through handler as chat events, while paid gifts post animation tasks or push to
 * the gift display control. The on*Message methods and refreshChat append rows to chatAdapter, cap
 * it at 300 and scroll when the list was at the bottom. UI paths resolve the fragment through a
 * weak reference and return early once it is gone.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.widget.combo.FlowerInfo;
import com.tencent.hy.common.widget.combo.FlowerState;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.adapter.ChatMsgItem;
import com.tencent.hy.module.liveroom.adapter.CustomUiItemView;
import com.tencent.hy.module.liveroom.adapter.FreeGiftMsgItem;
import com.tencent.hy.module.liveroom.adapter.PayGiftMessageItem;
import com.tencent.hy.module.liveroom.ui.gift.ChatControlFragment;
import com.tencent.hy.module.liveroom.ui.gift.NormalGiftDisplayControl;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.AnchorContributionRank$1;
import com.tencent.hy.module.room.AnchorContributionRank$2;
import com.tencent.hy.module.room.ChatListener;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.ComboTracker;
import com.tencent.hy.module.room.gift.GiftDisplayListener;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.hy.module.room.gift.GiftPlayHelper;
import com.tencent.hy.module.room.gift.GiftAnimationTask;
import com.tencent.hy.module.room.gift.GiftPushTask;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftColorMapper;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEvent;
import com.tencent.hyodcommon.biz.common.timing.TimeThrottle;
import com.tencent.intervideo.customui.ChatMsgFactory;
import com.tencent.pb.ProtocalVipRank;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 管理LiveRoomFragment中聊天和礼物消息显示的地方
 */
public final class LiveRoomGiftAndChatController {
    String tag = "LiveRoomGiftAndChatController";

    /**
     * Field initializers, including comboListener and giftEventListener, run before this body, so
     * the observer registered here is non-null even though it is declared further down. A null
     * fragment leaves fragmentRef null, so getFragment returns null and the UI paths stop early.
     */
    LiveRoomGiftAndChatController(Fragment fragment, NormalGiftDisplayControl giftDisplayControl) {
        if (fragment != null) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        } else {
            fragmentRef = null;
        }
        giftController = giftDisplayControl;
        NotificationCenter.getInstance().addObserver(FlowerState.class, comboListener);
    }

    /**
     * A null rankInfo tears down the anchor rank and a non-null one starts a new query. Teardown
     * clears and drops both lists, unregisters the listener only if registered, cancels the
     * refresh task, then dispatches CLEAR_LIST and marks the next load as the first.
     */
    final void queryAnchorRank(RankInfo rankInfo) {
        if (rankInfo == null) {
            AnchorContributionRank rank = anchorRank;
            if (rank.rankList != null) {
                rank.rankList.clear();
                rank.rankList = null;
            }
            if (rank.pendingRankList != null) {
                rank.pendingRankList.clear();
                rank.pendingRankList = null;
            }
            if (rank.isPendingUpdate) {
                NotificationCenter.getInstance().removeObserver(rank.loginObserver);
                rank.isPendingUpdate = false;
            }
            // Dropping the queued refreshRunnable from the main thread means no scheduled refresh
            // for the previous anchor runs after this teardown.
            ThreadManager.getInstance().removeMainCallbacks(rank.refreshRunnable);
            // Observers hear CLEAR_LIST only after both lists are null, so a listener that reads
            // rank during the event sees no old entries.
            rank.notifyObservers(AnchorContributionRank.EventType.CLEAR_LIST, null);
            rank.isFirstLoad = true;
        } else {
            AnchorContributionRank rank = anchorRank;
            long anchorUin = rankInfo.uin;
            long roomId = rankInfo.mainRoomId;
            long subRoomId = rankInfo.subRoomId;
            // Without the proxy service the query stops before any rank field is written, so the
            // previous anchor's ids and list stay as they were.
            ProxyServer proxyServer = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
            if (proxyServer == null) {
                return;
            }
            // subRoomId is stored in rank.roomUin, not in a sub-room field.
            rank.anchorUin = anchorUin;
            rank.roomId = roomId;
            rank.roomUin = subRoomId;
            // A fresh empty list replaces rankList before any response comes back; an earlier list
            // object is replaced, not cleared.
            rank.rankList = new ArrayList<>();
            Logger2.debug("AnchorContributionRank",
                    "queryRankInfo, anchorUin=%d, roomId=%d, subRoomId=%d", anchorUin, roomId, subRoomId);
            ProtocalVipRank.QueryVIPRankNormalNewReq req = new ProtocalVipRank.QueryVIPRankNormalNewReq();
            // anchor_uin is a uint64: the uin goes whole (a uin of 2^31 or more stays positive); the room ids are narrowed to int.
            req.anchor_uin.set(anchorUin);
            req.room_id.set((int) roomId);
            req.subroom_id.set((int) subRoomId);
            ProtocalVipRank.VIPRankProto proto = new ProtocalVipRank.VIPRankProto();
            proto.query_viprank_normal_new_req.set(req);
            // Both WNS receivers are built with rank and the uptime captured here. This branch
            // returns right after withMessage, so proxyServer.send below runs only when useWns is
            // false.
            if (AppConfig.useWns) {
                long uptimeMillis = SystemClock.uptimeMillis();
                WnsRequest request = WnsRequest.obtain();
                request.cmd = "huayang.commproxy.noauth.0x21a_0x05";
                request.wnsReceiver = new AnchorContributionRank$2(rank, uptimeMillis);
                request.receiver = new AnchorContributionRank$1(rank, uptimeMillis);
                request.withMessage(proto);
                return;
            }
            proxyServer.send(proto.toByteArray(), 538, 5);
        }
    }

    // fragment
    private WeakReference<Fragment> fragmentRef = null;

    /**
     * Stamped into the level field of each message by onFreeGiftMessage and onPayGiftMessage.
     */
    int roomType;

    Runnable pendingTask;

    TimeThrottle throttle = new TimeThrottle(TimeUnit.SECONDS);

    // 主播等级排名
    AnchorContributionRank anchorRank = new AnchorContributionRank();

    // 聊天信息
    VideoLiveRoomFragment.MessageHandler handler;
    /**
     * While null, refreshChat adds nothing but still discards the buffered chatMessages and may
     * still scroll.
     */
    ChatAdapter chatAdapter = null;

    // 用于保存新进来的消息，之后一起提交
    List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();

    /**
     * Flushes chatMessages into the adapter, skipping image messages and any item the adapter list
     * already contains (judged by ChatMsgItem equality), then trims from the front to the newest
     * 300 and notifies once. If the tab layout is missing it returns before clearing the buffer,
     * so those messages wait for the next call.
     */
    void refreshChat(boolean scroll2bottom) {
        LiveRoomTabLayout tabLayout = getTabLayout();
        if (tabLayout == null) {
            return;
        }

        // Sampled before the adapter changes, so the scroll decision reflects where the user was
        // before the new rows arrived.
        boolean isAtBottom = tabLayout.isAtBottom();
        if (chatAdapter != null) {
            ChatAdapter adapter = chatAdapter;
            Iterator<ChatMessage> iterator = chatMessages.iterator();
            boolean changed = false;
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message.type != ChatMessage.Type.image) {
                    ChatMsgItem item = new ChatMsgItem();
                    item.chatMessage = message;
                    if (!adapter.items.contains(item)) {
                        adapter.items.add(item);
                        changed = true;
                    }
                }
            }
            if (changed) {
                // 最多保留300条消息
                if (adapter.items.size() > 300) {
                    // subList is a live view of adapter.items; copying it into a LinkedList first
                    // keeps removeAll from iterating a view of the list it is modifying. Example:
                    // with 305 items, the five oldest are copied and removed, leaving 300.
                    LinkedList list = new LinkedList<>(adapter.items.subList(0, adapter.items.size() - 300));
                    adapter.items.removeAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        }
        chatMessages.clear();
        // scroll2bottom forces the scroll even if the user had scrolled up. Posting runs it from
        // the view's queue after notifyDataSetChanged has returned.
        if (isAtBottom || scroll2bottom) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(tag, "scrollBottom!");
                    tabLayout.scrollToBottom();
                }
            });
        }
    }

    /**
     * Reports the panel's keyboardOpened flag rather than its visibility; false when no panel is
     * attached.
     */
    boolean isGiftPanelShowing() {
        return giftPanel != null && giftPanel.keyboardOpened;
    }

    // 礼物样式控制类
    NormalGiftDisplayControl giftController;

    // 礼物面板
    ChatControlFragment giftPanel;

    /**
     * 关闭礼物面板.  如果正在显示的话
     */
    void dismissGiftPanel() {
        // Does nothing unless input is active; collapse runs before showKeyboard(false), the same
        // order TabDismissListener uses.
        if (giftPanel != null && giftPanel.isInputActive()) {
            giftPanel.collapse();
            giftPanel.showKeyboard(false);
        }
    }

    /**
     * Appends one free-gift row straight to the adapter, then calls refreshChat to flush buffered
     * chat messages. Senders found in anchorRank get highlightColor in flagM and level is set to
     * roomType; both happen before the tab layout check, so the message is altered even when
     * nothing is shown. A message whose type is not freegift is altered but not added.
     */
    final void onFreeGiftMessage(ChatMessage message) {
        if (handler == null) {
            return;
        }

        if (anchorRank.containsUin(message.user.uin)) {
            message.flagM = highlightColor;
        }
        message.level = roomType;
        LiveRoomTabLayout tabLayout = getTabLayout();
        if (tabLayout == null) {
            return;
        }

        // In messages built by giftEventListener, user.loaded is true when the sender's uin
        // matches the logged-in account, so the user's own gifts force a scroll to the bottom.
        boolean isAtBottom = tabLayout.isAtBottom() || message.user.loaded;
        if (chatAdapter != null) {
            ChatAdapter adapter = chatAdapter;
            if (message.type == ChatMessage.Type.freegift) {
                FreeGiftMsgItem item = new FreeGiftMsgItem();
                item.chatMessage = message;
                if (!adapter.items.contains(item)) {
                    adapter.items.add(item);
                    // Each single add here is followed by this check, so dropping the oldest item
                    // keeps the cap: 301 items become 300.
                    if (adapter.items.size() > 300) {
                        adapter.items.removeFirst();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        refreshChat(isAtBottom);
    }

    /**
     * Same flow as onFreeGiftMessage for paygift messages, wrapped in PayGiftMessageItem, whose
     * field is message rather than chatMessage.
     */
    final void onPayGiftMessage(ChatMessage message) {
        if (handler == null) {
            return;
        }

        if (anchorRank.containsUin(message.user.uin)) {
            message.flagM = highlightColor;
        }
        message.level = roomType;
        LiveRoomTabLayout tabLayout = getTabLayout();
        if (tabLayout == null) {
            return;
        }
        boolean isAtBottom = tabLayout.isAtBottom() || message.user.loaded;
        if (chatAdapter != null) {
            ChatAdapter adapter = chatAdapter;
            if (message.type == ChatMessage.Type.paygift) {
                PayGiftMessageItem item = new PayGiftMessageItem();
                item.message = message;
                if (!adapter.items.contains(item)) {
                    adapter.items.add(item);
                    if (adapter.items.size() > 300) {
                        adapter.items.removeFirst();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        refreshChat(isAtBottom);
    }

    /**
     * Turns FlowerState-derived RoomInfo and FlowerInfo combo updates into chat events or gift
     * animations; both callbacks return when handler is null.
     */
    GiftDisplayListener giftEventListener = new GiftDisplayListener() {
        @Override
        public void onGiftMessage(RoomInfo info) {
            if (handler == null) {
                return;
            }

            // roomType 0, set by comboListener when pageIndex is 0 or less, becomes a freegift
            // ChatMessage posted to handler as message 102.
            if (info.roomType == 0) {
                ChatEvent event = new ChatEvent();
                event.arg1 = 1;
                event.what = 0x2001;

                ChatMessage chatMessage = new ChatMessage();
                AccountState accountState = new AccountState();
                accountState.name = info.title;
                accountState.uin = info.roomId;
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                // loaded marks the sender as the logged-in user; onFreeGiftMessage uses it to
                // force scrolling.
                if (account.userInfo.uin == info.roomId) {
                    accountState.loaded = true;
                } else {
                    accountState.loaded = false;
                }
                chatMessage.user = accountState;
                chatMessage.type = ChatMessage.Type.freegift;
                chatMessage.extra = info.levelCode;
                event.obj = chatMessage;
                if (handler != null) {
                    handler.obtainMessage(102, event).sendToTarget();
                }

                return;
            }

            // For a paid gift the RoomInfo fields carry gift data under other names: fansCount is
            // the gift id, liveState the gift set, pageIndex the level, duration the combo
            // sequence and quality the combo count.
            GiftEvent giftInfo = new GiftEvent();
            GiftItem giftItem = findGift(info.fansCount);
            if (giftItem != null) {
                // The RoomInfo passed in is also updated with the gift's icon URL and timestamp.
                info.notice = ResourceUrls.getResourceUrl(giftItem.bigIconUrl, 0L);
                info.beginTime = giftItem.timestamp;
                giftInfo.senderId = info.roomId;
                giftInfo.senderName = info.title;
                giftInfo.giftId = info.fansCount;
                giftInfo.giftImageUrl = info.notice;
                giftInfo.giftSetId = info.liveState;
                giftInfo.level = info.pageIndex;
                giftInfo.seq = info.duration;
                giftInfo.comboCount = info.quality;
                giftInfo.receiverName = "主播";
                giftInfo.createTime = System.currentTimeMillis();
                giftInfo.updateTime = System.currentTimeMillis();

                NormalGiftDisplayControl control = giftController;
                VideoLiveRoomFragment.MessageHandler messageHandler = handler;
                ComboTracker tracker = giftRecords;
                // The mapped level picks the branch: 3 or more plays full animations from the
                // gift's mobileUrls for that level, 1 or 2 pushes to the normal display control,
                // and 0 or less plays nothing yet counts as success.
                int level = GiftColorMapper.levelFor(giftInfo.level);
                GiftPlayHelper.errorType result;
                if (level >= 3) {
                    String url = giftItem.mobileUrls.get(level);
                    if (url == null || url.isEmpty()) {
                        result = GiftPlayHelper.errorType.noUrl;
                    } else {
                        int comboCount = giftInfo.comboCount;
                        long comboKey = giftInfo.seq;
                        long now = System.currentTimeMillis();
                        // playedCount is taken before the purge below removes entries older than 5
                        // seconds.
                        int playedCount = tracker.combos.containsKey(comboKey)
                                ? tracker.combos.get(comboKey).comboCount : 0;
                        // 清理超过5秒的连击记录
                        Iterator<Map.Entry<Long, ComboTracker.ComboEntry>> iterator = tracker.combos.entrySet()
                                .iterator();
                        while (iterator.hasNext()) {
                            if (now - iterator.next().getValue().time > 5000L) {
                                iterator.remove();
                            }
                        }
                        // The entry keeps the latest comboCount, so the next update with the same
                        // seq plays only the counts beyond it.
                        tracker.combos.put(comboKey, tracker.new ComboEntry(now, comboCount));
                        // 只播放尚未播放过的连击
                        for (int index = playedCount + 1; index <= comboCount; index++) {
                            // Example: a seq recorded at 3 now reporting 5 posts tasks with index
                            // 4 and 5; a first report of 2 posts 1 and 2; a count not above
                            // playedCount posts nothing.
                            messageHandler.post(new GiftAnimationTask(giftInfo, index, url));
                        }
                        result = GiftPlayHelper.errorType.success;
                    }
                } else if (level > 0) {
                    // Without a display control nothing is pushed and noControl is logged below.
                    if (control == null) {
                        result = GiftPlayHelper.errorType.noControl;
                    } else {
                        messageHandler.post(new GiftPushTask(control, giftInfo));
                        result = GiftPlayHelper.errorType.success;
                    }
                } else {
                    result = GiftPlayHelper.errorType.success;
                }
                if (result != GiftPlayHelper.errorType.success) {
                    Logger2.error(tag, "playGiftError errorCode: " + result);
                }
            } else {
                Logger2.error(tag, "giftInfo is null");
            }
        }

        // Linear search of GiftService's cached list by giftId; an exception while iterating is
        // swallowed and treated as a miss. On a miss it starts a list reload, at most once while
        // requested is set, and still returns null, so the current gift is only logged as missing.
        private GiftItem findGift(long giftId) {
            if (GiftService.getInstance() == null) {
                return null;
            }

            List<GiftItem> itemList = GiftService.getInstance().getGiftList();
            try {
                if (itemList != null) {
                    for (GiftItem item : itemList) {
                        if (item.giftId == giftId) {
                            return item;
                        }
                    }
                }
            } catch (Exception e) {
            }


            if (!requested) {
                requested = true;
                GiftService.getInstance().queryGiftList(0, 0, null);
                // requested is reset on the main thread after 10 seconds, so further misses within
                // that window send no new query.
                ThreadManager.getInstance().postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requested = false;
                    }
                }, 10000);

            }

            return null;
        }

        // 去重机制
        boolean requested = false;

        // Looks the gift up by FlowerInfo.timestamp and, if found, posts a paygift chat event
        // (message 102) carrying the gift and count, with expireTime as the sender uin. Unknown
        // ids are dropped without starting a list reload, unlike findGift.
        @Override
        public void onComboUpdate(FlowerInfo info) {
            if (handler == null) {
                return;
            }

            GiftItem item = GiftService.getInstance().getGiftById(info.timestamp);
            if (item != null) {
                ChatEvent event = new ChatEvent();
                event.arg1 = 1;
                event.what = 0x2002;

                ChatMessage chatMessage = new ChatMessage();
                AccountState accountState = new AccountState();
                accountState.name = info.nickname;
                accountState.uin = info.expireTime;
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                if (account.userInfo.uin == info.expireTime) {
                    accountState.loaded = true;
                } else {
                    accountState.loaded = false;
                }
                chatMessage.user = accountState;
                chatMessage.type = ChatMessage.Type.paygift;
                chatMessage.gift = item;
                chatMessage.count = info.count;
                event.obj = chatMessage;
                if (handler != null) {
                    handler.obtainMessage(102, event).sendToTarget();
                }
            }
        }
    };
    /**
     * Builds a RoomInfo from a FlowerState: pageIndex above 0 marks a paid gift (roomType 1) and
     * copies the combo fields; otherwise only levelCode is carried as a free gift. The sender is
     * set from Account.getUin and Account.getNickname in both cases.
     */
    Listener<FlowerState> comboListener = new Listener<FlowerState>() {

        @Override
        public void onEvent(FlowerState me) {
            RoomInfo info = new RoomInfo();
            info.roomType = me.roomInfo.pageIndex > 0 ? 1 : 0;
            info.roomId = Account.getUin();
            info.title = Account.getNickname();
            if (info.roomType == 1) {
                info.quality = me.roomInfo.quality;
                info.duration = me.roomInfo.duration;
                info.liveState = me.roomInfo.liveState;
                info.fansCount = me.roomInfo.fansCount;
                info.pageIndex = me.roomInfo.pageIndex;
            } else {
                info.levelCode = me.roomInfo.levelCode;
            }
            giftEventListener.onGiftMessage(info);
        }
    };
    /**
     * Forwards FlowerInfo notifications to giftEventListener.onComboUpdate; the constructor
     * registers comboListener but not this notifier.
     */
    TypedListener<FlowerInfo> comboNotifier =
            new TypedListener<FlowerInfo>(FlowerInfo.class) {

                @Override
                public void onEvent(FlowerInfo me) {
                    if (giftEventListener != null) {
                        giftEventListener.onComboUpdate(me);
                    }
                }
            };

    /**
     * Written into flagM of gift messages whose sender appears in anchorRank.
     */
    private final int highlightColor = 0xFFE6CF7E;

    // 礼物队列缓存
    ComboTracker giftRecords = new ComboTracker();

    /**
     * Passes each ChatEvent to handler as message 102, delivered on the handler's thread; events
     * that arrive while handler is null are discarded.
     */
    ChatListener chatListener = new ChatListener() {
        @Override
        public void onChatMessage(ChatEvent event) {

            if (handler != null) {
                handler.obtainMessage(102, event)
                        .sendToTarget();
            }
        }
    };

    /**
     * Posts each ChatMsgFactory notification to handler as message 112.
     */
    TypedListener<ChatMsgFactory> customUiNotifier =
            new TypedListener<ChatMsgFactory>(ChatMsgFactory.class) {

                @Override
                public void onEvent(ChatMsgFactory me) {
                    if (handler != null) {
                        handler.obtainMessage(112, me)
                                .sendToTarget();
                    }
                }
            };

    /**
     * Returns null when no fragment was given, when it has been garbage-collected, or when it is
     * some other Fragment type; callers treat null as the room being gone.
     */
    final VideoLiveRoomFragment getFragment() {
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment instanceof VideoLiveRoomFragment) {
                return (VideoLiveRoomFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Also null when the fragment exists but its tabLayout field is not set.
     */
    final LiveRoomTabLayout getTabLayout() {
        VideoLiveRoomFragment fragment = getFragment();
        if (fragment == null) {
            return null;
        }
        return fragment.tabLayout;
    }

    /**
     * Adds a custom UI row without the contains check the gift methods use, trims to 300, then
     * flushes the chat buffer through refreshChat. Because isAtBottom is sampled before the add
     * and refreshChat samples again, it scrolls if the list was at the bottom before or after this
     * row.
     */
    final void onCustomUiMessage(ChatMsgFactory factory) {
        if (factory == null) {
            return;
        }

        if (handler == null) {
            return;
        }


        VideoLiveRoomFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        LiveRoomTabLayout tabLayout = fragment.tabLayout;
        if (tabLayout == null) {
            return;
        }

        boolean isAtBottom = tabLayout.isAtBottom();
        if (chatAdapter != null) {
            ChatAdapter adapter = chatAdapter;
            CustomUiItemView item = new CustomUiItemView();
            item.itemData = factory;
            adapter.items.add(item);
            if (adapter.items.size() > 300) {
                adapter.items.removeFirst();
            }
            adapter.notifyDataSetChanged();
        }
        refreshChat(isAtBottom);
    }
}
