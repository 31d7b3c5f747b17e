/*
 * Shows one room's chat list together with the views around it: the private-chat tip, the
 * first-charge entry, activity entry icons, lucky-draw notices and combo gift displays. The room
 * id, chat host id and channel id come from newInstance's arguments, or from the saved-state
 * bundle when one exists. onCreateView looks up the views and builds the combo button.
 * onViewCreated wires the click handlers; when the room exists and an activity is present, it
 * creates the ChatChannelAdapter, layout manager and ChatScrollHelper, followed by the lucky-draw
 * notice manager and the entry icon controller. Server pushes and gift events are subscribed only
 * between onStart and onStop. The first gift event builds a GiftComboController, whose queue
 * onDestroyView shuts down while detaching the other helpers.
 */
package com.tencent.od.app.fragment.chat;

import com.tencent.huayang.R;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ComboGiftView;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ComboGiftButton;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.GiftComboController;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.GiftEventQueue;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ProgressUpdateListener;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.RoundColorProgressView;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.intervideo.customui.LuckDrawNoticeManager;
import com.tencent.od.app.chargeactivity.ChargeActivityUtil;
import com.tencent.od.app.firstchargegift.FirstChargeGiftActivity;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.app.fragment.gift.DataChangeListener;
import com.tencent.od.app.fragment.gift.GiftFragment;
import com.tencent.od.app.fragment.gift.GiftMessage;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.gift2.GiftItem;
import com.tencent.od.app.luckydraw.LuckyDrawImageProvider;
import com.tencent.od.app.luckydraw.LuckyDrawListenerHub;
import com.tencent.od.app.qixiactivity.PromoActivityInfo;
import com.tencent.od.app.qixiactivity.ActivityInfoManager;
import com.tencent.od.app.qixiactivity.EntryIconController;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.hyodcommon.util.GlobalFlags;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public final class ChatFragment extends Fragment implements ChargeActivityUtil.ActInfoListener, DataChangeListener,
    LuckyDrawListenerHub.LuckyDrawListener{
	private static final String TAG = "ODChatFragment";
	
	static final String ARG_CHAT_HOST_ID = "ARG_CHAT_HOST_ID";
    static final String ARG_CHAT_ROOM_ID = "ARG_CHAT_ROOM_ID";
    static final String ARG_ROOM_ID = "ARG_ROOM_ID";
    public long chatHostId;
    private String chatRoomId;
    private ChatChannelAdapter chatAdapter;
    private ChatChannel chatRoom;
    private ChatScrollHelper scrollHelper;
    private ChatItem selectedItem;
    private View privateChatTipCancel;
    private View privateChatTip;
    private TextView privateChatTipText;
    private RecyclerView messageList;
    private ViewGroup activityEntryContainer;
    public EntryIconController roomHelper;

    private View.OnLayoutChangeListener layoutChangeListener;
    private ViewGroup luckyDrawNoticeContainer;
    private LuckDrawNoticeManager luckyDrawNotice;
    private LuckDrawNoticeImageProvider noticeImageProvider;
    private ImageView firstChargeEntry;
    private int screenHeight;
    private int threshold;
    private View unreadTip;
    EventListener<GiftItem> giftEventListener;

    public boolean ready;
    private long roomId;
    private List<ChatItem> visibleItems;

    GiftComboController messageController;
    ComboGiftView topCtrl;
    ComboGiftView bomCtrl;

    /**
     * Holds the items to show next in the private-chat tip. Both tip click handlers pop from it,
     * and when it is empty they hide the tip.
     */
    private final Stack<ChatItem> pendingStack;
    private final String logTag;
    private final PushDispatcher.PushListener svrPushListener;

    public ChatFragment() {
        super();
        this.logTag = "ODChatFragment";
        this.screenHeight = 0;
        this.threshold = 100;
        this.pendingStack = new Stack<ChatItem>();
        // Only push type 4040 is handled; its bytes go to the lucky-draw notice manager, and every
        // other type is ignored. A NullPointerException, such as one raised while luckyDrawNotice
        // has not been created, is logged and the push is dropped.
        this.svrPushListener = new PushDispatcher.PushListener() {
            @Override
            public final void onPush(byte[] bytes, int pushType) {
                switch (pushType) {
                case 4040: {
                    try {
                        luckyDrawNotice.enqueue(bytes);
                        return;
                    }
                    catch(NullPointerException e) {
                        ODLog.error("ODChatFragment", e.toString());
                        return;
                    }
                }
                }
            }
        };
        // Runs when the entry container's bottom edge moves. It aligns the lucky-draw notice
        // container's top margin with the top of the entry icon whose activityId is 99901. If no
        // such icon exists, the margin is left unchanged. The notice container's layout params
        // must be MarginLayoutParams.
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            private Rect giftRect;

            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != bottom) {
                    if (roomHelper != null) {
                        if (luckyDrawNoticeContainer != null) {
                            EntryIconController entryController = roomHelper;
                            // find the bounds of the entry icon tagged with id 99901
                            int childCount = entryController.container.getChildCount();
                            Rect rect = null;
                            for (int i = 0; i < childCount; i++) {
                                View child = entryController.container.getChildAt(i);
                                // Every child of container must carry an PromoActivityInfo tag or
                                // null; any other tag type fails this cast.
                                PromoActivityInfo info = (PromoActivityInfo) child.getTag();
                                if (info != null && info.activityId == 99901) {
                                    rect = new Rect(child.getLeft(), child.getTop(), child.getRight(),
                                            child.getBottom());
                                    break;
                                }
                            }
                            this.giftRect = rect;
                            if (this.giftRect != null) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) luckyDrawNoticeContainer.getLayoutParams();
                                params.topMargin = this.giftRect.top;
                                luckyDrawNoticeContainer.setLayoutParams(((ViewGroup.LayoutParams) params));
                            }
                            return;
                        }
                    }
                }
            }
        };
        // Ignores other event keys, and ignores every event until onCreateView has set both combo
        // views. The first event that passes builds the controller: the top view is bound to
        // secondaryQueue and the bottom view to primaryQueue.
        this.giftEventListener = new EventListener<GiftItem>() {
            @Override
            public final void onEvent(String key, GiftItem giver) {
                if (!key.equals("GIFT_MESSAGE_EVENT")) {
                    return;
                }

                if (topCtrl == null ||
                    bomCtrl == null) {
                    return;
                }

                if (messageController == null) {
                    messageController = new GiftComboController();
                    GiftComboController controller = messageController;
                    long selfUin = KernelUtil.getCurrentUser().getUid().longValue();
                    ComboGiftView top = topCtrl;
                    ComboGiftView bottom = bomCtrl;
                    controller.selfUin = selfUin;
                    controller.secondaryQueue.bind(top, "top");
                    controller.primaryQueue.bind(bottom, "bom");
                    if (controller.eventQueue != null) {
                        // shut down the previous queue and its worker thread
                        shutDown(controller.eventQueue);
                    }
                    controller.eventQueue = new GiftEventQueue(controller.queueListener, selfUin);
                }

                GiftMessage message = new GiftMessage();
                message.senderUin = giver.senderUin;
                message.senderName = giver.senderName;
                message.giftId = giver.giftId;
                message.giftUrl = giver.giftUrl;
                message.giftType = giver.giftType;
                // For example, attribute1 3 with giftType 2 gives a totalValue of 6.
                message.totalValue = giver.attribute1 * giver.giftType;
                message.extraValue = giver.attribute2;
                message.level = giver.level;
                message.createTime = System.currentTimeMillis();
                message.updateTime = System.currentTimeMillis();
                message.receiverName = giver.receiverName;
                // The current user's own gifts get no start point; gifts from others start at (1,
                // 1).
                if (giver.senderUin == KernelUtil.getCurrentUser().getUid().longValue()) {
                    message.startPoint = null;
                } else {
                    message.startPoint = new PointF(1.0f, 1.0f);
                }

                GiftComboController controller = messageController;
                if (controller.eventQueue == null) {
                    return;
                }
                GiftEventQueue queue = controller.eventQueue;
                // Each gift is posted to the worker thread with what 1. The main-thread dispatch
                // runs 300 ms later, and while dispatchScheduled stays true, further events only
                // enqueue and post no extra runnable.
                if (queue.workHandler != null) {
                    queue.workHandler.obtainMessage(1, message).sendToTarget();
                }
                if (!queue.dispatchScheduled) {
                    queue.mainHandler.postDelayed(queue.dispatchRunnable, 300L);
                    queue.dispatchScheduled = true;
                }
            }
        };
        this.ready = false;
    }

    public static ChatFragment newInstance(long roomId, String channelId, long chatHostId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_ID, roomId);
        args.putLong(ARG_CHAT_HOST_ID, chatHostId);
        args.putString(ARG_CHAT_ROOM_ID, channelId);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // A saved bundle takes precedence over the arguments. onSaveInstanceState writes the same
        // three keys, so a recreated fragment keeps the same ids.
        if(savedInstanceState != null) {
            args = savedInstanceState;
        }

        this.roomId = args.getLong(ARG_ROOM_ID);
        this.chatHostId = args.getLong(ARG_CHAT_HOST_ID);
        this.chatRoomId = args.getString(ARG_CHAT_ROOM_ID);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ROOM_ID, this.roomId);
        outState.putLong(ARG_CHAT_HOST_ID, this.chatHostId);
        outState.putString(ARG_CHAT_ROOM_ID, this.chatRoomId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.od_fragment_chat, container, false);
        privateChatTip = ret.findViewById(R.id.od_chat_private_chat_tip);
        privateChatTipText = (TextView) ret.findViewById(R.id.od_chat_private_chat_tip_text);
        privateChatTipCancel = ret.findViewById(R.id.od_chat_private_chat_tip_cancel);
        this.luckyDrawNoticeContainer = (ViewGroup) ret.findViewById(R.id.lucky_draw_notice_container);
        this.firstChargeEntry = (ImageView) ret.findViewById(R.id.imgFirstChargeGiftEntry);
        this.activityEntryContainer = (ViewGroup) ret.findViewById(R.id.activityEntryIconContainer);
        unreadTip = ret.findViewById(R.id.od_chat_unreadmessage_tip);
        messageList = (RecyclerView) ret.findViewById(R.id.chatMsgRecycleView);
        FrameLayout comboContainer = (FrameLayout) ret.findViewById(R.id.od_gift_combo_button_container);
        // The condition resends the last pending gift request with its original fields. A missing
        // request is treated like a failed payment and shows the balance dialog, and a stock
        // failure shows the stock dialog. It returns true only when sendGiftById returns normally.
        this.comboGiftView = new ComboGiftButton(comboContainer, new ComboGiftButton.Condition() {
            @Override
            public final boolean meets() {
                ODGiftManager giftManager = ODFacade.getPlugin(ODGiftManager.class);
                try {
                    if(giftManager.pendingSend == null) {
                        throw new CannotAffordException();
                    }

                    ODGiftManager.SendRequest last = giftManager.pendingSend;
                    giftManager.sendGiftById(last.giftType, last.senderId, last.receiverId,
                            last.message, last.roomId, last.extra, last.count);
                    return true;
                }
                catch(CannotAffordException ex) {
                    GiftFragment.showNotEnoughBalanceDialog();
                    return false;
                }
                catch(ODGiftManager.StockNotEnoughException ex) {
                    GiftFragment.showStockNotEnoughDialog();
                    return false;
                }
            }
        });
        this.comboGiftView.hide();

        // Both combo views inflate the same item layout. The gift listener requires both to be set
        // before it does anything.
        ComboGiftView boxView = (ComboGiftView) ret.findViewById(R.id.od_top_ctrl);
        boxView.inflateLayout(ret.getContext(), R.layout.od_item_native_combo_gift);
        this.topCtrl = boxView;
        boxView = (ComboGiftView) ret.findViewById(R.id.od_bom_ctrl);
        boxView.inflateLayout(ret.getContext(), R.layout.od_item_native_combo_gift);
        this.bomCtrl = boxView;

        return ret;
    }


    @Override
    public void onDestroyView() {
        // Tears down in this order: gift queue, adapter, scroll listeners, scroll helper,
        // entry-container listener, notices, entry icons. luckyDrawNotice and
        // activityEntryContainer are used without null checks, so onViewCreated and onCreateView
        // must have run.
        super.onDestroyView();
        stopGiftQueue();
        if(this.chatAdapter != null) {
            this.chatAdapter.release();
        }

        if(this.messageList != null) {
            RecyclerView recyclerView = this.messageList;
            recyclerView.clearOnScrollListeners();
        }

        if(this.scrollHelper != null) {
            ChatScrollHelper scrollHelper = this.scrollHelper;
            // Unhooks every listener the helper installed, then drops its view and adapter
            // references so it no longer holds the destroyed view.
            scrollHelper.recyclerView.removeOnLayoutChangeListener(scrollHelper.layoutChangeListener);
            scrollHelper.recyclerView.removeOnScrollListener(scrollHelper.scrollListener);
            if (scrollHelper.footerView != null) {
                scrollHelper.footerView.setOnClickListener(null);
            }
            if (scrollHelper.adapter != null) {
                scrollHelper.adapter.unregisterAdapterDataObserver(scrollHelper.dataObserver);
            }

            scrollHelper.recyclerView = null;
            scrollHelper.adapter = null;
            scrollHelper.footerView = null;
        }

        this.activityEntryContainer.removeOnLayoutChangeListener(this.layoutChangeListener);
        this.luckyDrawNotice.release();
        if(this.roomHelper != null) {
            EntryIconController controller = this.roomHelper;
            ODFacade.unregisterEvent(ActivityInfoManager.Keys.TAG, controller.eventListener);
            controller.pendingWebViews.clear();
            controller.destroyAll();
            controller.activity = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so pushes and gift events are not handled while
        // the fragment is stopped.
        ODFacade.registerEventWithId("event_svr_push", 3, this.svrPushListener);
        ODFacade.registerEventWithId("GIFT_MESSAGE_EVENT", 3, giftEventListener);
    }


    @Override
    public void onStop() {
        super.onStop();
        ODFacade.unregisterEvent("event_svr_push", this.svrPushListener);
        ODFacade.unregisterEvent("GIFT_MESSAGE_EVENT", this.giftEventListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Activity activity = this.getActivity();
        if(this.privateChatTipCancel != null) {
            this.privateChatTipCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View tip) {
                    // Advances the tip to the next pending item, or hides the tip when none
                    // remain.
                    if(pendingStack.empty()) {	
                        selectedItem = null;
                        privateChatTip.setVisibility(View.GONE);
                    }
                    else {
                        selectedItem = pendingStack.pop();
                        // The tip text is the item's content and spannableContent joined by a
                        // colon.
                        String content = selectedItem.content + ":" + selectedItem.spannableContent;
                        privateChatTipText.setText(content);
                        privateChatTip.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if(this.privateChatTip != null) {
            this.privateChatTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View tip) {
                    if(chatAdapter == null ) {
                        return;
                    }
                    
                    // Scrolls only if the selected item is still in the list. The tip then
                    // advances the same way as on cancel.
                    int idx = chatAdapter.items.indexOf(selectedItem);
                    if (idx != -1) {
                        messageList.scrollToPosition(idx);
                    }
                    
                    if(pendingStack.empty()) {
                        ChatFragment.this.selectedItem = null;
                        privateChatTip.setVisibility(View.GONE);
                    }
                    else {
                        ChatFragment.this.selectedItem = pendingStack.pop();
                        String content = selectedItem.content + ":" + selectedItem.spannableContent;
                        privateChatTipText.setText(content);
                        privateChatTip.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if(this.firstChargeEntry != null) {
            this.firstChargeEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View avoid) {
                    // When the manager is ready, the gift page opens only if haveRight is set.
                    // When it is not ready, the click just stores a weak reference to the
                    // activity, so the manager does not keep it alive.
                    if(activity != null) {
                        FirstChargeGiftManager firstChargeGiftManager = FirstChargeGiftManager.getInstance();
                        Activity host = activity;
                        if (firstChargeGiftManager.isReady()) {
                            if (firstChargeGiftManager.haveRight) {
                                FirstChargeGiftActivity.start(host);
                            }
                        } else {
                            firstChargeGiftManager.activityRef = new WeakReference<Activity>(host);
                        }
                    }
                    else {
                        ODLog.error(TAG, "room activity\u4e3a\u7a7a\uff0c"
                                + "\u9996\u5145\u793c\u5305\u70b9\u51fb\u65e0\u6548");
                    }
                }
            });
        }

        // The adapter and scroll helper are created only when the room exists and an activity is
        // present. Otherwise chatAdapter stays null, and the tip click handler returns early.
        Room room = KernelUtil.getRoom(this.roomId);
        if(room != null ) {
            if(activity == null) {
                ODLog.error(TAG, "room activity\u4e3a\u7a7a, \u804a\u5929\u6eda\u52a8\u5931\u6548");
            } else {
                this.chatRoom = room.getChatChannel();
                this.visibleItems = (List<ChatItem>) Collections.unmodifiableList(this.chatRoom.messages);
                this.chatAdapter = new ChatChannelAdapter(this.chatRoom);
                // The host activity must implement ChatHostListener for this cast to succeed.
                this.chatAdapter.hostListener = (ChatChannelAdapter.ChatHostListener) activity;
                ChatLinearLayoutManager layoutManager = new ChatLinearLayoutManager(view.getContext());
                this.messageList.setLayoutManager(layoutManager);
                this.messageList.setAdapter(this.chatAdapter);
                this.scrollHelper = new ChatScrollHelper((RecyclerView) this.messageList, unreadTip);
            }
        }else {
            ODLog.error(TAG, "\u623f\u95f4\u4e0d\u5b58\u5728\uff0c roomId = " +this.roomId);
        }

        // The notice manager is created whether or not the room exists. The push listener and
        // onDestroyView rely on it.
        this.noticeImageProvider = new LuckyDrawImageProvider();
        this.luckyDrawNotice = new LuckDrawNoticeManager(this.luckyDrawNoticeContainer, this.noticeImageProvider);

        if(activity != null) {
            // The entry icons and the layout listener that positions the notices are set up only
            // when an activity is present.
            this.roomHelper = new EntryIconController(activity, this.activityEntryContainer, this.roomId, this.chatHostId);
            this.activityEntryContainer.addOnLayoutChangeListener(this.layoutChangeListener);
            return;
        }

        ODLog.error(TAG, "room activity\u4e3a\u7a7a\uff0c\u6302\u4ef6\u5931\u6548");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	final Point point = new Point();
        this.getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        this.screenHeight = point.y;
        // For example, a screen 1920 pixels high gives a threshold of 384.
        this.threshold = this.screenHeight / 5;
        if (this.unreadTip != null) {
            unreadTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.chatAdapter != null) {
            this.chatAdapter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While GlobalFlags.enabled is set, the entry's visibility and the manager's view
        // reference are left untouched.
        if(GlobalFlags.enabled) {
            return;
        }

        // The manager keeps only a weak reference to the entry view, or null when the view is
        // missing. The entry is visible only when the manager is ready and haveRight is set.
        FirstChargeGiftManager manager = FirstChargeGiftManager.getInstance();
        if(this.firstChargeEntry == null) {
            manager.viewRef = null;
        } else {
            manager.viewRef = new WeakReference<View>(this.firstChargeEntry);
            if(manager.isReady()) {
                View entry = this.firstChargeEntry;
                int visibility = manager.haveRight ? View.VISIBLE : View.GONE;
                entry.setVisibility(visibility);
            } else {
                this.firstChargeEntry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDetach. chatAdapter is normally null at the first
        // attach, so the assignment below takes effect only when an existing adapter is
        // reattached.
        ChargeActivityUtil.addListener(this);
        LuckyDrawListenerHub.addListener(this);
        if(this.chatAdapter != null && activity instanceof ChatChannelAdapter.ChatHostListener) {
            this.chatAdapter.hostListener = (ChatChannelAdapter.ChatHostListener)activity;
        }
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ChargeActivityUtil.removeListener(this);
        LuckyDrawListenerHub.removeListener(this);
        if(this.chatAdapter != null) {
            this.chatAdapter.hostListener = null;
        }
    }

    /**
     * Clears the controller so the next gift event builds a fresh one with a new queue. A
     * controller without a queue is left in place.
     */
    private void stopGiftQueue() {
        if (messageController == null || messageController.eventQueue == null) {
            return;
        }
        shutDown(messageController.eventQueue);
        messageController.eventQueue = null;
        messageController = null;
    }

    /** Shuts down a gift queue and its worker thread. */
    private static void shutDown(GiftEventQueue queue) {
        queue.stopped = true;
        queue.mainHandler.removeCallbacks(queue.dispatchRunnable);
        queue.pendingGifts.clear();
        if (queue.workHandler != null) {
            queue.workHandler.removeCallbacksAndMessages(null);
            if (queue.workThread != null && queue.workThread.isAlive()) {
                GiftEventQueue.threadStopper.stop(queue.workThread);
            }
            queue.workHandler.getLooper().quit();
            queue.workHandler = null;
            queue.workThread = null;
        }
        queue.dataSource = null;
        GiftEventQueue.running = false;
    }

    private ComboGiftButton comboGiftView;

    @Override
    public void onDataChanged() {
        ComboGiftButton view = comboGiftView;
        view.sendFrame.setVisibility(View.VISIBLE);

        RoundColorProgressView progressView = view.progressView;
        if (progressView.animator != null) {
            if (progressView.animator.isStarted()) {
                progressView.animator.end();
            }
        }

        progressView.state = 1003;
        progressView.mode = 1;
        progressView.animator = ValueAnimator.ofFloat(0.3f, 1.0f).setDuration(100);
        progressView.animator.addUpdateListener(new ProgressUpdateListener(progressView));
        progressView.animator.setInterpolator(new LinearInterpolator());
        progressView.animator.start();

        // The view's countdown runnable is reused for every change.
        if (view.pendingAnimation == null) {
            view.pendingAnimation = view.startCountdown;
        }

        view.handler.postDelayed(view.pendingAnimation, 100L);
        view.giftContainer.setVisibility(View.VISIBLE);
    }
}
