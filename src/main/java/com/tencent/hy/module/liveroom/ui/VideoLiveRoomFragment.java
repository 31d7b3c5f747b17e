/*
 * Runs the video live-room screen. It inflates the room layout and binds four UI blocks, which
 * then receive every lifecycle callback in array order. It registers four Seals containers, then
 * joins a room by room id, or first looks up the room id when only an anchor uin is known. Results
 * from the join helper, play controller, chat controller and notification listeners arrive as
 * Messages on one shared MessageHandler, which offers each message to a video dispatcher and a
 * room dispatcher before its own switch. Entering the room (message 14) wires chat, gifts, red
 * packets, the user list and Seals pulls, and onDestroy undoes what onActivityCreated and that
 * step set up.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.d.AppBackgroundEvent;
import com.tencent.hy.common.d.AppForegroundEvent;
import com.tencent.hy.common.notification.KeyedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.EmptyFragment;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.FlowerState;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.hy.module.events.EnterRoomEvent;
import com.tencent.hy.module.events.RoomActionService;
import com.tencent.hy.module.events.SessionClock;
import com.tencent.hy.module.badge2.BadgeManager;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.adapter.RedPacketMsgItem;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.liveroom.ui.gift.NormalGiftDisplayControl;
import com.tencent.hy.module.liveroom.ui.gift.ChatControlFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.liveroom.util.ChatUtil;
import com.tencent.hy.module.liveroom.util.NotificationViews;
import com.tencent.hy.module.mainpage.globalnotify.GlobalNotifyMgr;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.LiveResInfo;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.chat.SimpleChatter;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.seals.SealsExtHolderView;
import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.task.ActSealProcessTask;
import com.tencent.hy.module.seals.task.PullRoomContainerSealsTask;
import com.tencent.hydevteam.common_gift.ui.message_view.ComboGiftAnimationCtrl;
import com.tencent.hydevteam.common_gift.ui.message_view.ComboGiftQueue;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEventQueue;
import com.tencent.intervideo.customui.ChatMsgFactory;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.base.voice.VoiceServices;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频直播间界面片段
 */
public class VideoLiveRoomFragment extends EmptyFragment implements View.OnClickListener {
    private static String logTag = "VideoLiveRoomFragment";
    /**
     * Fourth Seals container, registered as "hy_top_full" in onCreateView and removed in onDestroy
     * together with the other three.
     */
    private SealsLayout hyTopFullContainer;
    /**
     * Red-packet presenter built in onActivityCreated with the shared handler. It is started on
     * room entry, has its animation pause flag switched on every orientation change, and is
     * stopped and dropped in onDestroy.
     */
    private HongbaoViewPresenter roomPanel;
    /**
     * Created lazily in onStart and enabled from a background thread. It is disabled in onStop
     * under the fragment's monitor.
     */
    private OrientationTracker orientationListener;
    /**
     * Player controller created in onActivityCreated and shared by videoBlock and recBlock.
     * onDestroy stops the voice and video receivers through it and sends the leave report based on
     * its first-frame state.
     */
    private VideoPlayController roomController;
    /**
     * Created first in onCreateView because the tab layout, join helper, player, chat controller
     * and red-packet presenter all post to it. onDestroy clears its queue and sets it to null, so
     * the code that posts later checks for null first.
     */
    private MessageHandler messageHandler;
    /**
     * Wraps giftMessageQueue for the chat controller. Its unbind and release work is posted to the
     * main thread in onDestroy.
     */
    private NormalGiftDisplayControl giftBridge;
    /**
     * Bound to the queue's selfCombo under the name "first".
     */
    private ComboGiftAnimationCtrl bottomGiftCtrl;
    /**
     * Bound to the queue's otherCombo under the name "second".
     */
    private ComboGiftAnimationCtrl topGiftCtrl;
    // 房间ID
    long roomId;
    /**
     * Used only when roomId is 0, to look up the room id through the anchor service.
     */
    long anchorUin;
    /**
     * Public so other classes can reach the inflated layout; set in onCreateView.
     */
    public View rootView;
    /**
     * Hosts the chat tab (index 1). It receives the child fragment manager and the shared handler,
     * and onDestroy clears its handler.
     */
    LiveRoomTabLayout tabLayout;
    /**
     * Its window token is used to hide the soft keyboard. It becomes INVISIBLE as soon as the
     * anchor bar starts hiding.
     */
    ViewGroup bottomBar;
    /**
     * Web-based animation overlay on the root view. It is hidden in landscape and stopped and
     * dropped in onDestroy.
     */
    AnimationGiftBase animationHelper;
    GiftAnimationView videoAnimation;
    /**
     * Its notifications are forbidden in onStop and in landscape, and allowed again in onStart and
     * in portrait.
     */
    GlobalNotifyMgr globalNotifier;
    RoomJoinHelper roomQueryHelper;
    LiveRoomGiftAndChatController chatController;
    /**
     * Loading and failure views: requestRoom and joinRoom show the loading one, a failed join
     * swaps to the failure one, and success hides both. Both route clicks to onClick.
     */
    private View loadingView;
    private View loadFailView;
    /**
     * Gets weight 3 in portrait and 10 in landscape. On room entry it is registered with Seals as
     * the native view "interact".
     */
    private FrameLayout interactContainer;
    /**
     * Blurred background that shows the current anchor's avatar.
     */
    private BlurImageView bgImage;
    private SealsLayout roomContainer;
    private SealsLayout interactPanelContainer;
    private SealsLayout fullContainer;

    /** 是否注册了Seals **/
    private boolean sealsRegistered = false;

    /**
     * The four blocks are created with the fragment and are never reassigned, so the blocks array
     * below holds these same instances.
     */
    LiveRoomAnchorBarUIBlock anchorBarBlock = new LiveRoomAnchorBarUIBlock();
    LiveRoomVideoAreaUIBlock videoBlock = new LiveRoomVideoAreaUIBlock();
    public LiveRoomOperativeBlock chatPanelBlock = new LiveRoomOperativeBlock();
    RoomChangeRoomUIBlock recBlock = new RoomChangeRoomUIBlock();

    /**
     * Array order sets the order in which each lifecycle, connection, anchor and room-entry
     * callback reaches the blocks.
     */
    LiveRoomUIBlock[] blocks = {
            anchorBarBlock, videoBlock, chatPanelBlock, recBlock
    };

    /**
     * The hosting context if it implements OnRoomPageListener, otherwise null. It is passed to
     * every block's bind and cleared in onDestroy.
     */
    private OnRoomPageListener callback = null;

    /**
     * Set in onDestroyView so that the orientation runnable posted from onResume does nothing once
     * the view is gone.
     */
    private boolean viewDestroyed = false;
    /**
     * Written in onStop before the listener is disabled. The onStart thread reads it under the
     * fragment's monitor, so a stop that comes first prevents the enable.
     */
    private boolean stopped = false;
    /**
     * Blocks a second retry from the failure view while one is running. It is cleared when entry
     * succeeds or fails.
     */
    boolean joiningRoom = false;

    /**
     * The root's bottom edge recorded on the first layout change, used as the bottom value when
     * the keyboard is closed.
     */
    private int keyboardBaseline = 0;
    /**
     * Last orientation applied by applyOrientation. It starts as portrait, so an early portrait
     * configuration changes nothing.
     */
    public volatile int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Screen side 0 to 3 computed by OrientationTracker from the raw sensor angle.
     */
    int orientationSide = 0;
    /**
     * Gift combo queue, wired in onActivityCreated and paused or resumed as the orientation
     * changes.
     */
    ComboGiftQueue giftMessageQueue = new ComboGiftQueue();

    /** 布局底部变化时判断软键盘是否收起 **/
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        private boolean keyboardShown = false;

        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only the first layout change sets the baseline; later changes compare against it.
            if (keyboardBaseline == 0) {
                keyboardBaseline = oldBottom;
            }
            // A bottom edge that grows back to exactly the baseline means the keyboard has closed.
            // For example, with a baseline of 1920, a change from 1200 to 1920 triggers this
            // branch, but only while the gift panel is showing.
            if (bottom > oldBottom && bottom == keyboardBaseline && chatController != null
                    && chatController.isGiftPanelShowing()) {
                VideoLiveRoomFragment.this.hideInputBar();
                VideoLiveRoomFragment.this.showChatPanel();
            }
        }
    };

    /**
     * Both selecting and leaving tab 1 hide the keyboard and the bottom bar's gift panel. The
     * listener is added in onCreateView and removed in onDestroyView.
     */
    private LiveRoomTabLayout.TabListener tabChangeListener = new LiveRoomTabLayout.TabListener() {
        @Override
        public final void onTabSelected(int position) {
            if (position == 1) {
                VideoLiveRoomFragment.this.hideInputMethod();
            }
        }

        @Override
        public final void onTabDeselected(int position) {
            if (position == 1) {
                VideoLiveRoomFragment.this.hideInputMethod();
            }
        }
    };

    /**
     * A touch down dismisses the gift panel, brings the chat panel back and hides the keyboard. It
     * returns false so the touched view still gets the event. Message 111 replays events through
     * it against the tab layout.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (chatController != null) {
                    chatController.dismissGiftPanel();
                }
                VideoLiveRoomFragment.this.showChatPanel();
                VideoLiveRoomFragment.this.hideInputMethod();
            }
            return false;
        }
    };

    /** 主播头像查询结果监听器 **/
    private TypedListener<UserBatchResult> userInfoListener = new TypedListener(UserBatchResult.class) {
        @Override
        public final void onEvent(Object event) {
            UserBatchResult result = (UserBatchResult) event;
            // The listener removes itself before checking the result, so a failed or unrelated
            // batch still ends the subscription; a new query must add it again.
            NotificationCenter.getInstance().removeObserver(this);
            if (result.result == 0) {
                RankInfo anchorInfo = RoomContext.getRoomInfo();
                if (!CollectionUtils.isEmpty(result.users) && anchorInfo != null) {
                    // 判断列表里是否有此主播的数据
                    boolean isInAnchorList = false;
                    for (UserInfo userInfo : result.users) {
                        if (userInfo.uin == anchorInfo.uin) {
                            anchorInfo.headKey = userInfo.headKey;
                            anchorInfo.headTimestamp = userInfo.timestamp;
                            isInAnchorList = true;
                            // Only the first matching uin is used.
                            break;
                        }
                    }
                    if (isInAnchorList && anchorInfo.headKey != null) {
                        ImageLoader.getInstance().displayImage(
                                ResourceUrls.getAvatarUrl(anchorInfo.headKey, 156, anchorInfo.headTimestamp), bgImage,
                                ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
                    }
                }
            }
        }
    };

    /**连接状态监听器**/
    private TypedListener<ConnectionEvent> connectionListener = new TypedListener(ConnectionEvent.class) {
        @Override
        public final void onEvent(Object event) {
            ConnectionEvent connectionEvent = (ConnectionEvent) event;
            LiveRoomUIBlock[] uiBlocks = blocks;
            for (LiveRoomUIBlock block : uiBlocks) {
                block.onConnectionChanged(connectionEvent.connected);
            }
        }
    };

    /** 退到后台时显示系统通知 **/
    private TypedListener<AppBackgroundEvent> backgroundListener = new TypedListener(AppBackgroundEvent.class) {
        @Override
        public final void onEvent(Object event) {
            // Tapping the notification opens LiveRoomActivity in a new task. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing intent with request code 0.
            Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Context context = getContext();
            // A missing "icon" entry reads as 0, which selects the launcher icon below.
            int iconId = context.getSharedPreferences("proxy", Context.MODE_PRIVATE).getInt("icon", 0);
            Log.i("SystemNotification", "应用图标id = " + iconId);

            int smallIcon = iconId == 0 ? R.drawable.ic_launcher : iconId;
            String tickerText = getActivity().getString(R.string.notificationi_bg_txt);
            String title = getActivity().getString(R.string.app_name);
            String content = getActivity().getString(R.string.notificationi_bg_txt);
            Notification notification;
            // From API 26 a notification needs a channel id, so the builder takes one there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(getContext(), "huayangNotification")
                        .setSmallIcon(smallIcon)
                        .setTicker(tickerText)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .build();
            } else {
                notification = new Notification.Builder(getContext())
                        .setSmallIcon(smallIcon)
                        .setTicker(tickerText)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .build();
            }

            // The launcher bitmap is scaled to the platform's large-icon size. It is set into the
            // content view only when NotificationViews returns one.
            Bitmap problogo = BitmapFactory.decodeResource(VideoLiveRoomFragment.this.getResources(), R.drawable.ic_launcher);
            int height = (int) VideoLiveRoomFragment.this.getResources().getDimension(
                    android.R.dimen.notification_large_icon_height);
            Bitmap problogoScale = Bitmap.createScaledBitmap(problogo,
                    (int) VideoLiveRoomFragment.this.getResources().getDimension(
                            android.R.dimen.notification_large_icon_width), height, false);
            //设置通知栏自定义视图icon的bitmap视图
            RemoteViews cv = NotificationViews.getContentView(getContext(), notification);
            if (cv != null) {
                cv.setImageViewBitmap(android.R.id.icon, problogoScale);
            }
            NotificationManager manager = (NotificationManager) AppUtils.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 321 must match the cancel in foregroundListener, or the notification would stay
            // after returning.
            manager.notify(321, notification);
        }
    };

    /** 回到前台时取消系统通知 **/
    private TypedListener<AppForegroundEvent> foregroundListener = new TypedListener(AppForegroundEvent.class) {
        @Override
        public final void onEvent(Object event) {
            // Cancels by the same id 321 that backgroundListener posts.
            NotificationManager manager = (NotificationManager) AppUtils.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(321);
        }
    };

    /**
     * Hands the resource info to the handler as message 113, where the toast is built. The null
     * check covers events that arrive after onDestroy has dropped the handler.
     */
    private TypedListener<LiveResInfo> liveResListener = new TypedListener(LiveResInfo.class) {
        @Override
        public final void onEvent(Object event) {
            LiveResInfo liveResInfo = (LiveResInfo) event;
            if (messageHandler != null) {
                messageHandler.obtainMessage(113, liveResInfo).sendToTarget();
            }
        }
    };

    /**
     * Time of the last accepted click, used by onClick to ignore clicks within 500 ms of each
     * other.
     */
    private long lastClickTime = 0L;
    private int pendingCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 绑定后获取该fragment的回调接口对象
        try {
            // When the cast fails the exception is swallowed and callback stays null; the blocks
            // then bind with null.
            this.callback = (OnRoomPageListener) context;
        } catch (ClassCastException e) {
            // context没有实现OnRoomPageListener
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageHandler = new MessageHandler();
        this.rootView = inflater.inflate(R.layout.fragment_live_room, container, false);
        View rootView = this.rootView;

        this.loadingView = rootView.findViewById(R.id.loadingRoom_ly);
        this.loadingView.setOnClickListener(this);
        this.loadFailView = rootView.findViewById(R.id.loadfailRoom_ly);
        this.loadFailView.setOnClickListener(this);

        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.bind(rootView, this, this.callback);
        }
        this.bgImage = (BlurImageView) rootView.findViewById(R.id.iv_interact_bg);
        this.bottomBar = (ViewGroup) rootView.findViewById(R.id.rl_video_bottom_bar);
        this.interactContainer = (FrameLayout) rootView.findViewById(R.id.fl_interact_block);
        this.tabLayout = (LiveRoomTabLayout) rootView.findViewById(R.id.fl_live_room_tab_layout);
        ViewGroup animationContainer = (ViewGroup) rootView;
        // Both overlays use the root as their container and the application context, so they do
        // not hold the activity.
        this.animationHelper = new WebAnimationView(this.getContext().getApplicationContext(), animationContainer, "VideoLiveRoomAnimation");
        this.videoAnimation = new GiftAnimationView(this.getContext().getApplicationContext(), animationContainer, "VideoLiveRoomAnimation");
        this.tabLayout.setFragmentManager(this.getChildFragmentManager());
        this.tabLayout.setOutsideHandler(messageHandler);
        LiveRoomTabLayout layout = this.tabLayout;
        LiveRoomTabLayout.TabListener listener = tabChangeListener;
        // The listener is added straight to the layout's list; onDestroyView removes the same
        // instance.
        layout.listeners.add(listener);
        this.roomContainer = (SealsLayout) rootView.findViewById(R.id.seals_container_room);
        this.interactPanelContainer = (SealsLayout) rootView.findViewById(R.id.seals_container_interact_panel);
        this.fullContainer = (SealsLayout) rootView.findViewById(R.id.seals_container_hy_full);
        this.hyTopFullContainer = (SealsLayout) rootView.findViewById(R.id.seals_container_hy_top_full);
        // All four containers are forced visible here. If Seals is unavailable at destroy time,
        // onDestroy hides two of them.
        roomContainer.setVisibility(View.VISIBLE);
        interactPanelContainer.setVisibility(View.VISIBLE);
        fullContainer.setVisibility(View.VISIBLE);
        hyTopFullContainer.setVisibility(View.VISIBLE);
        try {
            SealsJNI jni = SealsManager.getInstance().getJni();
            // The container names must match those removed in onDestroy and pulled in
            // onEnterRoomSuccess.
            jni.addContainer("room", this.roomContainer);
            jni.addContainer("interact_panel", this.interactPanelContainer);
            jni.addContainer("hy_full", this.fullContainer);
            jni.addContainer("hy_top_full", this.hyTopFullContainer);
            this.sealsRegistered = true;
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable(logTag, "管理器不可用", e);
        }

        // Keyboard closing is detected from root layout changes, through layoutChangeListener.
        this.rootView.addOnLayoutChangeListener(this.layoutChangeListener);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Start point for every elapsed-time value in the room reports.
        SessionClock.getInstance().startUptime = SystemClock.uptimeMillis();
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onCreate(rootView);
        }
        // The activity is held in portrait; landscape then reaches this fragment only through
        // configuration changes.
        lockPortrait();

        this.roomQueryHelper = new RoomJoinHelper();
        // The join helper posts its results to the shared handler, where RoomMessageHandler reads
        // them.
        this.roomQueryHelper.uiHandler = this.messageHandler;
        this.recBlock.actionHelper = this.roomQueryHelper;

        roomController = new VideoPlayController(getFragmentManager());
        roomController.playHandler = messageHandler;
        this.videoBlock.player = roomController;
        this.recBlock.recVideoPlayer = roomController;
        topGiftCtrl = (ComboGiftAnimationCtrl) this.rootView.findViewById(R.id.hy_top_ctrl);
        topGiftCtrl.initView(getActivity(), R.layout.common_gift_item_native_combo_gift);
        bottomGiftCtrl = (ComboGiftAnimationCtrl) this.rootView.findViewById(R.id.hy_bom_ctrl);
        bottomGiftCtrl.initView(getActivity(), R.layout.common_gift_item_native_combo_gift);
        // The queue is given the current account uin so it can tell the user's own combos from
        // others'.
        ComboGiftQueue queue = this.giftMessageQueue;
        long selfUin = AccountManager.getInstance().getUin();
        ComboGiftAnimationCtrl firstCtrl = this.bottomGiftCtrl;
        ComboGiftAnimationCtrl secondCtrl = this.topGiftCtrl;
        queue.selfId = selfUin;
        queue.otherCombo.bind(secondCtrl, "second");
        queue.selfCombo.bind(firstCtrl, "first");
        // Any earlier event queue is released before it is replaced, so a repeated call does not
        // leave two queues running.
        if (queue.queue != null) {
            queue.queue.release();
        }
        queue.queue = new GiftEventQueue(queue.listener, selfUin);
        // The event queue reports back to the combo queue that owns it.
        queue.queue.callback = queue;
        this.giftBridge = new NormalGiftDisplayControl(this.giftMessageQueue);

        //初始化聊天代理
        this.chatController = new LiveRoomGiftAndChatController(this, this.giftBridge);
        chatController.handler = this.messageHandler;
        // The tab layout and the anchor bar's rank view share the controller's rank object, so one
        // refresh updates both.
        this.tabLayout.setContributionData(chatController.anchorRank);
        this.anchorBarBlock.rankView.bindData(getFragmentManager(), chatController.anchorRank);
        this.roomPanel = new HongbaoViewPresenter(getContext(), (ViewGroup) this.rootView, this.messageHandler, getChildFragmentManager());
        /*初始化直播间的全局通知控制器*/
        this.globalNotifier = new GlobalNotifyMgr(this.getActivity());

        // Background and foreground notifications are used only outside plugin mode; onDestroy
        // applies the same check when it unregisters them.
        if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            //退到后台时显示通知，回到前台时取消通知
            NotificationCenter.getInstance().addObserver(this.backgroundListener);
            NotificationCenter.getInstance().addObserver(this.foregroundListener);
        }

        this.requestRoom(this.roomId, this.anchorUin);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.stopped = false;
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onStart();
        }

        if (this.orientationListener == null) {
            this.orientationListener = new OrientationTracker(this.getContext());
        }

        // Enabling happens on a new thread that holds the fragment's monitor, the same lock onStop
        // uses to disable. If onStop has already set stopped, the thread returns without enabling.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                synchronized (VideoLiveRoomFragment.this) {
                    if (stopped) {
                        return;
                    }
                    orientationListener.enable();
                }
            }
        }).start();
        if (this.globalNotifier != null) {
            this.globalNotifier.setNotificationForbidden(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onResume();
        }
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public final void run() {
                if (VideoLiveRoomFragment.this.viewDestroyed) {
                    return;
                }
                VideoLiveRoomFragment.this.applyOrientation(VideoLiveRoomFragment.this.getResources().getConfiguration().orientation);
            }
        });
        // Any fragment tagged "dialog" in the parent manager is removed. State loss is allowed
        // because this can run close to a state save.
        Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(dialog);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onPause();
        }
    }

    @Override
    public void onStop() {
        Logger2.info(logTag, " VideoLiveRoomFragment onStop()");
        this.stopped = true;
        super.onStop();
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onStop();
        }

        // Hides the keyboard from whichever view has focus, if any.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && this.getActivity() != null && this.getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // The chat adapter stops receiving badge batches here. It is subscribed again only when a
        // room is entered, in onEnterRoomSuccess.
        if (this.chatController != null) {
            LiveRoomGiftAndChatController controller = this.chatController;
            if (controller.chatAdapter != null) {
                ChatAdapter adapter = controller.chatAdapter;
                NotificationCenter.getInstance().removeObserver(BadgeManager.UidBatch.class, adapter);
            }
        }
        // Uses the same monitor as the enabling thread in onStart, so disable cannot run in the
        // middle of an enable.
        synchronized (this) {
            if (this.orientationListener != null) {
                this.orientationListener.disable();
            }
        }
        if (this.globalNotifier != null) {
            this.globalNotifier.setNotificationForbidden(true);
        }
    }

    /**
     * 在Fragment将要与界面分离时调用
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 mChildFragmentManager
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e1) {
            Logger2.error(logTag, e1.getMessage());
        } catch (IllegalAccessException e2) {
            Logger2.error(logTag, e2.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        try {
            SealsManager.getInstance().getJni().releaseNativeView("interact");
        } catch (SealsManager.NotAvailableException e) {
        }

        // Set before super so that the orientation runnable posted from onResume finds it set.
        this.viewDestroyed = true;
        super.onDestroyView();
        LiveRoomTabLayout layout = this.tabLayout;
        LiveRoomTabLayout.TabListener listener = tabChangeListener;
        layout.listeners.remove(listener);
    }

    /**
     * 在Fragment生命周期结束时调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationCenter.getInstance().removeObserver(this.userInfoListener);
        NotificationCenter.getInstance().removeObserver(this.liveResListener);
        NotificationCenter.getInstance().removeObserver(this.connectionListener);
        // Mirrors the plugin-mode check in onActivityCreated, so only listeners that were added
        // get removed.
        if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            NotificationCenter.getInstance().removeObserver(this.backgroundListener);
            NotificationCenter.getInstance().removeObserver(this.foregroundListener);
        }

        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.release();
        }
        // When Seals has become unavailable since registration, the containers cannot be removed,
        // so the room and interact panel containers are hidden instead.
        if (sealsRegistered) {
            try {
                SealsJNI jni = SealsManager.getInstance().getJni();
                jni.removeContainer("room");
                jni.removeContainer("interact_panel");
                jni.removeContainer("hy_full");
                jni.removeContainer("hy_top_full");
                this.sealsRegistered = false;
            } catch (SealsManager.NotAvailableException e) {
                SealsLogger.logErrorWithThrowable(logTag, "管理器不可用", e);
                if (roomContainer != null) {
                    roomContainer.setVisibility(View.GONE);
                    interactPanelContainer.setVisibility(View.GONE);
                }
            }
        }

        // Stops the tab layout from posting to a handler that is about to be cleared.
        tabLayout.setOutsideHandler(null);
        if (this.animationHelper != null) {
            this.animationHelper.stop();
        }
        this.animationHelper = null;
        if (this.videoAnimation != null) {
            this.videoAnimation.stop();
        }
        this.videoAnimation = null;
        // After this, message 111 can no longer be replayed, but the handler's queue is cleared
        // further down.
        this.touchListener = null;
        callback = null;
        LiveRoomService liveRoomService = (LiveRoomService) DefaultServiceLocator.getInstance().get("liveroom_service");
        if (liveRoomService != null) {
            liveRoomService.activityCallback = null;
        }

        // The controller's subscriptions are removed one by one: chatter listener, gift panel
        // callback, gift service listener, the notification observers, pending refresh task and
        // the rank's packet listener, refresh runnable and login observer.
        if (this.chatController != null) {
            LiveRoomGiftAndChatController controller = this.chatController;
            controller.handler = null;
            SimpleChatter chatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
            if (chatter != null) {
                chatter.remove(controller.chatListener);
            }
            if (controller.giftPanel != null) {
                controller.giftPanel.destroyCallback = null;
            }
            controller.giftPanel = null;
            GiftService.getInstance().remove(controller.giftEventListener);
            NotificationCenter.getInstance().removeObserver(controller.comboNotifier);
            NotificationCenter.getInstance().removeObserver(controller.customUiNotifier);
            NotificationCenter.getInstance().removeObserver(FlowerState.class, controller.comboListener);
            if (controller.pendingTask != null) {
                ThreadManager.getInstance().removeMainCallbacks(controller.pendingTask);
                controller.pendingTask = null;
            }
            AnchorContributionRank rank = controller.anchorRank;
            ProxyServer proxyServer = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
            if (proxyServer != null) {
                proxyServer.removePacketListener(rank);
            }
            ThreadManager.getInstance().removeMainCallbacks(rank.refreshRunnable);
            NotificationCenter.getInstance().removeObserver(rank.loginObserver);
        }
        this.chatController = null;
        if (this.giftBridge != null) {
            // Teardown runs on the main thread and reads giftBridge when it runs. The combos are
            // unbound, the queue is marked not running, its event queue is released, and the
            // bridge's lifecycle receiver is unregistered.
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public final void run() {
                    NormalGiftDisplayControl bridge = VideoLiveRoomFragment.this.giftBridge;
                    ComboGiftQueue queue = bridge.giftDisplay;
                    queue.otherCombo.unbind();
                    queue.selfCombo.unbind();
                    queue.running = false;
                    if (queue.queue != null) {
                        queue.queue.release();
                        queue.queue = null;
                    }
                    SealsExtHolderView.unregisterLifecycleReceiver(bridge.lifecycleReceiver);
                }
            });
        }

        if (this.roomQueryHelper != null) {
            RoomJoinHelper helper = this.roomQueryHelper;
            // A pending delayed join is cancelled before the helper loses its handler, so no retry
            // fires after destroy.
            if (helper.uiHandler != null && helper.retryCallback != null) {
                helper.uiHandler.removeCallbacks(helper.retryCallback);
            }
            helper.uiHandler = null;
            RoomActionService roomActionService = (RoomActionService) DefaultServiceLocator.getInstance().get("roomaction_service");
            if (roomActionService != null) {
                roomActionService.remove(helper.userCountListener);
            }
            NotificationCenter center = NotificationCenter.getInstance();
            KeyedListener<Map<String, Object>> roomInfoListener = helper.roomInfoSubscriber;
            center.removeObserver("RoomInfoChange", roomInfoListener);
            // The helper's join states, loading ids and cached room info are emptied, so nothing
            // carries over to a later instance.
            helper.joinStates.clear();
            helper.loadingRoomIds.clear();
            helper.roomInfoCache.clear();
        }
        this.roomQueryHelper = null;
        if (roomController != null) {
            VideoPlayController controller = roomController;
            // Marked stopped first, then cut off from the handler, before the shared receivers are
            // stopped.
            controller.markStopped();
            controller.playHandler = null;
            VoiceServices.getInstance().getReceiver().getVideoReceiver().stop();
            VoiceServices.getInstance().getReceiver().getVoiceReceiver().stop();
            VoiceServices.getInstance().getReceiver().setOnVoiceReconnectEvent(null);
            NotificationCenter.getInstance().removeObserver(controller.phoneStateListener);
            // If no video start was reported, it sends "gone_before_video" with the session time
            // and whether video was requested. Otherwise "room_out" carries the uptime since the
            // first frame.
            if (!controller.videoStartReported) {
                new ReportHelper.ReportBuilder().setAction("gone_before_video")
                        .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart())
                        .addParam("res1", controller.videoRequested ? "1" : "0").enableDebug().report();
            } else {
                new ReportHelper.ReportBuilder().setAction("room_out")
                        .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - controller.firstFrameTime)).enableDebug().report();
            }
            // The no-WiFi dialog loses its click listeners before it is dismissed, so no button
            // callback reaches the destroyed fragment.
            if (controller.noWiFiDialog != null) {
                controller.noWiFiDialog.setClickListeners((View.OnClickListener) null, (View.OnClickListener) null);
                controller.noWiFiDialog.dismissDialog(true);
            }
            controller.noWiFiDialog = null;
            controller.fragmentManager = null;
        }
        roomController = null;
        if (this.globalNotifier != null) {
            this.globalNotifier.release();
            this.globalNotifier = null;
        }

        if (this.roomPanel != null) {
            this.roomPanel.stop();
        }
        this.roomPanel = null;
        // The red-packet manager is a singleton, so its lists, types, map and listeners are
        // emptied here to keep the next room from seeing this room's data.
        HongbaoManager roomData = HongbaoManager.getInstance();
        roomData.hongbaoList.clear();
        roomData.hongbaoTypes.clear();
        roomData.hongbaoMap.clear();
        roomData.listeners.clear();
        NotificationCenter.getInstance().removeObserver(roomData.activityListener);
        // 清除消息队列
        messageHandler.removeCallbacksAndMessages(null);
        // From here on, scheduleToolbarHide and liveResListener find null and skip posting.
        messageHandler = null;

        // Quit report with main and sub room ids, RoomContext.getRoomId() under "anchor", and the
        // time since the session clock started.
        new ReportHelper.ReportBuilder()
                .setAction("room").addParam("res1", "room_quit")
                .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
                .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
                .addParam("anchor", RoomContext.getRoomId())
                .addParam("stay_room_ts", SessionClock.getInstance().getElapsedSinceStart())
                .report();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /**
     * 锁定竖向显示
     */
    public final void lockPortrait() {
        this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Applies the portrait or landscape layout only when the value differs from the stored one,
     * and stores the new value at the end. A value that is neither portrait nor landscape is
     * stored without any layout change.
     */
    private void applyOrientation(int newOrientation) {
        if (this.orientation == newOrientation) {
            return;
        }

        if (this.chatController != null) {
            LiveRoomGiftAndChatController controller = this.chatController;
            if (controller.giftPanel != null) {
                ChatControlFragment panel = controller.giftPanel;
                // The gift panel is told the new orientation even before the layout switches.
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    panel.portrait = true;
                } else {
                    panel.portrait = false;
                }
            }
        }

        // 变为竖屏
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores everything landscape hid: gift combos resume, the chat panel,
            // anchor bar and overlays come back, global notifications are allowed, and the gift
            // rank view gets back the visibility its block stored.
            if (giftMessageQueue != null) {
                giftMessageQueue.resumeAll();
            }
            showChatPanel();
            this.anchorBarBlock.setFullScreenVisible(true);
            if (animationHelper != null) {
                animationHelper.setVisible(true);
            }
            if (this.globalNotifier != null) {
                this.globalNotifier.setNotificationForbidden(false);
            }
            this.videoAnimation.setVisible(true);
            LiveRoomOperativeBlock block = this.chatPanelBlock;
            block.giftRankView.setVisibility(block.giftRankVisibility);
            this.roomPanel.setAnimationPaused(true);
            // In portrait the interact area takes weight 3 below the video.
            interactContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 3.0F));

            LiveRoomVideoAreaUIBlock videoBlock = this.videoBlock;
            // A video height of at least 240 px is used as a fixed height. For example, 360 gives
            // a 360 px video, while 200 falls back to weight 2 beside the interact area's 3.
            if (videoBlock.videoHeight >= 240) {
                videoBlock.setVideoLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                videoBlock.videoHeight));
            } else {
                videoBlock.setVideoLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 2.0F));
            }
        }
        // 变为横屏
        else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape first closes the recommendation tips and layer, then pauses combos and
            // hides the chat, anchor bar, operation area, rank view and overlays.
            recBlock.hideTips();
            if (recBlock.layerOpened) {
                recBlock.closeLayer(false);
            }
            pauseGiftAnimations();
            hideChatPanel();
            this.anchorBarBlock.setFullScreenVisible(false);
            this.chatPanelBlock.setOperationVisible(false);
            LiveRoomOperativeBlock block = this.chatPanelBlock;
            if (block.giftRankView != null) {
                block.giftRankView.setVisibility(View.GONE);
            }
            if (animationHelper != null) {
                animationHelper.setVisible(false);
            }
            if (videoAnimation != null) {
                videoAnimation.setVisible(false);
            }
            if (roomPanel != null) {
                roomPanel.setAnimationPaused(false);
            }
            if (this.globalNotifier != null) {
                this.globalNotifier.setNotificationForbidden(true);
            }

            // The transaction is committed even when no "dialog" fragment exists, in which case it
            // is empty.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
            if (dialog != null) {
                ft.remove(dialog);
            }
            ft.commitAllowingStateLoss();
            LiveRoomOperativeBlock operativeBlock = this.chatPanelBlock;
            if (operativeBlock.activityController != null) {
                operativeBlock.activityController.dismissActivityDialog();
            }

            // In landscape the video gets weight 0 and the interact container weight 10.
            interactContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 10.0F));
            this.videoBlock.setVideoLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
        }
        orientation = newOrientation;
    }

    /**
     * Removing any pending message 100 first restarts the 5 second countdown. For example, calls
     * at 0 s and 3 s hide the bar at 8 s. The handler check skips calls made after onDestroy.
     */
    final void scheduleToolbarHide() {
        if (messageHandler != null) {
            messageHandler.removeMessages(100);
            messageHandler.sendEmptyMessageDelayed(100, 5000L);
        }
    }

    /**
     * Acts only when the bar is SHOWED, so repeated calls during the animation do nothing. It
     * marks the bar DISMISSING, closes its popup, and slides the header up by its own height over
     * 300 ms while fading it out over 200 ms.
     */
    final void hideAnchorBar() {
        LiveRoomAnchorBarUIBlock block = anchorBarBlock;
        boolean dismissing = false;
        if (block.toolbarStatus == LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED) {
            block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSING;
            if (block.popupWindow != null && block.popupWindow.isShowing()) {
                block.popupWindow.dismiss();
            }
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F);
            translate.setDuration(300L);
            set.addAnimation(translate);
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            alpha.setDuration(200L);
            set.addAnimation(alpha);
            // HeaderHideListener receives the end of the animation for this block.
            set.setAnimationListener(new HeaderHideListener(block));
            block.headerBar.clearAnimation();
            block.headerBar.startAnimation(set);
            dismissing = true;
        }
        if (dismissing) {
            // The bottom bar hides at the start of the header animation, not at its end.
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The activity info is refreshed from the current room before the chat becomes visible.
     */
    final void showChatPanel() {
        LiveRoomOperativeBlock chat = this.chatPanelBlock;
        chat.updateActivityInfo(RoomContext.getRoomInfo());
        this.chatPanelBlock.setChatVisible(true);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    final void hideChatPanel() {
        chatPanelBlock.setChatVisible(false);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the view to exist, since bottomBar and tabLayout are used without null checks.
     * After the keyboard, the gift panel is hidden and the bar's gift state is collapsed when the
     * bar is visible.
     */
    final void hideInputMethod() {
        UIUtil.hideKeyboard(getActivity(), bottomBar.getWindowToken());
        LiveBottomBarController controller = tabLayout.getLiveBottomBarFragment();
        //若底部子面板显示,先收起
        if (controller != null) {
            controller.hideGiftPanel();
        }
        if (controller != null && controller.isVisible()) {
            controller.giftState.collapse();
        }
    }

    /**
     * 键盘收起后隐藏输入栏
     */
    final void hideInputBar() {
        Logger2.debug(logTag, "hideInputBar()");
        if (this.tabLayout != null) {
            LiveBottomBarController controller = this.tabLayout.getLiveBottomBarFragment();
            if (controller != null && controller.fragmentManager != null) {
                // The chat panel is removed from the bar's fragment manager. Gift animations resume
                // on the activity's fragment, and any failure there, including a cast failure, is
                // only printed.
                controller.fragmentManager.beginTransaction().remove(controller.giftState).commitAllowingStateLoss();
                try {
                    ((LiveRoomActivity) controller.getActivity()).liveRoomFragment.resumeGiftAnimations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A tips image left INVISIBLE while the input bar was open is made visible again, if tips
        // are enabled and the weak reference still holds it.
        LiveRoomOperativeBlock block = this.chatPanelBlock;
        if (block.activityController != null) {
            GiftActivityController activityController = block.activityController;
            if (activityController.tipsEnabled && activityController.tipsViewRef != null) {
                ImageView activityView = activityController.tipsViewRef.get();
                if (activityView != null && activityView.getVisibility() == View.INVISIBLE) {
                    activityView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获得聊天窗的底部栏控制器
     */
    public final LiveBottomBarController getLiveBottomBarController() {
        if (this.tabLayout == null) {
            return null;
        }
        return this.tabLayout.getLiveBottomBarFragment();
    }

    /**
     * 获得消息列表对应的tab的view
     */
    public final View getChatMessageTabView() {
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(R.id.chat_message_tab_view);
    }

    /**
     * Returns the distance from the bottom of the video container to the bottom of the root. For
     * example, with a root bottom of 1920 and a video bottom of 640 it returns 1280. Without a
     * video container it returns the root bottom.
     */
    public final int getChatBottomOffset() {
        if (this.videoBlock != null) {
            int bottom = this.rootView.getBottom();
            LiveRoomVideoAreaUIBlock block = this.videoBlock;
            return bottom - (block.videoContainer != null ? block.videoContainer.getBottom() : 0);
        }
        return this.rootView.getBottom() / 2;
    }

    /**
     * Cancels the scheduled tasks of both combos; unlike pauseGiftAnimations it does not call the
     * queue's pauseAll.
     */
    public final void stopGiftAnimations() {
        if (this.giftMessageQueue != null) {
            ComboGiftQueue queue = this.giftMessageQueue;
            queue.otherCombo.cancelTasks();
            queue.selfCombo.cancelTasks();
        }
    }

    public final void resumeGiftAnimations() {
        if (this.giftMessageQueue != null) {
            this.giftMessageQueue.resumeAll();
        }
    }

    /**
     * 能否显示聊天窗
     */
    public final boolean canShowChat() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return this.chatController == null || !this.chatController.isGiftPanelShowing();
    }

    /**
     * Leaves any joined room first, then records the new id in RoomContext even when it is 0. With
     * room id 0 and an anchor uin, the room id is looked up. Otherwise a forced join starts,
     * including the case where both values are 0.
     */
    public final void requestRoom(long newRoomId, long newAnchorUin) {
        RoomJoinHelper.exitRoomIfJoined(true);
        RoomContext.getInstance().roomId = newRoomId;
        if (newRoomId == 0L && newAnchorUin != 0L) {
            // 只有主播号时先查询房间号
            RoomJoinHelper helper = this.roomQueryHelper;
            int uin = (int) newAnchorUin;
            Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,anchorUin=" + uin);
            // When the anchor service is missing, no lookup is sent, but the loading view still
            // shows.
            AnchorManager anchorManager = (AnchorManager) ServiceLocator.getInstance().get("anchor_service");
            if (anchorManager != null) {
                AnchorQueryListener queryCallback = new AnchorQueryListener(helper, uin);
                List<Integer> uins = new ArrayList<>();
                uins.add(Integer.valueOf(uin));
                // The lookup sends a single-element list. Message 11, handled in
                // RoomMessageHandler, calls requestRoom again with the room id it carries.
                anchorManager.queryOnlineAnchors(uins, queryCallback);
            }
        } else {
            this.roomQueryHelper.joinRoom(newRoomId, true);
        }

        this.showLoadingView();
    }

    /**
     * Every join goes through the helper's retry callback, which is created once with a limit of
     * 10. A forced join resets its counter. While the count is within the limit, the join is
     * posted after a delay of at least minDelay. Past the limit, it reports failure code 5007 as
     * message 13.
     */
    public final void joinRoom(long targetRoomId, boolean force) {
        boolean posted = false;
        RoomJoinHelper.exitRoomIfJoined(false);
        RoomContext.getInstance().roomId = targetRoomId;
        RoomJoinHelper helper = this.roomQueryHelper;
        if (helper.retryCallback == null) {
            helper.retryCallback = new RetryJoinCallback(helper, helper.uiHandler);
            helper.retryCallback.maxRetryCount = 10;
        }
        if (force) {
            // A forced join, such as the failure-view retry, resets the counter. The rejoin from
            // message 13 is not forced and keeps its count.
            helper.retryCallback.reset();
        }
        WeakHandlerCallback.RetryCallback retryCallback = helper.retryCallback;
        Long payload = targetRoomId;
        // 未超过重试次数时延迟进房
        if (retryCallback.retryCount <= retryCallback.maxRetryCount) {
            retryCallback.payload = payload;
            // The delay never drops below minDelay, whatever value the callback held.
            retryCallback.delay = Math.max(retryCallback.minDelay, retryCallback.delay);
            // An earlier pending post of the same callback is removed, so only the newest room id
            // is joined.
            retryCallback.handler.removeCallbacks(retryCallback);
            retryCallback.handler.postDelayed(retryCallback, retryCallback.delay);
            posted = true;
        }

        if (!posted) {
            // Message 13 reaches onEnterRoomFailed only when its arg2 still belongs to the current
            // room.
            helper.sendUiMessage(targetRoomId, 13, 5007, (int) targetRoomId, "服务器繁忙，请稍后再试");
        }

        this.showLoadingView();
    }

    final void showLoadingView() {
        this.loadFailView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        View failView = this.loadFailView;
        // 点击加载失败页时重新进房
        if (view == failView) {
            if (!this.joiningRoom) {
                this.joiningRoom = true;
                if (this.roomQueryHelper != null && roomId != 0L) {
                    this.joinRoom(roomId, true);
                }
            }
            return;
        }
        if (!RoomContext.getInstance().isInRoom()) {
            return;
        }
        long lastTime = lastClickTime;
        // The absolute difference also catches a clock set backwards. For example, clicks at 1000
        // ms and 1300 ms are 300 ms apart, so the second is ignored.
        if (Math.abs(System.currentTimeMillis() - lastTime) <= 500L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        hideInputMethod();
    }

    /**
     * Pauses every combo in the queue; resumeGiftAnimations or a return to portrait resumes them.
     */
    final void pauseGiftAnimations() {
        if (giftMessageQueue != null) {
            giftMessageQueue.pauseAll();
        }
    }

    /**
     * Handles message 114 by opening the fan-group rule page as an activity dialog. It uses the
     * orientation of the block's fragment and the current room info.
     */
    private void setFansRule() {
        LiveRoomOperativeBlock block = this.chatPanelBlock;
        if (block.activityController != null) {
            GiftActivityController guardController = block.activityController;
            int currentOrientation = block.fragment.orientation;
            RankInfo anchorInfo = RoomContext.getRoomInfo();
            if (guardController.fragmentRef != null) {
                // state is set to 1 before the dialog opens, and nothing opens while the controller has
                // no fragment.
                guardController.state = 1;
                guardController.showActivityDialogWithTag("http://live.example/v2/m/fans-group-rule.html", currentOrientation, anchorInfo, null);
            }
        }
    }

    /**
     * Handles message 110. The guard page address includes the current account uin formatted with
     * the default locale, and the message's string goes through as the last argument.
     */
    private void motorcadeAction(String motorcadeUrl) {
        LiveRoomOperativeBlock block = this.chatPanelBlock;
        if (block.activityController != null) {
            GiftActivityController guardController = block.activityController;
            int currentOrientation = block.fragment.orientation;
            RankInfo anchorInfo = RoomContext.getRoomInfo();
            if (guardController.fragmentRef != null) {
                guardController.state = 1;
                guardController.showActivityDialogWithTag(String.format(Locale.getDefault(),
                        "http://live.example/v2/m/guard-buy.html?fromid=0&uin=%d",
                        Long.valueOf(AccountManager.getInstance().getUin())), currentOrientation, anchorInfo, motorcadeUrl);
            }
        }
    }

    /**
     * Accepts a null session (messages 10 and 15) and then still notifies blocks, queries the
     * rank, resets badges and reloads the tab, but stops before the report and the avatar.
     * Requires chatController, so it can only run after onActivityCreated.
     */
    private void onRoomInfoUpdated(RoomSession roomAllInfo, boolean withAnimation) {
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onAnchorUpdated(roomAllInfo, withAnimation);
        }
        RankInfo anchorInfo;
        if (roomAllInfo == null) {
            anchorInfo = null;
        } else {
            anchorInfo = roomAllInfo.anchor;
        }

        this.chatController.queryAnchorRank(anchorInfo);
        BadgeManager levelInfoService = (BadgeManager) ServiceLocator.getInstance().get("level_info_service");
        if (levelInfoService != null) {
            levelInfoService.reset();
        }
        if (this.tabLayout != null) {
            this.tabLayout.reloadCurrentTab();
        }
        if (anchorInfo == null) {
            return;
        }

        // The "room_in" report uses the anchor's main room, sub room and uin.
        new ReportHelper.ReportBuilder().setAction("room_in").addParam("result", "0").addParam("roomid", anchorInfo.mainRoomId)
                .addParam("sub_room_id", anchorInfo.subRoomId).addParam("anchor", anchorInfo.uin).report();
        HongbaoManager.getInstance().anchor = anchorInfo;
        // Without a head key, the avatar is fetched through queryAnchorLogo, and userInfoListener
        // loads it when the result arrives. Otherwise a size-80 avatar is loaded directly.
        if (anchorInfo.headKey == null) {
            this.queryAnchorLogo(anchorInfo);
            return;
        }
        ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(anchorInfo.headKey, 80, anchorInfo.headTimestamp),
                bgImage, ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
    }

    /**
     * The listener is added before sendQuery so that a fast reply is not missed. It is removed
     * again when sendQuery returns false, because then no reply will come.
     */
    private void queryAnchorLogo(RankInfo anchorInfo) {
        if (anchorInfo == null) {
            return;
        }
        Logger2.verbose(logTag, "queryAnchorLogo, anchorUin:" + anchorInfo.uin);
        long[] uins = {anchorInfo.uin};
        UserProfileService userService = (UserProfileService) ServiceLocator.getInstance().get("user_service");
        if (userService != null) {
            NotificationCenter.getInstance().addObserver(this.userInfoListener);
            if (!userService.sendQuery(RoomContext.getInstance().getSubRoomId(), uins)) {
                NotificationCenter.getInstance().removeObserver(this.userInfoListener);
            }
        }
    }

    /**
     * Every failure shows a toast. The listed codes leave the room and finish the activity. Any
     * other code, such as 5007 from the retry limit, shows the failure view and allows another
     * retry.
     */
    private void onEnterRoomFailed(int code, String msgStr) {
        UIUtil.showToast(msgStr == null ? "进房失败" : msgStr, true);
        if (code != 5002 && code != 5203 && code != 5207 && code != 5205 && code != 5209 && code != 52011) {
            RoomJoinHelper.exitRoomIfJoined(false);
            this.loadFailView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.joiningRoom = false;
            return;
        }
        RoomJoinHelper.exitRoomIfJoined(true);
        this.getActivity().finish();
    }

    /**
     * Runs on message 14 and sets up everything that needs a joined room. onDestroy and onStop
     * undo these registrations, so a change here needs a matching change there.
     */
    private void onEnterRoomSuccess() {
        // The anchor bar hides by itself 5 seconds after entry.
        scheduleToolbarHide();
        HongbaoManager roomData = HongbaoManager.getInstance();
        long mainRoomId = RoomContext.getInstance().getCurrentRoomId();
        roomData.initRoom(mainRoomId, RoomContext.getInstance().getSubRoomId());
        HongbaoManager.getInstance().anchor = RoomContext.getRoomInfo();
        // The red-packet presenter starts only after the manager has been initialised for this
        // room.
        this.roomPanel.start();
        LiveRoomUIBlock[] blocks = this.blocks;
        for (LiveRoomUIBlock block : blocks) {
            block.onEnterRoom();
        }

        // The old adapter is unsubscribed before it is replaced, so a second entry does not leave
        // two adapters receiving badge batches.
        LiveRoomGiftAndChatController chat = this.chatController;
        if (chat.chatAdapter != null) {
            NotificationCenter.getInstance().removeObserver(BadgeManager.UidBatch.class, chat.chatAdapter);
        }
        chat.chatAdapter = new ChatAdapter(AppUtils.getApplication().getApplicationContext());
        ChatAdapter adapter = chat.chatAdapter;
        NotificationCenter.getInstance().addObserver(BadgeManager.UidBatch.class, adapter);
        SimpleChatter chatter = (SimpleChatter) ServiceLocator.getInstance().get("chatter_service");
        if (chatter != null) {
            chatter.add(chat.chatListener);
        }

        // Gift panel callbacks are attached only when the bottom bar already has its gift state.
        // The "init_chat_message" report is sent in that case only.
        VideoLiveRoomFragment fragment = chat.getFragment();
        if (fragment != null) {
            LiveBottomBarController controller = fragment.getLiveBottomBarController();
            if (controller != null && controller.giftState != null) {
                chat.giftPanel = controller.giftState;
                chat.giftPanel.collapseCallback = new GiftPanelHideListener(chat);
                chat.giftPanel.destroyCallback = new TabDismissListener(chat);
                chat.giftPanel.inputListener = new TabHideListener(chat);
                new ReportHelper.ReportBuilder().setAction("room").addParam("res1", "init_chat_message")
                        .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart()).report();
            }
        }
        VideoLiveRoomFragment chatFragment = chat.getFragment();
        if (chatFragment != null) {
            LiveRoomTabLayout layout = chatFragment.tabLayout;
            layout.setChatAdapter(chat.chatAdapter);
            // Tab 1 is the one whose selection and deselection hide the keyboard in
            // tabChangeListener.
            layout.selectTab(1);
        }

        // The chat line limit is stored as roomType and later copied into each message's level.
        chat.roomType = ChatUtil.getChatLineLimit(AppUtils.getApplication().getApplicationContext());
        new ReportHelper.ReportBuilder().setAction("room").addParam("res1", "init_chat")
                .addParam("timestr", SessionClock.getInstance().getElapsedSinceStart()).report();
        NotificationCenter.getInstance().addObserver(chat.comboNotifier);
        // The gift service gets the controller's listener, and then the gift list, free gifts and
        // balance are requested. Room ids are narrowed to int for the gift list query.
        if (GiftService.getInstance() != null) {
            GiftService.getInstance().add(chat.giftEventListener);
            GiftService giftManager = GiftService.getInstance();
            int giftRoomId = (int) RoomContext.getInstance().getCurrentRoomId();
            giftManager.queryGiftList(giftRoomId, (int) RoomContext.getInstance().getSubRoomId(), new GiftListListener(chat));
            GiftService roomGiftManager = GiftService.getInstance();
            long giftMainRoomId = RoomContext.getInstance().getCurrentRoomId();
            roomGiftManager.queryFreeGifts(giftMainRoomId, RoomContext.getInstance().getSubRoomId());
            GiftService.getInstance().queryBalance();
        }
        HongbaoManager dataManager = HongbaoManager.getInstance();
        long dataRoomId = RoomContext.getInstance().getCurrentRoomId();
        // Repeats the red-packet initialisation done at the top of this method, with the same room
        // ids and anchor.
        dataManager.initRoom(dataRoomId, RoomContext.getInstance().getSubRoomId());
        HongbaoManager.getInstance().anchor = RoomContext.getRoomInfo();
        NotificationCenter.getInstance().addObserver(chat.customUiNotifier);

        RoomJoinHelper queryHelper = this.roomQueryHelper;
        long curRoomId = RoomContext.getInstance().getCurrentRoomId();
        RoomActionService roomActionService = (RoomActionService) DefaultServiceLocator.getInstance().get("roomaction_service");
        if (roomActionService != null) {
            // The helper's listener is registered before the count query, so the first reply is
            // caught.
            roomActionService.add(queryHelper.userCountListener);
            roomActionService.queryRoomOnlineCount(curRoomId);
        }
        new ReportHelper.ReportBuilder().setAction("room").addParam("res1", "init_room_user_count")
                .addParam("timestr", String.valueOf(SessionClock.getInstance().getElapsedSinceStart())).report();

        RoomUserManager userManager = RoomUserManager.getInstance();
        long subRoomId = RoomContext.getInstance().getSubRoomId();
        // The manager learns the current account uin before the sub-room check.
        userManager.selfUin = Account.getUin();
        // When the sub-room changes, cached users are cleared while holding the manager's lock.
        // listLoaded is reset in every case.
        if (subRoomId != userManager.roomId) {
            userManager.roomId = subRoomId;
            synchronized (userManager) {
                userManager.listLoaded = false;
                userManager.users.clear();
                userManager.leftUsers.clear();
                userManager.joinedUins.clear();
            }
        }
        userManager.listLoaded = false;
        // The user manager listens to proxy packets and, when the user service exists, to user
        // batch results. The room's user list is then requested.
        ProxyServer proxyServer = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
        if (proxyServer != null) {
            proxyServer.addPacketListener(userManager);
        }
        if ((UserProfileService) ServiceLocator.getInstance().get("user_service") == null) {
            Logger2.warn("RoomUserManager", "none userProfile service instance, QueryLoginUserInfo failed");
        } else {
            NotificationCenter.getInstance().addObserver(UserBatchResult.class, userManager.roomChangeListener);
        }
        RoomUserManager.getInstance().requestRoomUsers();
        //注册连接状态通知
        NotificationCenter.getInstance().addObserver(this.connectionListener);
        // Resource info toasts are shown only after room entry, because the listener is added only
        // here.
        NotificationCenter.getInstance().addObserver(this.liveResListener);
        try {
            SealsManager manager = SealsManager.getInstance();
            // The same name is released in onDestroyView.
            manager.getJni().nameNativeView("interact", this.interactContainer);
            // 给下层传递当前房间信息
            long sealsRoomId = RoomContext.getInstance().getCurrentRoomId();
            long sealsSubRoomId = RoomContext.getInstance().getSubRoomId();
            long currentAnchorUin = RoomContext.getRoomId();
            // The main room id, sub room id and RoomContext.getRoomId() are stored in the
            // manager's startTime, endTime and lastUpdateTime fields.
            manager.startTime = sealsRoomId;
            manager.endTime = sealsSubRoomId;
            manager.lastUpdateTime = currentAnchorUin;
            // The processed-act set is cleared, then one pull task per container is submitted,
            // using the same four names registered in onCreateView.
            ActSealProcessTask.clearProcessed();
            manager.executor.submit(new PullRoomContainerSealsTask(manager.executor, manager.pushListenerRegistry, sealsRoomId, "room"));
            manager.executor.submit(new PullRoomContainerSealsTask(manager.executor, manager.pushListenerRegistry, sealsRoomId, "interact_panel"));
            manager.executor.submit(new PullRoomContainerSealsTask(manager.executor, manager.pushListenerRegistry, sealsRoomId, "hy_full"));
            manager.executor.submit(new PullRoomContainerSealsTask(manager.executor, manager.pushListenerRegistry, sealsRoomId, "hy_top_full"));
            SealsLogger.logDebug("SealsManager", "进入房间：mainRoomId==" + sealsRoomId + " anchorUin==" + currentAnchorUin);
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable(logTag, "管理器不可用", e);
        }
        // Both status views hide and a new retry is allowed.
        this.loadingView.setVisibility(View.GONE);
        this.loadFailView.setVisibility(View.GONE);
        this.joiningRoom = false;
    }

    /**
     * Host callback type; onAttach takes it from the context when the context implements it.
     */
    public interface OnRoomPageListener {
        void onBackClick();
    }

    /**主消息处理器**/
    public final class MessageHandler extends Handler {
        private ArrayList<BaseMessageHandler> handlers = new ArrayList<>();

        MessageHandler() {
            handlers.add(new VideoMessageHandler());
            handlers.add(new RoomMessageHandler());
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Messages 2 and 105 are left out of the log.
            if (msg.what != 2 && msg.what != 105) {
                Logger2.info(VideoLiveRoomFragment.logTag, "msg: " + msg.toString() + " what: " + msg.what);
            }
            for (BaseMessageHandler handler : handlers) {
                if (handler != null && handler.dispatch(msg)) {
                    return;
                }
            }
            switch (msg.what) {
                case 100:
                    hideAnchorBar();
                    break;
                // Message 101 sets the anchor bar popup's video switch from a Boolean in obj.
                case 101: {
                    LiveRoomAnchorBarUIBlock block = VideoLiveRoomFragment.this.anchorBarBlock;
                    boolean checked = (Boolean) msg.obj;
                    if (block.popupWindow != null) {
                        block.popupWindow.videoSwitcher.setChecked(checked);
                    }
                    break;
                }
                case 102:
                    if (VideoLiveRoomFragment.this.chatController != null) {
                        LiveRoomGiftAndChatController controller = VideoLiveRoomFragment.this.chatController;
                        ChatEvent event = (ChatEvent) msg.obj;
                        if (event != null && event.obj != null && event.obj instanceof ChatMessage) {
                            ChatMessage message = (ChatMessage) event.obj;
                            Logger2.info(controller.tag, "handleChatEvent() event = " + event.what
                                    + "event.what=" + event.what + " isSelf:" + message.user.isSelf);
                            int type = event.what;
                            // Events of type 4097 go through the batching branch below. 8193, 8194
                            // and 8195 go to the free gift, paid gift and hongbao handlers, and any
                            // other type is ignored.
                            if (type != 4097) {
                                switch (type) {
                                    case 8193:
                                        controller.onFreeGiftMessage(message);
                                        break;
                                    case 8194:
                                        controller.onPayGiftMessage(message);
                                        break;
                                    case 8195:
                                        if (controller.handler != null && message != null) {
                                            Logger2.info(controller.tag, "红包消息展示 " + message.attachment);
                                            message.level = controller.roomType;
                                            LiveRoomTabLayout layout = controller.getTabLayout();
                                            if (layout != null) {
                                                boolean atBottom = layout.isAtBottom();
                                                if (controller.chatAdapter != null) {
                                                    ChatAdapter adapter = controller.chatAdapter;
                                                    if (message.type != ChatMessage.Type.hongbao) {
                                                        Logger2.error("ChatAdapter", "addHongbaoMessage Error! Type Mismatch!");
                                                    } else {
                                                        // The adapter keeps at most 300 items and drops the
                                                        // oldest; for example, adding the 301st removes the
                                                        // first.
                                                        RedPacketMsgItem item = new RedPacketMsgItem(message);
                                                        adapter.items.add(item);
                                                        if (adapter.items.size() > 300) {
                                                            adapter.items.removeFirst();
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                                // The list scrolls only for the user's own red
                                                // packet or when it is already at the bottom, so a
                                                // user reading older messages is not moved.
                                                if (message.user.isSelf || atBottom) {
                                                    layout.post(new ScrollToBottomRunnable(controller, layout));
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else if (!(event.arg1 != 1 && event.arg1 != 0
                                    || event.arg1 == 1 && message.user.isSelf)) {
                                controller.chatMessages.add(message);
                                boolean fromOthers = !message.user.isSelf;
                                // Messages from users in the anchor's contribution rank get a
                                // fixed flag value in both flagM and flagN.
                                if (controller.anchorRank.containsUin(message.user.uin)) {
                                    message.flagM = -1650818;
                                    message.flagN = -1650818;
                                }
                                // 他人消息攒够5条或2秒后再刷新
                                if (controller.chatMessages.size() < 5 && fromOthers) {
                                    if (!controller.handler.hasMessages(103)) {
                                        controller.handler.sendEmptyMessageDelayed(103, 2000L);
                                    }
                                } else {
                                    controller.refreshChat(message.user.isSelf);
                                }
                                message.level = controller.roomType;
                            }
                        }
                    }
                    break;
                // Message 103 is the delayed flush scheduled by the chat batching above.
                case 103:
                    if (VideoLiveRoomFragment.this.chatController != null) {
                        VideoLiveRoomFragment.this.chatController.refreshChat(false);
                    }
                    break;
                // Message 105 carries the online count in arg1.
                case 105: {
                    String onlineCount = String.valueOf(msg.arg1);
                    VideoLiveRoomFragment.this.anchorBarBlock.userCountView.setText("在线人数：" + onlineCount);
                    break;
                }
                case 110:
                    motorcadeAction((String) msg.obj);
                    break;
                // Message 111 replays a touch event against the tab layout.
                case 111: {
                    MotionEvent event = (MotionEvent) msg.obj;
                    VideoLiveRoomFragment.this.touchListener.onTouch(VideoLiveRoomFragment.this.tabLayout, event);
                    break;
                }
                case 112:
                    if (VideoLiveRoomFragment.this.chatController != null) {
                        VideoLiveRoomFragment.this.chatController.onCustomUiMessage((ChatMsgFactory) msg.obj);
                    }
                    break;
                // Message 113 shows a long toast at the top: a full-width spacer keeps the
                // background as wide as the screen, and an icon and text are centred inside. Sizes
                // scale with density; at density 3 the padding is 36 px, the icon 54 px and the
                // text padding 30 px.
                case 113: {
                    LiveResInfo resInfo = (LiveResInfo) msg.obj;
                    if (resInfo != null && !TextUtils.isEmpty(resInfo.message)) {
                        Context activity = getActivity();
                        String text = resInfo.message;
                        int iconRes = R.drawable.info_icon;
                        // Without an activity, nothing is shown.
                        if (activity != null) {
                            Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            LinearLayout toastLayout = new LinearLayout(activity);
                            toastLayout.setBackgroundResource(R.color.notify_toast_bg);
                            toastLayout.setGravity(Gravity.CENTER);
                            toastLayout.setOrientation(LinearLayout.VERTICAL);
                            float density = activity.getResources().getDisplayMetrics().density;
                            int padding = (int) (12.0F * density);
                            // 占满屏幕宽度
                            toastLayout.addView(new View(activity),
                                    activity.getResources().getDisplayMetrics().widthPixels, 0);
                            LinearLayout contentLayout = new LinearLayout(activity);
                            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                            ImageView iconView = new ImageView(activity);
                            iconView.setImageResource(iconRes);
                            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            int iconSize = (int) (18.0F * density);
                            contentLayout.addView(iconView, iconSize, iconSize);
                            TextView textView = new TextView(activity);
                            textView.setText(text);
                            textView.setTextColor(Color.WHITE);
                            textView.setTextSize(16.0F);
                            int textPadding = (int) (density * 10.0F);
                            textView.setPadding(textPadding, 0, textPadding, 0);
                            contentLayout.setPadding(padding, padding, padding, padding);
                            contentLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            toastLayout.addView(contentLayout, params);
                            toast.setView(toastLayout);
                            toast.show();
                        }
                    }
                    break;
                }
                case 114:
                    setFansRule();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Claims messages 10 to 20. Handled cases return true, while 16 to 18 return false and
         * fall through to the main switch, which has no case for them.
         */
        public final class RoomMessageHandler extends BaseMessageHandler {
            @Override
            final boolean dispatch(Message msg) {
                boolean withAnimation = false;
                if (msg != null && msg.what >= 10 && msg.what <= 20) {
                    int what = msg.what;
                    RoomSession roomAllInfo = null;
                    switch (what) {
                        case 10:
                            // Lookup failures count only while RoomContext has no room id, which
                            // is the anchor-uin lookup path.
                            if (RoomContext.getInstance().roomId == 0L) {
                                VideoLiveRoomFragment.this.onRoomInfoUpdated(null, false);
                                int code = msg.arg1;
                                VideoLiveRoomFragment.this.onEnterRoomFailed(code,
                                        msg.obj == null ? "进房失败" : (String) msg.obj);
                            }
                            break;
                        case 11:
                            // The looked-up room id arrives in arg1 and restarts requestRoom, but
                            // only while RoomContext still has no room id.
                            if (RoomContext.getInstance().roomId == 0L) {
                                VideoLiveRoomFragment.this.roomId = msg.arg1;
                                VideoLiveRoomFragment.this.requestRoom(VideoLiveRoomFragment.this.roomId,
                                        VideoLiveRoomFragment.this.anchorUin);
                            }
                            break;
                        case 12:
                            // A non-zero arg1 asks for animation, and the update applies only when
                            // the session's room belongs to the current room.
                            if (msg.obj != null && msg.obj instanceof RoomSession) {
                                RoomSession info = (RoomSession) msg.obj;
                                if (msg.arg1 != 0) {
                                    withAnimation = true;
                                }
                                if (RoomContext.getInstance().belongsToRoom(info.params.roomId)) {
                                    VideoLiveRoomFragment.this.onRoomInfoUpdated(info, withAnimation);
                                }
                            }
                            break;
                        case 13:
                            if (RoomContext.getInstance().belongsToRoom(msg.arg2)) {
                                int code = msg.arg1;
                                // 5200 时重新进房
                                if (code == 5200) {
                                    // The rejoin is not forced, so the retry counter is not reset.
                                    VideoLiveRoomFragment.this.joinRoom(msg.arg2, false);
                                    break;
                                }
                                VideoLiveRoomFragment.this.onEnterRoomFailed(code,
                                        msg.obj == null ? "进房失败" : (String) msg.obj);
                            }
                            break;
                        case 14:
                            // Entry success is checked against arg2. The state becomes in-room,
                            // and EnterRoomEvent is posted, only when RoomContext's id equals arg2
                            // and a session exists; onEnterRoomSuccess runs either way.
                            if (RoomContext.getInstance().belongsToRoom(msg.arg2)) {
                                RoomContext roomContext = RoomContext.getInstance();
                                long enteredRoomId = msg.arg2;
                                RoomSession info = RoomContext.getRoomService();
                                if (info != null) {
                                    info.enterTime = System.currentTimeMillis();
                                }
                                if (roomContext.roomId == enteredRoomId && info != null) {
                                    roomContext.state = RoomContext.RoomState.STATE_IN_ROOM;
                                    EnterRoomEvent event = new EnterRoomEvent();
                                    event.roomId = info.params.roomId;
                                    NotificationCenter.getInstance().post(event);
                                }
                                VideoLiveRoomFragment.this.onEnterRoomSuccess();
                            }
                            break;
                        case 15:
                            // A null obj passes the null roomAllInfo, so the blocks get a cleared
                            // anchor.
                            VideoLiveRoomFragment.this.onRoomInfoUpdated(
                                    msg.obj != null ? (RoomSession) msg.obj : roomAllInfo, false);
                            break;
                        case 19:
                            // 拿到了推荐列表信息
                            if (RoomContext.getInstance().belongsToRoom(msg.arg2) && msg.obj != null) {
                                RoomChangeRoomUIBlock block = VideoLiveRoomFragment.this.recBlock;
                                ArrayList anchorList = (ArrayList) msg.obj;
                                Logger2.info("RoomChangeRoomUIBlock",
                                        new StringBuilder("onGetRecAnchorList, list length:")
                                                .append(anchorList == null ? 0 : anchorList.size()).toString());
                                int currentItem = block.changeRoomLayout.getCurrentItem();
                                if (anchorList == null || currentItem >= anchorList.size()) {
                                    currentItem = 0;
                                }
                                if (block.layerOpened) {
                                    block.stopVideoAndVoice();
                                }
                                block.changeRoomLayout.setRecAnchorList(anchorList);
                                if (anchorList != null && !anchorList.isEmpty()) {
                                    block.changeRoomLayout.setCurrentItem(currentItem);
                                }
                                block.recAnchorsLoaded = false;
                            }
                            break;
                        // Applies only to the room of the selected node. Without session data, a
                        // set arg1 joins that room. With data, the node's anchor, name, online
                        // flag and avatar are updated, and an offline node's video is stopped.
                        case 20: {
                            // 拿到了推荐房间信息
                            RoomChangeRoomUIBlock block = VideoLiveRoomFragment.this.recBlock;
                            boolean needChange = msg.arg1 != 0;
                            int targetRoomId = msg.arg2;
                            if (msg.obj != null) {
                                roomAllInfo = (RoomSession) msg.obj;
                            }
                            RecAnchorNode curNode = block.changeRoomLayout.getCurNode();
                            Logger2.info("RoomChangeRoomUIBlock",
                                    new StringBuilder("onGetRoomInfo, roomid:").append(targetRoomId)
                                            .append(" selectRoomid=").append(curNode == null ? "null" : "" + curNode.roomId)
                                            .toString());
                            if (curNode != null) {
                                long requestedRoomId = targetRoomId;
                                if (requestedRoomId == curNode.roomId) {
                                    if (roomAllInfo == null) {
                                        if (needChange) {
                                            VideoLiveRoomFragment.this.joinRoom(curNode.roomId, false);
                                        }
                                        break;
                                    }
                                    LiveRoomChangeRoomLayout changeRoomLayout = block.changeRoomLayout;
                                    RecAnchorNode node = changeRoomLayout.getCurNode();
                                    if (node != null && requestedRoomId == node.roomId) {
                                        node.roomInfo = roomAllInfo;
                                        if (roomAllInfo != null && roomAllInfo.anchor != null) {
                                            RankInfo anchorInfo = roomAllInfo.anchor;
                                            // The 640-size avatar address is rebuilt only when the
                                            // anchor uin changes, so the same anchor keeps its
                                            // image.
                                            if (anchorInfo.headKey != null && node.anchorUin != anchorInfo.uin) {
                                                node.imageUrl = ResourceUrls.getAvatarUrl(anchorInfo.headKey, 640, anchorInfo.headTimestamp);
                                            }
                                            node.anchorUin = anchorInfo.uin;
                                            node.nickName = anchorInfo.title;
                                            node.online = true;
                                        } else {
                                            node.online = false;
                                        }
                                        node.refreshAvatar();
                                        changeRoomLayout.updateAnchorInfo(node);
                                        if (roomAllInfo.anchor != null && changeRoomLayout.avStatusController != null) {
                                            changeRoomLayout.avStatusController.onRoomInfo(roomAllInfo);
                                        }
                                        if (!node.online) {
                                            changeRoomLayout.onVideoStopped(node);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            return false;
                    }
                    return true;
                }
                return false;
            }
        }

        /**
         * Claims messages up to 5. While the room-change layer is open, recBlock decides them.
         * Otherwise arg1 must equal RoomContext.getRoomId() narrowed to int, or the message
         * returns false and, finding no matching case, is ignored.
         */
        public final class VideoMessageHandler extends BaseMessageHandler {
            @Override
            final boolean dispatch(Message msg) {
                if (msg != null && msg.what <= 5) {
                    // 切换房间状态下交给切换房间模块处理
                    if (VideoLiveRoomFragment.this.recBlock.layerOpened) {
                        return VideoLiveRoomFragment.this.recBlock.handleVideoMessage(msg);
                    }
                    // arg1 不属于当前主播的消息直接忽略
                    int arg1 = msg.arg1;
                    if (arg1 != (int) RoomContext.getRoomId()) {
                        Logger2.info(VideoLiveRoomFragment.logTag,
                                "VideoMsgHandler receive msg not belongs to curRoom, then return. msg.arg1:" + msg.arg1
                                        + " curRoom:" + RoomContext.getRoomId());
                        return false;
                    }
                    switch (msg.what) {
                        case 2: {
                            LiveRoomVideoAreaUIBlock block = VideoLiveRoomFragment.this.videoBlock;
                            // Non-empty frames are drawn. The previous cover frame is recycled and
                            // replaced by this one even when the new one is null or empty.
                            VideoImage image = (VideoImage) msg.obj;
                            if (image != null && image.content != null && image.content.length > 0 && block.videoView != null) {
                                block.videoView.updateFrame(image.content, VideoImage.width, VideoImage.height);
                            }
                            if (block.coverFrame != null) {
                                block.coverFrame.recycle();
                            }
                            block.coverFrame = image;
                            break;
                        }
                        case 3:
                            // Message 3 refreshes the activity info from the current room.
                            VideoLiveRoomFragment.this.chatPanelBlock.updateActivityInfo(RoomContext.getRoomInfo());
                            break;
                        case 4: {
                            LiveRoomVideoAreaUIBlock block = VideoLiveRoomFragment.this.videoBlock;
                            // The error text shows, and the video surface is hidden until
                            // message 5 recovers it.
                            block.errorText.setVisibility(View.VISIBLE);
                            block.videoView.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 5:
                            // Message 5 shows the video again after message 4 hid it.
                            VideoLiveRoomFragment.this.videoBlock.showVideo();
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
                return false;
            }
        }

        /**
         * dispatch returns true when it consumed the message, which ends handleMessage.
         */
        private abstract class BaseMessageHandler {
            abstract boolean dispatch(Message msg);
        }
    }

    /**
     * Reduces the sensor angle to four sides, 90 degrees each.
     */
    private final class OrientationTracker extends OrientationEventListener {
        public OrientationTracker(Context context) {
            super(context);
        }

        @Override
        public final void onOrientationChanged(int orientation) {
            // (0,45] and (315,360] map to 0, (45,135] to 1, (135,225] to 2 and (225,315] to 3.
            // Exactly 0 and the unknown value -1 fall to the last branch, also 0; for example, 100
            // degrees gives 1.
            if ((orientation > 0 && orientation <= 45) || (orientation > 315 && orientation <= 360)) {
                VideoLiveRoomFragment.this.orientationSide = 0;
            } else if (orientation > 45 && orientation <= 135) {
                VideoLiveRoomFragment.this.orientationSide = 1;
            } else if (orientation > 135 && orientation <= 225) {
                VideoLiveRoomFragment.this.orientationSide = 2;
            } else if (orientation > 225 && orientation <= 315) {
                VideoLiveRoomFragment.this.orientationSide = 3;
            } else {
                VideoLiveRoomFragment.this.orientationSide = 0;
            }
        }
    }
}
