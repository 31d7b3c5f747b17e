/*
 * Runs a live-room screen as a support-library Fragment: it plays the current anchor's stream
 * through the shared VideoManager, shows chat, gift and red-packet messages, and drives the follow
 * button, plugin entries, an activity web banner and the portrait or landscape layout. Observers
 * registered with NotificationCenter, the room notifier and the VideoViewHolder mostly repost
 * their work to uiHandler, whose handleMessage calls the view-updating methods. Much of the logic
 * hinges on shared state in currentAnchor, videoStopped, fetchPending and orientation, and
 * setCurrentAnchor is the only method that assigns the anchor and refreshes the UI that depends on
 * it. Views are bound in onCreateView; onActivityCreated then registers observers, builds
 * chatAdapter before onStart uses it and schedules the video-state observer, and onDestroy undoes
 * those registrations and shuts the video manager down.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.huayang.R;
import com.tencent.hy.QTApp;
import com.tencent.hy.common.event.AppBackgroundEvent;
import com.tencent.hy.common.event.AppForegroundEvent;
import com.tencent.hy.common.event.WebActionEvent;
import com.tencent.hy.common.notification.ClassNotificationListener;
import com.tencent.hy.common.notification.NamedNotificationListener;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.BeaconReporter;
import com.tencent.hy.common.report.ErrorReportBuilder;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ListenerRegistry;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.NoticeDialog;
import com.tencent.hy.common.utils.DisplayUtils;
import com.tencent.hy.common.utils.ImageOptionsUtils;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.ComboGiftEvent;
import com.tencent.hy.common.widget.combo.ComboPanel;
import com.tencent.hy.common.widget.offlineweb.PushableWebView;
import com.tencent.hy.common.widget.videoview.ShowGLSurfaceView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserBasicInfo;
import com.tencent.hy.kernel.account.UserInfoEvent;
import com.tencent.hy.kernel.account.UserService;
import com.tencent.hy.kernel.net.NetworkStateEvent;
import com.tencent.hy.kernel.property.PropertyValue;
import com.tencent.hy.module.anchor.AnchorStateManager;
import com.tencent.hy.module.hummer.HummerConfig;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.controller.LiveStateController;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.helper.ChatLayoutUtils;
import com.tencent.hy.module.liveroom.helper.LuckDrawImageProvider;
import com.tencent.hy.module.liveroom.helper.ScreenUtils;
import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.mainpage.globalnotify.GlobalNotifyController;
import com.tencent.hy.module.plugin.ChatSession;
import com.tencent.hy.module.plugin.PluginHost;
import com.tencent.hy.module.redpacket.RedPacketManager;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.AnchorFollowEvent;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.ChatEvent;
import com.tencent.hy.module.room.ChatEventListener;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.ChatSender;
import com.tencent.hy.module.room.FreeGiftEvent;
import com.tencent.hy.module.room.LiveRoomManager;
import com.tencent.hy.module.room.NoticeEvent;
import com.tencent.hy.module.room.PhoneStateEvent;
import com.tencent.hy.module.room.RoomNotifier;
import com.tencent.hy.module.room.RoomService;
import com.tencent.hy.module.room.RoomUserEvent;
import com.tencent.hy.module.room.SubscribeEvent;
import com.tencent.hy.module.room.UserCountListener;
import com.tencent.hy.module.room.VideoService;
import com.tencent.hy.module.room.VideoStateEvent;
import com.tencent.hy.module.room.gift.Gift;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.roomlist.RoomListService;
import com.tencent.hy.module.selection.AnchorSelectionManager;
import com.tencent.hy.module.visit.VisitList;
import com.tencent.intervideo.customui.CustomMessage;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.intervideo.customui.RewardNoticeController;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.base.video.VideoManager;
import com.tencent.qt.base.video.VideoViewHolder;
import com.tencent.qt.base.voice.VoiceManager;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The deprecated marker has no effect at runtime. The class implements OnClickListener so that one
 * onClick serves every bound view, dispatching on the view's String tag, and ChatEventListener so
 * that the room notifier can hand chat events to onChatEvent, which reposts them to uiHandler.
 */
@Deprecated
public final class VideoLiveRoomFragmentOld extends Fragment implements View.OnClickListener, ChatEventListener {
    /**
     * Codes below 100 concern playback and the loading or error overlay. Codes from 100 up concern
     * the toolbar, chat, plugins and notices. Each code is a Message.what for uiHandler; codes
     * with no case in handleMessage fall through to its default branch.
     */
    private static final int MSG_PLAY_VIDEO = 1;
    private static final int MSG_SHOW_VIDEO_FRAME = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_HIDE_LOADING = 4;
    private static final int MSG_SHOW_ERROR_TEXT = 5;
    private static final int MSG_HIDE_ERROR_TEXT = 6;
    private static final int MSG_STOP_VIDEO = 7;
    private static final int MSG_RESUME_VIDEO = 8;

    /**
     * MSG_HIDE_TOOLBAR is posted with a delay by scheduleToolbarHide, and onDestroy removes it
     * from the queue.
     */
    private static final int MSG_HIDE_TOOLBAR = 100;
    private static final int MSG_SHOW_TOOLBAR = 101;
    private static final int MSG_ROOM_MESSAGE = 102;
    private static final int MSG_REFRESH_CHAT_LIST = 103;
    private static final int MSG_USER_COUNT = 105;
    private static final int MSG_REFRESH_PLUGINS = 110;
    private static final int MSG_HIDE_INPUT_BOX_OR_MSG = 111;
    private static final int MSG_COMBO_EVENT = 112;
    private static final int MSG_NOTICE_EVENT = 113;
    private static final int MSG_SHOW_CONFIG_PANEL = 114;

    /**
     * Log tag shared by every Logger2 call in this class and by the ErrorReportBuilder module name
     * in onActivityCreated.
     */
    static String TAG = "VideoLiveRoomFragmentOld";
    // 充值和打赏活动插件
    private ImageView rewardPluginImage;
    /**
     * Made visible only by updateOperActivity when the room is ready and the operation data offers
     * a charge plugin; refreshPlugins and landscape mode hide it.
     */
    private ImageView chargePluginImage;
    /**
     * Shown when an anchor is set and removed with GONE when the anchor is cleared. The chat panel
     * methods toggle it only between VISIBLE and INVISIBLE.
     */
    private ImageView vodPluginImage;
    /**
     * Hosts the lazily created PushableWebView for the operation banner; clearWebContainer hides
     * and empties it.
     */
    private ViewGroup activityWebContainer;
    private ViewGroup rewardNoticeContainer;
    /**
     * Receives the serialized extension bytes of activity-layer events whose type field equals 4;
     * onDestroyView releases it.
     */
    private RewardNoticeController rewardNoticeController;
    private LuckDrawNoticeImageProvider rewardNoticeProvider = new LuckDrawImageProvider();
    private WifiDialog wifiDialog;
    /**
     * Set by VideoViewHolder.onPreparing and cleared by the first rendered frame, which then posts
     * MSG_HIDE_LOADING. This pairing means the loading overlay hides on the first real frame
     * rather than on onPrepared.
     */
    private volatile Boolean preparing = false;
    /**
     * While true, playAnchor returns at once without touching the player. MSG_STOP_VIDEO and the
     * network-loss path set it, MSG_RESUME_VIDEO clears it before replaying, and
     * setPlaybackBlocked sets it together with fetchPending.
     */
    volatile Boolean videoStopped = false;
    private volatile Boolean stopped = false;
    /**
     * When true, automatic starts are skipped: the video-state observer, the phone-end path and
     * onStart do not play or resume. setPlaybackBlocked is the only place that changes it.
     */
    volatile Boolean fetchPending = false;
    /**
     * Checked only in onActivityCreated: while false, the voice engine is unmuted and started
     * there.
     */
    private volatile Boolean voiceDisabled = false;
    /**
     * The anchor being watched, or null when there is none. Only setCurrentAnchor assigns it,
     * although several observers update its follow and avatar fields in place.
     */
    AnchorInfo currentAnchor = null;
    /**
     * Remembered when the phone observer sees an incoming call, so the same anchor can be restored
     * and resumed when the call ends.
     */
    private AnchorInfo savedAnchor = null;
    /**
     * Held so that the previous frame can be recycled once the next frame has been handed to the
     * video view.
     */
    private VideoImage lastFrame = null;
    /**
     * The attaching activity cast to RoomHost in onAttach; it stays null if the activity does not
     * implement that interface, and onDestroy clears it.
     */
    private RoomHost host = null;
    /**
     * Buffer of text chat messages waiting for the next refreshChatList, which moves them into
     * chatAdapter and clears the list.
     */
    private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
    public ComboPanel comboPanel;
    private ChatAdapter chatAdapter = null;
    /**
     * Tracks the anchor's contribution ranking: setCurrentAnchor points it at the new anchor, a
     * null anchor clears it, onDestroy releases it, and handleChatEvent asks it who the top
     * contributors are for highlighting.
     */
    private AnchorContributionRank contributionData = new AnchorContributionRank();
    /**
     * Starts as SHOWED, matching the toolbar being visible when the view is created; hideToolbar
     * acts only from SHOWED and showToolbar only from DISMISSED.
     */
    private ToolbarStatus toolbarStatus = ToolbarStatus.SHOWED;
    /**
     * The orientation last applied by applyOrientation, which writes it only after all layout
     * changes are done; it starts as portrait because onActivityCreated locks the activity to
     * portrait.
     */
    volatile int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Taken when the fragment is constructed; onDestroy reports the time since then as
     * stay_room_ts.
     */
    private long enterTime = System.currentTimeMillis();
    private long messageCount = 0;
    /**
     * Coarse device rotation from OrientationWatcher in the range 0 to 3; the full-screen button
     * uses the value 3 to choose between the two landscape directions.
     */
    private int deviceOrientation = 0;
    private OrientationWatcher orientationWatcher;
    /**
     * This shared builder is never sent in this class; each report creates its own ReportBuilder.
     */
    private ReportBuilder reportEvent = new ReportBuilder();
    /**
     * Taken from the room service; onActivityCreated adds this fragment to it as a listener and
     * onDestroy removes it again.
     */
    private RoomNotifier roomNotifier;
    ChatSession chatSession;
    private Drawable frameDrawable;
    /**
     * Captured from the room service's sub room in onActivityCreated; room-info notifications
     * carrying this id are routed to applyRoomConfig.
     */
    private long subRoomId;
    private RoomAnimation giftAnimation;
    private BannerAnimation bannerAnimation;
    private AnchorCardListener roomListener;
    private GlobalNotifyController globalNotify;
    /**
     * Runnable posted five seconds after setup to register videoStateListener; onDestroy removes
     * it from the executor in case it has not run yet.
     */
    private Runnable pendingTask;
    /**
     * Created on demand by updateOperActivity and destroyed by clearWebContainer; onPause and
     * onResume forward to it when it exists.
     */
    private PushableWebView pushableWebView;
    LiveRoomTabLayout tabLayout;
    /**
     * Weakly held so this fragment does not keep the image view alive; applyOrientation shows it
     * in portrait and hides it in landscape whenever the reference is still set.
     */
    WeakReference<ImageView> contentImageRef;
    /**
     * Receives the play-enabled flag from the network observer and from the Wi-Fi dialog buttons.
     */
    LiveStateController liveStateController;
    /**
     * Optional plugin host; every use is behind a null check, and onDestroy releases it and sets
     * it to null.
     */
    public PluginHost pluginHost;

    /**
     * The bottom of the root view before the first layout change, used as the height of the layout
     * without a soft keyboard.
     */
    private int lastBottom = 0;
    /**
     * Detects the soft keyboard closing. Example: lastBottom is 1920, the keyboard shrinks the
     * layout to 1100, and a later layout back to 1920 with inputBarController reporting the
     * keyboard as shown hides the input bar and restores the chat panel.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        private boolean handled = false;

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            // Recorded only once, so lastBottom keeps the first old bottom seen instead of
            // following each resize.
            if (lastBottom == 0) {
                lastBottom = oldBottom;
            }
            // 软键盘收起后布局恢复到初始高度
            if (bottom > oldBottom && bottom == lastBottom && inputBarController != null
                    && inputBarController.keyboardShown) {
                hideInputBar();
                showChatPanel();
            }
        }
    };

    /**
     * Selecting or reselecting tab 1 closes the keyboard and any open input panel;
     * onActivityCreated selects tab 1, so this also runs at startup.
     */
    private LiveRoomTabLayout.TabListener tabListener = new LiveRoomTabLayout.TabListener() {
        @Override
        public void onTabSelected(int position) {
            if (position == 1) {
                hideKeyboardAndBack();
            }
        }

        @Override
        public void onTabReselected(int position) {
            if (position == 1) {
                hideKeyboardAndBack();
            }
        }
    };
    /**
     * Returns false so the touch still reaches the view beneath. uiHandler invokes it for
     * MSG_HIDE_INPUT_BOX_OR_MSG with tabLayout as the view, which lets the tab layout ask the
     * fragment to close panels on a tap.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only the press starts the reaction, so a single tap closes panels once rather than
            // on every move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputBarController != null && inputBarController.isPanelShown()) {
                    inputBarController.hidePanel();
                    inputBarController.setPanelShown(false);
                }
                showChatPanel();
                hideKeyboardAndBack();
            }

            return false;
        }
    };

    private int layoutCount = 0;

    /**
     * Static uptime baseline reset in onCreateView; every timestr value in the reports is
     * milliseconds since then. Being static, it is shared across instances and the newest view
     * creation wins.
     */
    public static long startTime = 0;

    /**
     * Plugins and gift queries depend on this: an anchor must be set and the screen must not be
     * landscape. For example, rotating to landscape makes it false even though the anchor remains.
     */
    final boolean isRoomReady() {
        return currentAnchor != null && orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 输入框控制器
     */
    GiftPanel inputBarController;

    /**
     * 定时隐藏工具栏
     */
    private void scheduleToolbarHide() {
        // Clearing first makes repeated calls restart the five-second timer rather than queue
        // several hide messages.
        uiHandler.removeMessages(MSG_HIDE_TOOLBAR);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 5 * 1000);
    }

    /**
     * The DISMISSING state lasts only during the host call and the visibility change; by the time
     * onClick checks the status again it is DISMISSED.
     */
    private void hideToolbar() {
        if (toolbarStatus != ToolbarStatus.SHOWED) {
            return;
        }
        toolbarStatus = ToolbarStatus.DISMISSING;
        host.hideToolbar();
        // INVISIBLE keeps the bar's space in the layout, so the video area does not jump when the
        // bar toggles.
        bottomBar.setVisibility(View.INVISIBLE);
        toolbarStatus = ToolbarStatus.DISMISSED;
    }

    private void showToolbar() {
        if (toolbarStatus != ToolbarStatus.DISMISSED) {
            return;
        }
        toolbarStatus = ToolbarStatus.SHOWING;
        // Showing also re-arms the auto-hide timer, so the toolbar disappears again five seconds
        // after each show.
        host.showToolbar();
        bottomBar.setVisibility(View.VISIBLE);
        // Brought to front so overlays added later, such as animations, do not cover the bar.
        bottomBar.bringToFront();
        scheduleToolbarHide();
        toolbarStatus = ToolbarStatus.SHOWED;
    }

    /**
     * Filled in onActivityCreated in portrait terms, with the width as the shorter side; -1 means
     * not yet measured, which is what onPrepared logs if it runs first.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    /**
     * Portrait video height, three quarters of the screen width; the layout code enforces a
     * 240-pixel minimum.
     */
    private int videoHeight = -1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Observers and video callbacks post messages here so that the view work runs on that thread
     * in order.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // Frames arrive once per decoded image, so logging them would flood the log.
            if (msg.what != MSG_SHOW_VIDEO_FRAME) {
                Logger2.info(TAG, "msg: " + msg.toString() + " what: " + msg.what);
            }
            switch (msg.what) {
                case MSG_SHOW_VIDEO_FRAME:
                    // The message object is the frame passed to showVideoFrame.
                    renderVideoFrame((VideoImage) msg.obj);
                    break;
                case MSG_SHOW_LOADING:
                    showLoading();
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading();
                    break;
                case MSG_SHOW_ERROR_TEXT:
                    break;
                case MSG_HIDE_ERROR_TEXT:
                    break;
                case MSG_STOP_VIDEO:
                    // The stop is done first and the flag set afterwards, so the stop runs even
                    // though playAnchor would now refuse to start.
                    stopVideo();
                    videoStopped = true;
                    break;
                case MSG_RESUME_VIDEO:
                    // Cancelling a queued stop handles the onStop-then-onStart case: the
                    // zero-delay stop posted by onStop is dropped if resume arrives before it
                    // runs. Playback restarts only if a stop actually happened and an anchor
                    // exists.
                    uiHandler.removeMessages(MSG_STOP_VIDEO);
                    if (videoStopped && currentAnchor != null) {
                        videoStopped = false;
                        playAnchor(currentAnchor);
                    }
                    break;
                case MSG_HIDE_TOOLBAR:
                    hideToolbar();
                    break;
                case MSG_SHOW_TOOLBAR:
                    showToolbar();
                    break;
                case MSG_ROOM_MESSAGE:
                    handleChatEvent((ChatEvent) msg.obj);
                    break;
                case MSG_REFRESH_CHAT_LIST:
                    refreshChatList(false);
                    break;
                case MSG_USER_COUNT:
                    // arg1 carries the online count set by userCountListener.
                    String userCountStr = String.valueOf(msg.arg1);
                    host.updateUserCount(userCountStr);
                    break;
                case MSG_REFRESH_PLUGINS:
                    if (pluginHost != null) {
                        // The message object is the plugin message string; orientation and anchor
                        // are passed so the plugin can lay itself out.
                        pluginHost.handlePluginMessage(orientation, currentAnchor, (String) msg.obj);
                    }
                    break;
                case MSG_HIDE_INPUT_BOX_OR_MSG:
                    // The forwarded touch event is replayed through touchListener as if it had hit
                    // tabLayout.
                    MotionEvent event = (MotionEvent) msg.obj;
                    touchListener.onTouch(tabLayout, event);
                    break;
                case MSG_COMBO_EVENT:
                    handleCustomMessage((CustomMessage) msg.obj);
                    break;
                case MSG_NOTICE_EVENT:
                    NoticeEvent evt = (NoticeEvent) msg.obj;
                    // Empty notice text is ignored rather than shown as an empty dialog.
                    if (!TextUtils.isEmpty(evt.text)) {
                        NoticeDialog.show(getActivity(), evt.text);
                    }
                    break;
                case MSG_SHOW_CONFIG_PANEL:
                    if (pluginHost != null) {
                        pluginHost.showConfigPanel(orientation, currentAnchor);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Registered under the name RoomInfo in onActivityCreated; the name check repeats that filter.
     * Each notification also reports how long after view creation the room info arrived.
     */
    private final NamedNotificationListener<Map<String, Object>> roomInfoListener = new NamedNotificationListener<Map<String, Object>>() {
        @Override
        public void onNotify(String notifyName, Map<String, Object> roomInfo) {
            if (notifyName.equalsIgnoreCase("RoomInfo")) {
                onQueryRoomInfo(roomInfo);
                new ReportBuilder().setAction("get_room_info")
                        .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                        .put("room_id", String.valueOf(roomInfo.get("RoomId"))).send();
            }
        }
    };

    /**
     * Registered under RoomInfoChange; forwards only that notification to onRoomInfoChange.
     */
    private final NamedNotificationListener<Map<String, Object>> roomInfoChangeListener = new NamedNotificationListener<Map<String, Object>>() {
        @Override
        public void onNotify(String notifyName, Map<String, Object> roomInfo) {
            if (notifyName.equalsIgnoreCase("RoomInfoChange")) {
                onRoomInfoChange(roomInfo);
            }
        }
    };

    private final NotificationListener<RoomUserEvent> roomUserListener = new NotificationListener<RoomUserEvent>() {
        @Override
        public void onEvent(RoomUserEvent value) {

        }
    };

    /**
     * One-shot: it removes itself on the first event and cancels any pending play message. On
     * result 0 it sets the anchor and plays unless fetchPending holds playback back; any other
     * result clears the anchor. pendingTask registers it five seconds after setup.
     */
    NotificationListener<VideoStateEvent> videoStateListener = new NotificationListener<VideoStateEvent>() {
        @Override
        public void onEvent(VideoStateEvent value) {
            VideoStateEvent event = value;
            NotificationCenter.getInstance().removeObserver(VideoStateEvent.class, this);
            uiHandler.removeMessages(MSG_PLAY_VIDEO);
            if (event.result == 0) {
                setCurrentAnchor(event.anchor);
                if (!fetchPending) {
                    playAnchor(event.anchor);
                }
            } else {
                setCurrentAnchor(null);
                Logger2.error(TAG, "VideoStateEvent Error Happen! result = " + event.result);
            }
            AnchorSelectionManager.getInstance().refresh();
        }
    };

    /**
     * One-shot reply to the user-info query sent by setCurrentAnchor when the anchor had no avatar
     * URL. It copies the avatar URL and version from the user whose uin matches the anchor and
     * loads a 156-pixel avatar into the blurred background.
     */
    private NotificationListener<UserInfoEvent> accountListener = new NotificationListener<UserInfoEvent>() {
        @Override
        public void onEvent(UserInfoEvent value) {
            UserInfoEvent event = value;
            NotificationCenter.getInstance().removeObserver(UserInfoEvent.class, this);
            if (event.result == 0 && !CollectionUtils.isEmpty(event.users) && currentAnchor != null) {
                boolean found = false;

                for (UserBasicInfo user : event.users) {
                    if (user.uin == currentAnchor.uin) {
                        currentAnchor.headUrl = user.headUrl;
                        currentAnchor.headVersion = user.headVersion;
                        found = true;
                        break;
                    }
                }

                if (found && currentAnchor.headUrl != null) {
                    ImageLoader.getInstance().displayImage(
                            ResourceUrls.getAvatarUrl(currentAnchor.headUrl, 156, currentAnchor.headVersion),
                            anchorBlurBackground,
                            ImageOptionsUtils.withDefaultImage(R.drawable.anchor_default_head)
                    );
                }
            }
        }
    };
    /**
     * One-shot reply to the follow or unfollow request sent from onClick; it updates fans and
     * follow state, relabels the button and shows a toast only in portrait.
     */
    private NotificationListener<SubscribeEvent> subscribeListener = new NotificationListener<SubscribeEvent>() {
        @Override
        public void onEvent(SubscribeEvent value) {
            SubscribeEvent event = value;
            NotificationCenter.getInstance().removeObserver(SubscribeEvent.class, this);
            if (event.result == 0 && currentAnchor != null) {
                currentAnchor.fansCount = event.fansCount;
                currentAnchor.followed = event.followed;
                subscribeButton.setVisibility(View.VISIBLE);
                if (!currentAnchor.followed) {

                    subscribeButton.setText(getResources().getString(R.string.follow));
                } else {
                    subscribeButton.setText(getResources().getString(R.string.has_followed));
                }
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    showSubscribeToast();
                }
                subscribeButton.setSelected(currentAnchor.followed);
            }
        }

    };
    /**
     * Unlike subscribeListener, this observer stays registered and filters by anchor uin, so
     * replies about a previous anchor are ignored. setCurrentAnchor registers it for each new
     * anchor, and it updates the button without a toast.
     */
    private NotificationListener<AnchorFollowEvent> anchorFollowListener = new NotificationListener<AnchorFollowEvent>() {
        @Override
        public void onEvent(AnchorFollowEvent value) {
            AnchorFollowEvent event = value;
            if (event.result == 0 && currentAnchor != null && currentAnchor.uin == event.anchorUin) {
                Log.e(TAG, "here");
                currentAnchor.fansCount = event.fansCount;
                currentAnchor.followed = event.followed;
                subscribeButton.setVisibility(View.VISIBLE);
                if (!currentAnchor.followed) {

                    subscribeButton.setText(getResources().getString(R.string.follow));
                } else {
                    subscribeButton.setText(getResources().getString(R.string.has_followed));
                }
                subscribeButton.setSelected(currentAnchor.followed);
            }
        }

    };
    /**
     * Converts a combo gift event into a ChatEvent with type 8194 and source 1 and posts it as
     * MSG_ROOM_MESSAGE, where handleChatEvent's 8194 branch adds it as a paid-gift line. Events
     * whose gift id GiftService does not know are dropped.
     */
    private ClassNotificationListener<ComboGiftEvent> paidGiftListener = new ClassNotificationListener<ComboGiftEvent>(ComboGiftEvent.class) {

        @Override
        public void onEvent(ComboGiftEvent event) {
            Gift gift = GiftService.getInstance().getGift(event.giftId);
            if (gift != null) {
                ChatEvent msg = new ChatEvent();
                msg.source = 1;
                msg.type = 8194;
                ChatMessage message = new ChatMessage();
                ChatSender sender = new ChatSender();
                sender.nick = event.nick;
                sender.uin = event.uin;
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                // The sender is marked as self when the event uin matches the logged-in account,
                // which later decides whether the list scrolls.
                if (account.userInfo.uin == event.uin) {
                    sender.isSelf = true;
                } else {
                    sender.isSelf = false;
                }
                message.sender = sender;
                message.type = ChatMessage.Type.paygift;
                message.gift = gift;
                message.comboCount = event.comboCount;
                msg.content = message;
                uiHandler.obtainMessage(MSG_ROOM_MESSAGE, msg).sendToTarget();
            }

        }
    };
    /**
     * Same conversion as paidGiftListener for free gifts: type 8193, handled by the free-gift
     * branch of handleChatEvent. Events with a nonzero result are dropped.
     */
    private NotificationListener<FreeGiftEvent> freeGiftListener = new NotificationListener<FreeGiftEvent>() {
        @Override
        public void onEvent(FreeGiftEvent value) {
            FreeGiftEvent evt = value;
            if (evt.result == 0) {
                ChatEvent msg = new ChatEvent();
                msg.source = 1;
                msg.type = 8193;
                ChatMessage message = new ChatMessage();
                ChatSender sender = new ChatSender();
                sender.nick = evt.nick;
                sender.uin = evt.uin;
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                if (account.userInfo.uin == evt.uin) {
                    sender.isSelf = true;
                } else {
                    sender.isSelf = false;
                }
                message.sender = sender;
                message.type = ChatMessage.Type.freegift;
                message.freeGift = evt.gift;
                msg.content = message;
                uiHandler.obtainMessage(MSG_ROOM_MESSAGE, msg).sendToTarget();
            }
        }
    };

    /**
     * Moves custom plugin messages onto uiHandler, where handleCustomMessage adds them to the
     * chat.
     */
    private ClassNotificationListener<CustomMessage> comboListener = new ClassNotificationListener<CustomMessage>(
            CustomMessage.class) {
        @Override
        public void onEvent(CustomMessage event) {
            uiHandler.obtainMessage(MSG_COMBO_EVENT, event).sendToTarget();
        }
    };
    /**
     * Moves notice events onto uiHandler, which shows non-empty text in a NoticeDialog.
     */
    private ClassNotificationListener<NoticeEvent> chatMessageListener = new ClassNotificationListener<NoticeEvent>(
            NoticeEvent.class) {

        @Override
        public void onEvent(NoticeEvent event) {
            uiHandler.obtainMessage(MSG_NOTICE_EVENT, event).sendToTarget();
        }
    };
    /**
     * On reconnect with an anchor set, playback follows the stored policy for the network type: on
     * mobile the first connection shows the Wi-Fi dialog, and later ones play or block according
     * to mobilePlayEnabled; on other networks wifiPlayEnabled decides. On disconnect the video is
     * stopped once and the error text is shown.
     */
    private NotificationListener<NetworkStateEvent> networkListener = new NotificationListener<NetworkStateEvent>() {
        @Override
        public void onEvent(NetworkStateEvent event) {
            if (event.connected) {
                if (currentAnchor != null) {
                    if (getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                        liveStateController.setPlayEnabled(LiveStateController.mobilePlayEnabled);
                        // First mobile connection: the dialog is shown with autoPlay false, so its
                        // OK button replays the current anchor instead of requesting a URL.
                        if (!LiveStateController.mobilePromptShown) {
                            showWifiDialog(false);
                            LiveStateController.mobilePromptShown = true;
                        } else {
                            if (LiveStateController.mobilePlayEnabled) {
                                setPlaybackBlocked(false);
                                playAnchor(currentAnchor);
                            } else {
                                setPlaybackBlocked(true);
                            }
                        }
                    } else {
                        liveStateController.setPlayEnabled(LiveStateController.wifiPlayEnabled);
                        if (LiveStateController.wifiPlayEnabled) {
                            setPlaybackBlocked(false);
                            playAnchor(currentAnchor);
                        } else {
                            setPlaybackBlocked(true);
                        }
                    }
                }
                errorText.setVisibility(View.GONE);
            } else {
                // The flag check keeps repeated disconnect events from stopping an already stopped
                // player.
                if (!videoStopped) {
                    stopVideo();
                    videoStopped = true;
                }
                errorText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only registered when the app is not in plugin mode. When the app goes to the background it
     * posts a notification that opens LiveRoomActivityOld; notificationCancelListener cancels it
     * with the same id 321.
     */
    private NotificationListener<AppBackgroundEvent> notificationShowListener = new NotificationListener<AppBackgroundEvent>() {
        @SuppressWarnings("deprecation")
        @Override
        public void onEvent(AppBackgroundEvent evt) {
            // 通知栏消息体
            Intent ssintent = new Intent(getActivity(), LiveRoomActivityOld.class);
            ssintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code,
            // replacing its extras, instead of creating another one.
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(
                    getActivity(),
                    LiveRoomActivityOld.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // 未配置图标时使用默认启动图标
            SharedPreferences sp = getContext().getSharedPreferences("proxy", Context.MODE_PRIVATE);
            int iconId = sp.getInt("icon", 0);
            Log.i("SystemNotification", "应用图标id = " + iconId);
            if (iconId == 0) {
                iconId = R.drawable.ic_launcher;
            }
            Notification niNotification = new Notification.Builder(getContext())
                    .setSmallIcon(iconId)
                    .setTicker(getActivity().getString(R.string.notificationi_bg_txt))
                    .setContentTitle(getActivity().getString(R.string.app_name))
                    .setContentText(getActivity().getString(R.string.notificationi_bg_txt))
                    .setContentIntent(contentIntent).build();

            // 设置展开的通知栏图标（大图标）
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            // The launcher bitmap is scaled to the system's large-icon size and placed into the
            // notification's content view icon slot.
            int dimensionPixelSize = (int) getResources()
                    .getDimension(android.R.dimen.notification_large_icon_height);
            int dimensionPixelSize2 = (int) getResources()
                    .getDimension(android.R.dimen.notification_large_icon_width);
            Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, dimensionPixelSize2,
                    dimensionPixelSize, false);
            niNotification.contentView.setImageViewBitmap(android.R.id.icon, resizeBmp);

            // 消息通知
            NotificationManager notificationManager = (NotificationManager) QTApp.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(321, niNotification);
        }
    };
    /**
     * Removes the background notification posted under id 321 when the app returns to the
     * foreground.
     */
    private NotificationListener<AppForegroundEvent> notificationCancelListener = new NotificationListener<AppForegroundEvent>() {
        @Override
        public void onEvent(AppForegroundEvent evt) {
            NotificationManager notificationManager = (NotificationManager) QTApp.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(321);
        }
    };

    /**
     * Handles the two phone states the code logs as a call arriving and a call ending; other
     * states are ignored.
     */
    private NotificationListener<PhoneStateEvent> phoneStateListener = new NotificationListener<PhoneStateEvent>() {

        @Override
        public void onEvent(PhoneStateEvent evt) {
            if (-2 == evt.state) {
                Logger2.info(TAG, "phone comes :pause video");
                if (currentAnchor != null) {
                    // Stopping goes through uiHandler so that it runs on the handler thread like
                    // other playback changes. keepAnchor decides whether the current anchor stays
                    // set during the call.
                    uiHandler.sendEmptyMessage(MSG_STOP_VIDEO);
                    // 记下当前主播，通话结束后直接恢复播放
                    savedAnchor = currentAnchor;
                    Logger2.info(TAG, "save the current anchor");

                    if (!evt.keepAnchor) {
                        setCurrentAnchor(null);
                    }
                }
            } else if (1 == evt.state) {
                Logger2.info(TAG, "phone ends :resume video");
                // After the call, an anchor carried by the event takes priority; otherwise the
                // saved anchor is restored only if the current one was cleared. Playback resumes
                // unless fetchPending holds it back.
                if (savedAnchor != null) {
                    if (evt.anchor != null) {
                        setCurrentAnchor(evt.anchor);
                    } else if (currentAnchor == null) {
                        setCurrentAnchor(savedAnchor);
                    }
                    if (!fetchPending) {
                        Logger2.info(TAG, "resume pre anchor");
                        uiHandler.sendEmptyMessage(MSG_RESUME_VIDEO);
                    }
                } else {
                    // Without a remembered anchor there is nothing to resume, so the video URL is
                    // requested instead.
                    Logger2.info(TAG, "no pre anchor,fetch video url");
                    requestVideoUrl();
                }
            }

        }
    };

    View giftRankView;
    ImageView giftRankButton;
    TextView giftRankText;
    private TextView subscribeButton;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private TextView errorText;
    private LinearLayout loadingBlock;
    FrameLayout videoViewBlock;
    private ShowGLSurfaceView videoView;
    private ImageView videoBackground;
    private BlurImageView anchorBlurBackground;
    private ViewGroup bottomBar;
    private FrameLayout interactBlock;
    private ImageView videoLockIcon;
    /**
     * Told it is stopped in onStop and running again in onResume; onDestroy releases it.
     */
    private HContributionRankView contributionRankView;
    private VideoControls videoControls;

    /**
     * Throttles UI updates to one queued message: if counts 100 and then 105 arrive before the
     * handler runs, 100 is shown and 105 is dropped until the next change. The report is sent only
     * for counts that are posted.
     */
    private UserCountListener userCountListener = new UserCountListener() {
        @Override
        public void onOnlineCountChanged(int newCount) {
            if (!uiHandler.hasMessages(MSG_USER_COUNT)) {
                uiHandler.obtainMessage(MSG_USER_COUNT, newCount, newCount).sendToTarget();
                new ReportBuilder().setAction("get_roomusercount")
                        .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                        .put("res1", String.valueOf(newCount)).send();
            }
        }

        @Override
        public void onGuestCountChanged(int newCount) {
        }
    };

    /**
     * Callbacks from VideoManager. Frames are reposted to uiHandler, preparing shows the loading
     * overlay, and completion hides it and refreshes plugins through TaskExecutor. onDestroy
     * detaches this holder from the manager and sets the field to null.
     */
    private VideoViewHolder videoViewHolder = new VideoViewHolder() {

        @Override
        public void showVideoFrame(VideoImage image) {
            uiHandler.obtainMessage(MSG_SHOW_VIDEO_FRAME, image).sendToTarget();
        }

        @Override
        public void onPreparing() {
            Logger2.verbose(TAG, "onPreparing");
            // Set before posting so that renderVideoFrame, running later on the handler, sees that
            // loading is active and hides it on the first frame.
            preparing = true;
            uiHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            new ReportBuilder().setAction("video_preparing")
                    .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
        }

        @Override
        public void onPrepared(final int offsetTime, final int buffLen) {
            Logger2.verbose(TAG, "onPrepared with:%d height:%d mScreenWidth:%d mScreenHeight:%d mVideoHeight:%d",
                    offsetTime, buffLen, screenWidth, screenHeight, videoHeight);
        }

        @Override
        public void onCompleted() {
            new ReportBuilder().setAction("video_prepar_complete")
                    .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
            Logger2.verbose(TAG, "onCompleted");
            // Posted through TaskExecutor instead of uiHandler; both the overlay and plugin
            // visibility are changed inside that runnable.
            final TaskExecutor executor = TaskExecutor.getInstance();
            executor.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    refreshPlugins();
                }
            });
        }

        @Override
        public void onBuffering(int progress) {
            Logger2.verbose(TAG, "onBuffering progress = %d", progress);
        }
    };

    // 礼物列表返回后显示礼物榜入口
    private ClassNotificationListener<GiftService.GiftListEvent> giftCategoryListener = new ClassNotificationListener<GiftService.GiftListEvent>(
            GiftService.GiftListEvent.class) {
        // Goes through setGiftRankVisibility so the visibility is remembered and restored when the
        // screen returns to portrait.
        @Override
        public void onEvent(GiftService.GiftListEvent event) {
            setGiftRankVisibility(View.VISIBLE);
        }
    };

    private ClassNotificationListener<pbactivitylayer.ActivityExt> activityListener = new ClassNotificationListener<pbactivitylayer.ActivityExt>(
            pbactivitylayer.ActivityExt.class) {
        @Override
        public void onEvent(pbactivitylayer.ActivityExt ext) {
            // Only activity-layer extensions of type 4 reach the reward notice; their payload is
            // passed on as raw bytes.
            if (ext.type.get() == 4) {
                rewardNoticeController.show(ext.ex.get().toByteArray());
            }
        }
    };

    /**
     * Opens a plugin web page for openpage actions aimed at roomOperation. The bottom space is the
     * whole root height when full screen is requested, else the space below the video block, else
     * half the root. Example: root bottom 1920 and video block bottom 810 give 1110.
     */
    private ClassNotificationListener<WebActionEvent> webOpenListener = new ClassNotificationListener<WebActionEvent>(
            WebActionEvent.class) {
        @Override
        public void onEvent(WebActionEvent event) {
            if ("openpage".equals(event.action) && "roomOperation".equals(event.target) && pluginHost != null) {
                String url = event.params.getString("url", "");
                int bottomSpace = "true".equals(event.params.getString("isFullScreen", "")) ? rootView.getBottom()
                        : videoViewBlock != null
                        ? rootView.getBottom() - videoViewBlock.getBottom()
                        : rootView.getBottom() / 2;
                pluginHost.openWebPage(url, orientation, bottomSpace, currentAnchor);
            }
        }
    };

    /**
     * Indent applied to chat messages, read once from ChatLayoutUtils in onActivityCreated.
     */
    private int contentInset;

    /**
     * Reads the follow state already updated by the reply, so the toast reports the new state: a
     * follow shows the success message for subscribing.
     */
    private void showSubscribeToast() {
        if (!currentAnchor.followed) {
            UIUtil.showToastById(R.string.unsubscribe_successed);
        } else {
            UIUtil.showToastById(R.string.subscribe_successed);
        }
    }

    /**
     * Returns the ConnectivityManager type of the active network, compared against TYPE_MOBILE by
     * the network observer.
     */
    private int getNetworkType() {
        return ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo().getType();
    }

    /**
     * Does nothing while videoStopped is true. Otherwise it needs a video service with a manager;
     * it swaps the background for the video view, attaches the holder and anchor, and starts
     * playback only for a non-null anchor.
     */
    private void playAnchor(AnchorInfo anchor) {
        Logger2.info(TAG, "avnetwork start video...");
        if (videoStopped) {
            Logger2.info(TAG, "avnetwork start video... but return for bIsVideoStop=true, so not start next");
        } else {
            VideoService videoService = (VideoService) ServiceLocator.getInstance().get("video_service");
            if (videoService != null && videoService.videoManager != null) {
                videoBackground.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                Logger2.info(TAG, "avnetwork start video..vm");
                VideoManager manager = videoService.videoManager;
                // The holder is attached before play so that the first preparing and frame
                // callbacks already reach this fragment.
                manager.setViewHolder(videoViewHolder);
                manager.setAnchorInfo(anchor);
                String videoUrl = videoService.getVideoUrl(anchor);
                if (anchor != null) {
                    manager.play(anchor.uin, videoUrl);
                }
            }
        }
    }

    /**
     * Empty frames are not drawn but still replace lastFrame. The previous frame is recycled only
     * after the new one has been handed to the view, and the first frame after preparing hides the
     * loading overlay.
     */
    private void renderVideoFrame(VideoImage image) {
        if (image.content != null && image.content.length > 0) {
            videoView.updateFrame(image.content, image.width, image.height);
        }
        if (lastFrame != null) {
            lastFrame.recycle();
        }
        lastFrame = image;
        if (preparing) {
            preparing = false;
            uiHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        }
    }

    /**
     * On failure it logs the cause, with the room id when present. On success it updates the main
     * room's name, short id, default id and logo and records the visit, or, for the sub room,
     * applies the config and starts networking and gifts. The main room is checked first, so if
     * both ids are equal only the main-room path runs.
     */
    private void onQueryRoomInfo(Map<String, Object> roomInfo) {
        Logger2.verbose(TAG, "onQueryRoomInfo");
        int result = (Integer) roomInfo.get("result");
        Logger2.info(TAG, "result = " + result);
        if (result != 0) {
            String cause = (String) roomInfo.get("cause");
            if (cause != null) {
                if (roomInfo.containsKey("RoomId")) {
                    long roomId = (Long) roomInfo.get("RoomId");
                    Logger2.warn(TAG, "queryRoomInfo failed,cause = " + cause + "roomid = " + roomId);
                } else {
                    Logger2.warn(TAG, "queryRoomInfo failed,cause = " + cause);
                }
            }
        } else {
            long roomId = (Long) roomInfo.get("RoomId");
            RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
            // Only main-room results update mainRoom and the visit list; results for other rooms
            // fall through to the sub-room check.
            if (roomId == roomService.mainRoom.roomId) {
                PropertyValue name = (PropertyValue) roomInfo.get("Name");
                roomService.mainRoom.name = name.toString();
                PropertyValue shortId = (PropertyValue) roomInfo.get("ShortId");
                if (shortId != null) {
                    String shortIdText = shortId.toString();
                    if (!TextUtils.isEmpty(shortIdText)) {
                        roomService.mainRoom.shortId = Integer.parseInt(shortIdText);
                    }
                }
                PropertyValue defaultId = (PropertyValue) roomInfo.get("DefaultId");
                if (defaultId != null) {
                    roomService.mainRoom.defaultId = defaultId.asLong();
                }
                PropertyValue logo = (PropertyValue) roomInfo.get("Logo");
                if (logo != null) {
                    roomService.mainRoom.logo = logo.asLong();
                }
                refreshVisitList();
            } else if (roomId == subRoomId) {
                // A sub-room reply finishes setup: config is applied, the room service is told,
                // and video and gift loading begins in initNetworkAndGifts.
                applyRoomConfig(roomInfo);
                roomService.onRoomConfigUpdated();
                initNetworkAndGifts();
            }
        }
    }

    /**
     * A non-null anchor reports room entry only when moving from no anchor, shares the anchor with
     * red-packet and anchor-state managers, loads or queries the avatar, queries follow state and
     * gifts, and refreshes plugins. A null anchor clears the follow button, loading overlay,
     * ranking and video view. Both paths refresh anchor selection and tabs.
     */
    private void setCurrentAnchor(AnchorInfo anchor) {
        if (anchor != null) {
            if (currentAnchor == null) {
                // Sent only on the transition from no anchor, so switching between anchors does
                // not count as a new room entry.
                new ReportBuilder().setAction("room_in").put("result", "0").put("roomid", anchor.roomId)
                        .put("sub_room_id", anchor.subRoomId).put("anchor", anchor.uin).send();
            }
            currentAnchor = anchor;
            RedPacketManager.getInstance().currentAnchor = currentAnchor;
            AnchorStateManager.getInstance().setAnchorUin(currentAnchor.uin);
            AnchorStateManager.getInstance().refreshAnchorState(currentAnchor.uin);
            subscribeButton.setVisibility(View.VISIBLE);
            vodPluginImage.setVisibility(View.VISIBLE);
            // Without an avatar URL the user info is queried and accountListener later loads a
            // 156-pixel image; with one, an 80-pixel avatar is loaded directly.
            if (anchor.headUrl == null) {
                long[] uins = {anchor.uin};
                long roomId = 0L;
                RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
                if (roomService != null) {
                    // The query uses the sub-room id when the room service exists, otherwise 0.
                    roomId = roomService.subRoom.roomId;
                }
                UserService userService = (UserService) ServiceLocator.getInstance().get("user_service");
                if (userService != null) {
                    // The observer is added before the query so that a fast reply is not missed,
                    // and removed again if the query could not be sent.
                    NotificationCenter.getInstance().addObserver(UserInfoEvent.class, accountListener);
                    if (!userService.queryUserInfo(roomId, uins)) {
                        NotificationCenter.getInstance().removeObserver(UserInfoEvent.class, accountListener);
                    }
                }
            } else {
                ImageLoader.getInstance().displayImage(
                        ResourceUrls.getAvatarUrl(currentAnchor.headUrl, 80, currentAnchor.headVersion),
                        anchorBlurBackground,
                        ImageOptionsUtils.withDefaultImage(R.drawable.anchor_default_head));
            }
            if (!currentAnchor.followed) {
                subscribeButton.setText(getResources().getString(R.string.follow));
            } else {
                subscribeButton.setText(getResources().getString(R.string.has_followed));
            }
            subscribeButton.setSelected(currentAnchor.followed);
            host.onAnchorChanged(anchor);
            // 刷新关注状态
            long anchorUin = anchor.uin;
            RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
            if (roomService == null) {
                Logger2.warn(TAG, "none room service instance, refreshAnchorSubscribed failed");
            } else {
                AnchorService anchorService = (AnchorService) ServiceLocator.getInstance().get("anchor_service");
                if (anchorService == null) {
                    Logger2.warn(TAG, "none anchor service instance, refreshAnchorSubscribed failed");
                } else {
                    // Same pattern for follow state: register first, then drop the observer when
                    // queryFollowState reports that nothing was sent.
                    NotificationCenter.getInstance().addObserver(AnchorFollowEvent.class, anchorFollowListener);
                    if (!anchorService.queryFollowState(anchorUin, roomService.subRoom.roomId)) {
                        NotificationCenter.getInstance().removeObserver(AnchorFollowEvent.class, anchorFollowListener);
                    }
                }
            }
            contributionData.setAnchor(anchor.uin, anchor.roomId, anchor.subRoomId);
            // Gift queries need a ready room, so in landscape the gift-rank entry is hidden
            // instead of queried.
            if (isRoomReady()) {
                GiftService.getInstance().queryAnchorGifts(currentAnchor.uin);
            } else {
                setGiftRankVisibility(View.GONE);
            }
            refreshPlugins();
        } else {
            currentAnchor = null;
            // A pending follow reply is discarded because there is no anchor left to apply it to.
            NotificationCenter.getInstance().removeObserver(SubscribeEvent.class, subscribeListener);
            host.onAnchorChanged((AnchorInfo) null);
            subscribeButton.setVisibility(View.GONE);
            vodPluginImage.setVisibility(View.GONE);
            hideLoading();
            contributionData.clear();
            // The background image replaces the video view so the last frame is not left on
            // screen.
            videoBackground.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            refreshPlugins();
        }
        AnchorSelectionManager.getInstance().refresh();
        if (tabLayout != null) {
            tabLayout.refresh();
        }
    }

    /**
     * Room config changes are applied only for this fragment's sub room; changes for other rooms
     * are ignored.
     */
    private void onRoomInfoChange(Map<String, Object> roomInfo) {
        Logger2.verbose(TAG, "onRoomInfoChange");
        long roomId = (Long) roomInfo.get("RoomId");
        ServiceLocator.getInstance().get("room_service");
        if (roomId == subRoomId) {
            applyRoomConfig(roomInfo);
        }
    }

    /**
     * Closes the input bar in both the bottom-bar controller and the plugin host, each only if
     * present.
     */
    private void hideInputBar() {
        Logger2.verbose(TAG, "hideInputBar()");
        LiveBottomBarController controller = tabLayout.getLiveBottomBarFragment();
        if (controller != null) {
            controller.hideInputBar();
        }
        if (pluginHost != null) {
            pluginHost.hideInputBar();
        }
    }

    /**
     * Shuts the shared manager down and detaches the holder and anchor so no further frames reach
     * this fragment. It does not set videoStopped; its callers do that.
     */
    private void stopVideo() {
        Logger2.info(TAG, "avnetwork stop");
        videoBackground.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        VideoService videoService = (VideoService) ServiceLocator.getInstance().get("video_service");
        if (videoService != null && videoService.videoManager != null) {
            VideoManager manager = videoService.videoManager;
            manager.shutdown();
            manager.setViewHolder(null);
            manager.setAnchorInfo(null);
        }
    }

    private void registerVideoStateListener() {
        // The observer is added only when a video service is registered; otherwise no video state
        // will be delivered.
        if ((VideoService) ServiceLocator.getInstance().get("video_service") != null) {
            NotificationCenter.getInstance().addObserver(VideoStateEvent.class, videoStateListener);
        }
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingBlock.setVisibility(View.VISIBLE);
        // The loading text is a fixed string shown for every load.
        loadingText.setText("视频加载中");
    }

    @Override
    public void onChatEvent(ChatEvent event) {
        uiHandler.obtainMessage(MSG_ROOM_MESSAGE, event).sendToTarget();
    }

    /**
     * Shows an enter effect when a visible user joins. Hidden users are skipped. The effect
     * receives a page address formatted with the user's level plus the interact block's position
     * and size converted to dp, and the user's uin, nickname and level.
     */
    private final class AnchorCardListener implements LiveRoomManager.Listener {
        @Override
        public void onUserEnter(final LiveRoomManager.UserInfo anchorInfo) {
            if (anchorInfo.isHidden()) {
                return;
            }
            Map<String, String> data = new HashMap<String, String>();
            String url = String.format("http://live.example/mobile/play/enter_%d.html?_bid=BID_PLACEHOLDER",
                    anchorInfo.level);
            data.put("url", url);
            Context context = rootView.getContext();
            // Coordinates are converted to dp because the enter-effect data is laid out in dp
            // units rather than pixels.
            data.put("top", String.valueOf(DisplayUtils.pxToDp(context, interactBlock.getTop())));
            data.put("left", String.valueOf(DisplayUtils.pxToDp(context, interactBlock.getLeft())));
            data.put("height", String.valueOf(DisplayUtils.pxToDp(context, interactBlock.getHeight())));
            data.put("width", String.valueOf(DisplayUtils.pxToDp(context, interactBlock.getWidth())));
            data.put("uin", String.valueOf(anchorInfo.uin));
            data.put("nick_name", anchorInfo.nick);
            data.put("level", String.valueOf(anchorInfo.level));
            bannerAnimation.showEnterEffect(data);
        }

        @Override
        public void onUserListChanged(List<LiveRoomManager.UserInfo> guestInfoList) {
        }
    }

    /**
     * Set at the start of onDestroyView; the orientation runnable and the chat handlers check it
     * so they skip work once the view is torn down.
     */
    private boolean destroyed = false;

    @Override
    public void onPause() {
        super.onPause();
        // The GL surface view must be paused and resumed with the fragment so its render thread
        // follows the lifecycle.
        videoView.onPause();

        if (pushableWebView != null) {
            pushableWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.onResume();

        if (pushableWebView != null) {
            pushableWebView.onResume();
        }

        if (contributionRankView != null) {
            contributionRankView.setFragmetStopState(false);
        }
        // Adds roomListener again; onCreateView already added it, and onDestroy removes it.
        LiveRoomManager.getInstance().addListener(roomListener);
        // Orientation is applied from a runnable posted through ThreadManager; the destroyed flag
        // skips it if the view has been torn down by the time it runs.
        ThreadManager.getInstance().postLogic(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    applyOrientation(getResources().getConfiguration().orientation);
                }
            }
        });

        // Any leftover fragment tagged dialog, such as the Wi-Fi prompt, is removed on every
        // resume.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the stopped stream when an anchor exists and playback is not held back;
        // MSG_RESUME_VIDEO also cancels a stop still queued from onStop.
        if (!fetchPending && currentAnchor != null) {
            uiHandler.sendEmptyMessage(MSG_RESUME_VIDEO);
        }

        // The watcher is created once and then enabled on each start, and disabled again in
        // onStop.
        if (orientationWatcher == null) {
            orientationWatcher = new OrientationWatcher(getContext());
        }
        orientationWatcher.enable();

        // chatAdapter is built in onActivityCreated, which the fragment lifecycle runs before
        // onStart.
        chatAdapter.onStart();

        LiveRoomManager.getInstance().resume();
    }

    @Override
    public void onStop() {
        Logger2.info(TAG, " VideoLiveRoomFragmentOld onStop()");
        super.onStop();
        LiveRoomManager.getInstance().pause();
        // Marks the fragment as stopped.
        stopped = true;
        if (!videoStopped) {
            // Posted with zero delay instead of stopping inline, so an onStart that follows before
            // it runs can cancel it through MSG_RESUME_VIDEO.
            uiHandler.sendEmptyMessageDelayed(MSG_STOP_VIDEO, 0);
        }
        // Closes the soft keyboard for whatever view has focus so it does not remain open over the
        // stopped screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getActivity() != null && getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        if (contributionRankView != null)
            contributionRankView.setFragmetStopState(true);

        chatAdapter.onStop();

        if (orientationWatcher != null) {
            orientationWatcher.disable();
        }
    }

    View rootView;

    /**
     * ARGB colour applied to the name and text of top contributors in chat.
     */
    private static int highlightColor = 0xffe6cf7e;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the shared report baseline each time a view is created.
        startTime = SystemClock.uptimeMillis();
        rootView = inflater.inflate(R.layout.fragment_live_room, container, false);
        View root = rootView;
        subscribeButton = (TextView) root.findViewById(R.id.btn_subscribe);

        giftRankView = root.findViewById(R.id.gift_rank);
        giftRankButton = (ImageView) root.findViewById(R.id.btn_gift_rank);
        giftRankText = (TextView) root.findViewById(R.id.tv_gift_rank);

        loadingProgress = (ProgressBar) root.findViewById(R.id.pb_loading_icon);
        loadingText = (TextView) root.findViewById(R.id.tv_loading_text);
        errorText = (TextView) root.findViewById(R.id.tv_error_text);
        loadingBlock = (LinearLayout) root.findViewById(R.id.ll_loading_state_block);
        videoViewBlock = (FrameLayout) root.findViewById(R.id.fl_video_view_block);
        videoView = (ShowGLSurfaceView) root.findViewById(R.id.iv_video);
        videoBackground = (ImageView) root.findViewById(R.id.iv_video_bkg);
        anchorBlurBackground = (BlurImageView) root.findViewById(R.id.iv_interact_bg);
        bottomBar = (ViewGroup) root.findViewById(R.id.rl_video_bottom_bar);
        vodPluginImage = (ImageView) root.findViewById(R.id.vod_plugin_image);
        interactBlock = (FrameLayout) root.findViewById(R.id.fl_interact_block);
        videoLockIcon = (ImageView) root.findViewById(R.id.iv_video_lock);
        frameDrawable = getResources().getDrawable(R.drawable.video_frame_bkg);
        contributionRankView = (HContributionRankView) root.findViewById(R.id.rank_view);

        tabLayout = (LiveRoomTabLayout) root.findViewById(R.id.fl_live_room_tab_layout);
        // Both animation helpers attach to the root view; applyOrientation shows them only in
        // portrait and onDestroy releases them.
        giftAnimation = new GiftAnimation(getContext(), (ViewGroup) root, "VideoLiveRoomAnimation");
        bannerAnimation = new BannerAnimation(getContext(), (ViewGroup) root, "VideoLiveRoomAnimation");

        // The controls receive uiHandler so they can post messages such as MSG_SHOW_CONFIG_PANEL
        // and MSG_REFRESH_PLUGINS.
        videoControls = new VideoControls(getContext(), (ViewGroup) root, uiHandler, getChildFragmentManager());

        globalNotify = new GlobalNotifyController(getActivity());
        roomListener = new AnchorCardListener();
        LiveRoomManager.getInstance().addListener(roomListener);
        // Clicks on all these views go to onClick, which distinguishes them by their String tags.
        subscribeButton.setOnClickListener(this);
        giftRankView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoBackground.setOnClickListener(this);
        vodPluginImage.setOnClickListener(this);
        videoLockIcon.setOnClickListener(this);

        if (contributionRankView != null) {
            contributionRankView.rankListener = new HContributionRankView.RankListener() {
                @Override
                public void onRankUpdated() {
                }
            };
        }

        // The ranking view and the tab layout share one contributionData, so updates from
        // setCurrentAnchor reach both.
        contributionRankView.init(getFragmentManager(), contributionData);
        tabLayout.setContributionData(contributionData);
        tabLayout.setFragmentManager(getChildFragmentManager());
        // tabLayout gets uiHandler so it can post messages such as MSG_HIDE_INPUT_BOX_OR_MSG back
        // to this fragment.
        tabLayout.setOutsideHandler(uiHandler);
        tabLayout.addTabListener(tabListener);

        comboPanel = new ComboPanel();
        // The combo panel is attached only when hosted by LiveRoomActivityOld; otherwise it exists
        // but is not attached to a view.
        if (getActivity() instanceof LiveRoomActivityOld) {
            comboPanel.attach(root);
        }
        // Starts the keyboard detection that layoutChangeListener performs.
        rootView.addOnLayoutChangeListener(layoutChangeListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes are normalised to portrait so the video height is always computed from the shorter
        // side.
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(getActivity());
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (screenWidth > screenHeight) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        // Three quarters of the width: a 1080 by 1920 screen gives 1080 * 3 / 4 = 810 pixels.
        videoHeight = screenWidth * 3 / 4;
        Logger2.verbose(TAG, "OnCreate ScreenWidth ScreenHeight mVideoHeight: " + String.valueOf(screenWidth) + " "
                + String.valueOf(screenHeight) + " " + videoHeight);

        BeaconReporter reporter = (BeaconReporter) ServiceLocator.getInstance().get("beacon_report");
        Map<String, String> map = new HashMap<String, String>();
        map.put("ScreenWidth ScreenHeight mVideoHeight: ", String.valueOf(screenWidth) + " " + String.valueOf(screenHeight)
                + " " + videoHeight);
        reporter.report("ScreenResolution", true, map);

        // A narrow screen of 300 pixels gives 225, so the block is given the 240-pixel minimum
        // instead.
        if (videoHeight >= 240) { // 视频区高度不低于240
            videoViewBlock.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    videoHeight));
        } else {
            videoViewBlock.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    240));
        }
        // Locks the activity to portrait, matching the orientation field's starting value.
        setPortrait();

        // Room-info observers are registered by notification name and removed by the same names in
        // onDestroy.
        NotificationCenter.getInstance().addObserver("RoomInfo", roomInfoListener);
        NotificationCenter.getInstance().addObserver("RoomInfoChange", roomInfoChangeListener);
        RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");

        if (roomService != null) {
            subRoomId = roomService.subRoom.roomId;
            RoomListService roomListService = (RoomListService) ServiceLocator.getInstance().get("roomlist_service");

            if (roomListService != null && roomListService.client != null) {
                int[] roomConfigNames = new int[]{106, 13, 114, 112};
                Logger2.verbose(TAG, "main room id = " + roomService.mainRoom.roomId);
                new ReportBuilder().setAction("room").put("res1", "query_main_room_info")
                        .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
            }
            RoomListService roomListService1 = (RoomListService) ServiceLocator.getInstance().get("roomlist_service");
            if (roomListService1 != null && roomListService1.client != null) {
                int[] roomConfigNames = new int[]{10, 109, 60, 13, 36, 38, 108, 37, 43, 32, 33, 34, 143};
                Logger2.verbose(TAG, "sub room id = " + roomService.subRoom.roomId);
                new ReportBuilder().setAction("room").put("res1", "query_sub_room_info")
                        .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
            }
        }
        new ReportBuilder().setAction("room").put("res1", "init_room_info")
                .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();

        RoomService roomService1 = (RoomService) ServiceLocator.getInstance()
                .get("room_service");
        if (roomService1 != null) {
            // The counter is reset before the listener is added, so counts from a previous room
            // are not reported to this one.
            roomService1.userCounter.reset();
            roomService1.userCounter.addListener(userCountListener);
        }

        new ReportBuilder().setAction("room").put("res1", "init_room_user_count")
                .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();

        // Created here rather than in onCreateView; onStart and onStop use it, and tabLayout
        // receives it below.
        chatAdapter = new ChatAdapter(getActivity());
        HummerConfig.setup(getActivity(), 1);

        LiveBottomBarController controller = this.tabLayout.getLiveBottomBarFragment();
        if (controller != null && controller.giftPanel != null) {
            // The gift panel doubles as the input bar controller, and a gift click closes the
            // keyboard and panels.
            inputBarController = controller.giftPanel;
            inputBarController.giftClickListener = new GiftPanel.OnGiftClickListener() {

                @Override
                public void onGiftClick(View view, Gift gift) {
                    hideKeyboardAndBack();
                }
            };

            inputBarController.stateListener = new GiftPanel.OnPanelStateListener() {
                @Override
                public void onPanelStateChanged(boolean isOpen) {
                }
            };

            inputBarController.giveGiftListener = new GiftPanel.OnGiveGiftListener() {

                @Override
                public void beginGiveGift() {
                }
            };
            new ReportBuilder().setAction("room").put("res1", "init_chat_message")
                    .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
        }
        tabLayout.setChatAdapter(chatAdapter);
        // Selecting tab 1 also triggers tabListener, which closes the keyboard and panels.
        tabLayout.selectTab(1);

        activityWebContainer = (ViewGroup) rootView.findViewById(R.id.activityWebViewContainer);
        chargePluginImage = (ImageView) rootView.findViewById(R.id.charge_plugin_image);
        rewardPluginImage = (ImageView) rootView.findViewById(R.id.reward_plugin_image);
        rewardNoticeContainer = (ViewGroup) rootView.findViewById(R.id.rewardNoticeContainer);

        // The reward notice draws into its container with images from the LuckDrawImageProvider.
        rewardNoticeController = new RewardNoticeController(rewardNoticeContainer, rewardNoticeProvider);

        rewardPluginImage.setOnClickListener(this);
        chargePluginImage.setOnClickListener(this);

        // Read once here; handleChatEvent copies it into each message it shows.
        contentInset = ChatLayoutUtils.getContentInset(getActivity());

        RoomService roomService3 = (RoomService) ServiceLocator.getInstance().get("room_service");
        if (roomService3 != null) {
            roomNotifier = roomService3.notifier;
            ListenerRegistry registry = (ListenerRegistry) roomNotifier;
            // Registering this fragment makes onChatEvent receive the room's chat events;
            // onDestroy removes it.
            registry.addListener(this);
            chatSession = new ChatSession(roomService3.subRoom.roomId, getActivity(), registry);
            if (pendingTask == null) {
                // The runnable is created once and reused, so onDestroy can remove the exact
                // instance from the executor.
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        registerVideoStateListener();
                    }
                };
            }
            final TaskExecutor executor = TaskExecutor.getInstance();
            // The video-state observer is registered only after a five-second delay.
            executor.postDelayed(pendingTask, 5000);

        }
        new ReportBuilder().setAction("room").put("res1", "init_chat")
                .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();
        scheduleToolbarHide();

        NotificationCenter.getInstance().addObserver(NetworkStateEvent.class, networkListener);

        // 监听来电状态
        NotificationCenter.getInstance().addObserver(PhoneStateEvent.class, phoneStateListener);

        // Background and foreground notification observers are skipped in plugin mode; onDestroy
        // applies the same check when removing them.
        if (!QTApp.getInstance().isPluginMode()) {
            NotificationCenter.getInstance().addObserver(AppBackgroundEvent.class,
                    notificationShowListener);
            NotificationCenter.getInstance().addObserver(AppForegroundEvent.class,
                    notificationCancelListener);
        }

        VoiceManager voiceManager = (VoiceManager) ServiceLocator.getInstance().get("voice_engine");
        // Voice starts unmuted as soon as the room is set up, unless voiceDisabled is set.
        if (voiceManager != null && !voiceDisabled) {
            voiceManager.remoteMuted = false;
            voiceManager.startVoice();
        }
        new ReportBuilder().setAction("room").put("res1", "start_voice")
                .put("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).send();

        long mainId;
        RoomService roomService2 = (RoomService) ServiceLocator.getInstance().get("room_service");

        if (roomService2 != null && roomService2.mainRoom != null) {
            mainId = roomService2.mainRoom.roomId;
        } else {
            // Without a main room, red packets are set up with main room id 0 and the missing
            // piece is reported as an error.
            String reason = roomService2 == null ? "room=null" : "room.mMainRoomInfo=null";
            new ErrorReportBuilder().setModule(TAG).setAction("init_hong_bao").put("res1", reason).send();
            mainId = 0;
        }
        RedPacketManager.getInstance().setRooms(mainId, subRoomId);

        Logger2.info(TAG, "mCurrentAnchor = " + currentAnchor);
        // The manager is given the current anchor, which is normally still null at this point;
        // setCurrentAnchor updates it later.
        RedPacketManager.getInstance().currentAnchor = currentAnchor;

        videoControls.init();

        // These observers are registered by event class alone and removed the same way in
        // onDestroy.
        NotificationCenter.getInstance().addObserver(giftCategoryListener);
        NotificationCenter.getInstance().addObserver(activityListener);
        NotificationCenter.getInstance().addObserver(webOpenListener);
        NotificationCenter.getInstance().addObserver(comboListener);
        NotificationCenter.getInstance().addObserver(chatMessageListener);
        LiveRoomManager.getInstance().setRoomId(subRoomId);
    }

    /**
     * Buckets the sensor angle into quarters: (0,45] and (315,360] give 0, (45,135] gives 1,
     * (135,225] gives 2 and (225,315] gives 3. Any other value, including exactly 0 and
     * ORIENTATION_UNKNOWN, gives 0. Example: 270 degrees gives 3.
     */
    private final class OrientationWatcher extends OrientationEventListener {
        public OrientationWatcher(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int actualVal = 0;
            if ((orientation > 0) && (orientation <= 45)) {
                actualVal = 0;
            } else if ((orientation > 45) && (orientation <= 135)) {
                actualVal = 1;
            } else if ((orientation > 135) && (orientation <= 225)) {
                actualVal = 2;
            } else if ((orientation > 225) && (orientation <= 315)) {
                actualVal = 3;
            } else if ((orientation > 315) && (orientation <= 360)) {
                actualVal = 0;
            } else {
                actualVal = 0;
            }

            deviceOrientation = actualVal;
        }
    }

    /**
     * Always hides the keyboard. If the bottom bar's extra panel is visible, its editor is
     * collapsed and a back press closes the panel; otherwise a visible bottom bar only collapses
     * its input view.
     */
    private void hideKeyboardAndBack() {
        UIUtil.hideKeyboard(getActivity(), bottomBar.getWindowToken());
        LiveBottomBarController lbb = tabLayout.getLiveBottomBarFragment();
        if (lbb != null && lbb.extraPanel != null && lbb.extraPanel.isVisible()) {
            lbb.extraPanel.panelView.editor.collapse();
            getActivity().onBackPressed();
        } else if (lbb != null && lbb.isVisible()) {
            lbb.inputView.collapse();
        }
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement RoomHost leaves host null.
            host = (RoomHost) activity;
        } catch (ClassCastException ex) {
            // 宿主未实现 RoomHost 时忽略
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the same layout switch that onResume schedules, so rotations handled by the
        // activity are applied at once.
        applyOrientation(newConfig.orientation);
    }

    /**
     * Does nothing when the orientation has not changed. Portrait restores chat, animations, the
     * gift-rank entry and the stacked layout; landscape hides them, removes the dialog fragment
     * and gives the layout weights to the interact block. The field is updated only at the end, so
     * calls made during the switch still see the old value.
     */
    private void applyOrientation(int newOrientation) {
        if (orientation != newOrientation) {
            if (inputBarController != null) {
                inputBarController.onOrientationChanged(newOrientation);
            }
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (comboPanel != null) {
                    comboPanel.onPortrait();
                }
                showChatPanel();
                ImageView contentImageView = (contentImageRef == null) ? null : contentImageRef.get();
                if (contentImageView != null) {
                    contentImageView.setVisibility(View.VISIBLE);
                }
                if (giftAnimation != null) {
                    giftAnimation.setVisible(true);
                }
                bannerAnimation.setVisible(true);
                // contributionVisibility holds the last visibility set through
                // setGiftRankVisibility, so portrait restores it instead of forcing the entry
                // visible.
                giftRankView.setVisibility(contributionVisibility);
                videoControls.setPortrait(true);
                // When the screen allows at least 240 pixels, the video block gets its computed
                // height and the interact block takes the rest; smaller screens share the space by
                // weights 2 and 3 instead.
                if (videoHeight >= 240) { // 视频区高度不低于240
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 3);
                    interactBlock.setLayoutParams(params);
                    LinearLayout.LayoutParams videobParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            videoHeight);
                    videoViewBlock.setLayoutParams(videobParams);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 3);
                    interactBlock.setLayoutParams(params);
                    LinearLayout.LayoutParams videobParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    videoViewBlock.setLayoutParams(videobParams);
                }
            } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (comboPanel != null) {
                    comboPanel.onLandscape();
                }
                hideChatPanel();
                chargePluginImage.setVisibility(View.INVISIBLE);
                rewardPluginImage.setVisibility(View.INVISIBLE);
                ImageView contentImageView = (contentImageRef == null) ? null : contentImageRef.get();
                if (contentImageView != null) {
                    contentImageView.setVisibility(View.INVISIBLE);
                }
                if (giftAnimation != null) {
                    giftAnimation.setVisible(false);
                }
                bannerAnimation.setVisible(false);
                videoControls.setPortrait(false);
                giftRankView.setVisibility(View.GONE);
                // Any open dialog fragment is removed on the way to landscape.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.commit();
                if (pluginHost != null) {
                    pluginHost.onLandscape();
                }
                // Landscape gives the interact block weight 10 and the video block weight 0 with
                // MATCH_PARENT heights.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 10);
                interactBlock.setLayoutParams(params);
                LinearLayout.LayoutParams videobParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                videoViewBlock.setLayoutParams(videobParams);

            }
            orientation = newOrientation;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection. If the field does not exist in the library in use, the
            // NoSuchFieldException is logged and nothing else changes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Logger2.error(TAG, e.getMessage());

        } catch (IllegalAccessException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Set before anything else so that posted runnables and handlers checking it stop touching
        // views that are being removed.
        destroyed = true;
        super.onDestroyView();
        rewardNoticeController.release();
        tabLayout.removeTabListener(tabListener);
    }


    @Override
    public void onDestroy() {
        if (wifiDialog != null) {
            // Clearing the button listeners stops a still-open Wi-Fi dialog from calling back into
            // this destroyed fragment.
            wifiDialog.setButtonListeners((View.OnClickListener) null, (View.OnClickListener) null);
        }
        // Queued toolbar, chat, play and stop messages are dropped so the handler does not act on
        // released views.
        uiHandler.removeMessages(MSG_HIDE_TOOLBAR);
        uiHandler.removeMessages(MSG_REFRESH_CHAT_LIST);
        uiHandler.removeMessages(MSG_PLAY_VIDEO);
        uiHandler.removeMessages(MSG_STOP_VIDEO);
        // Each observer added in onActivityCreated, setCurrentAnchor, initNetworkAndGifts or
        // onClick is removed here; removing one that was never added is assumed harmless by this
        // code.
        NotificationCenter.getInstance().removeObserver(AnchorFollowEvent.class, anchorFollowListener);
        NotificationCenter.getInstance().removeObserver(VideoStateEvent.class, videoStateListener);
        NotificationCenter.getInstance().removeObserver(FreeGiftEvent.class, freeGiftListener);
        NotificationCenter.getInstance().removeObserver(paidGiftListener);
        NotificationCenter.getInstance().removeObserver(NetworkStateEvent.class, networkListener);
        NotificationCenter.getInstance().removeObserver(PhoneStateEvent.class, phoneStateListener);

        if (!QTApp.getInstance().isPluginMode()) {
            NotificationCenter.getInstance().removeObserver(AppBackgroundEvent.class,
                    notificationShowListener);
            NotificationCenter.getInstance().removeObserver(AppForegroundEvent.class,
                    notificationCancelListener);
        }

        NotificationCenter.getInstance().removeObserver(giftCategoryListener);
        NotificationCenter.getInstance().removeObserver(activityListener);
        NotificationCenter.getInstance().removeObserver(webOpenListener);
        NotificationCenter.getInstance().removeObserver(comboListener);
        NotificationCenter.getInstance().removeObserver(chatMessageListener);
        NotificationCenter.getInstance().removeObserver("RoomInfo", roomInfoListener);
        NotificationCenter.getInstance().removeObserver("RoomInfoChange", roomInfoChangeListener);
        RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
        if (roomService != null) {
            roomService.userCounter.removeListener(userCountListener);
        }
        RoomService roomService1 = (RoomService) ServiceLocator.getInstance().get("room_service");
        if (roomService1 != null) {
            roomNotifier = roomService1.notifier;
            if (roomNotifier != null) {
                ((ListenerRegistry) roomNotifier).removeListener(this);
            }
        }
        if (chatSession != null) {
            chatSession.release();
        }

        NotificationCenter.getInstance().removeObserver(SubscribeEvent.class, subscribeListener);
        NotificationCenter.getInstance().removeObserver(RoomUserEvent.class, roomUserListener);
        NotificationCenter.getInstance().removeObserver(UserInfoEvent.class, accountListener);
        if (inputBarController != null) {
            inputBarController.giveGiftListener = null;
        }
        inputBarController = null;

        contributionRankView.rankListener = null;
        contributionData.release();

        // The quit report is sent only when an anchor was being watched and includes the message
        // count and milliseconds spent since the fragment was constructed.
        if (currentAnchor != null) {
            new ReportBuilder().setAction("room").put("res1", "room_quit")
                    .put("roomid", currentAnchor.roomId)
                    .put("sub_room_id", currentAnchor.subRoomId)
                    .put("anchor", currentAnchor.uin)
                    .put("msg_cnt", messageCount)
                    .put("stay_room_ts", System.currentTimeMillis() - enterTime).send();
        }

        if (giftAnimation != null) {
            giftAnimation.release();
        }
        giftAnimation = null;

        if (bannerAnimation != null) {
            bannerAnimation.release();
        }
        bannerAnimation = null;

        LiveRoomManager.getInstance().removeListener(roomListener);

        if (pluginHost != null) {
            pluginHost.release();
            pluginHost = null;
        }

        if (comboPanel != null) {
            comboPanel.release();
        }
        clearWebContainer();
        videoControls.release();

        RedPacketManager.getInstance().release();
        videoControls = null;
        // Shuts down the shared manager and detaches the holder, as stopVideo does, without
        // touching views.
        VideoService videoService = (VideoService) ServiceLocator.getInstance().get("video_service");
        if (videoService != null && videoService.videoManager != null) {
            VideoManager manager = videoService.videoManager;
            manager.shutdown();
            manager.setViewHolder(null);
            manager.setAnchorInfo(null);
        }
        videoViewHolder = null;

        host = null;

        if (contributionRankView != null) {
            contributionRankView.release();
        }

        // A registration task still queued is removed so it cannot add videoStateListener after
        // destruction.
        if (pendingTask != null) {
            final TaskExecutor executor = TaskExecutor.getInstance();
            executor.remove(pendingTask);
            pendingTask = null;
        }
        if (globalNotify != null) {
            globalNotify.release();
            globalNotify = null;
        }

        // The superclass call comes last, after all of this fragment's cleanup.
        super.onDestroy();
    }

    /**
     * Dispatches on the view's String tag, not its id; views without a String tag fall to the
     * default branch. Every click ends with hideKeyboardAndBack.
     */
    @Override
    public void onClick(View v) {
        String action = "";
        if (v.getTag() instanceof String) {
            action = (String) v.getTag();
        }
        switch (action) {
            case "btn_subscribe":
                // Follow and unfollow both register subscribeListener before sending and remove it
                // if the request was not sent; the report is sent whether or not the request went
                // out.
                if (currentAnchor != null) {
                    String reportName;
                    if (!currentAnchor.followed) {
                        AnchorInfo anchor = currentAnchor;
                        AnchorService anchorService = (AnchorService) ServiceLocator.getInstance()
                                .get("anchor_service");
                        if (anchorService == null) {
                            Logger2.warn(TAG, "none anchor service instance, subscribe failed");
                        } else {
                            NotificationCenter.getInstance().addObserver(SubscribeEvent.class, subscribeListener);
                            if (!anchorService.follow(anchor.uin)) {
                                NotificationCenter.getInstance().removeObserver(SubscribeEvent.class, subscribeListener);
                            }
                        }
                        reportName = "subscribe_anchor";
                    } else {
                        AnchorInfo anchor = currentAnchor;
                        AnchorService anchorService = (AnchorService) ServiceLocator.getInstance()
                                .get("anchor_service");
                        if (anchorService == null) {
                            Logger2.warn(TAG, "none anchor service instance, unsubscribe failed");
                        } else {
                            NotificationCenter.getInstance().addObserver(SubscribeEvent.class, subscribeListener);
                            if (!anchorService.unfollow(anchor.uin)) {
                                NotificationCenter.getInstance().removeObserver(SubscribeEvent.class, subscribeListener);
                            }
                        }
                        reportName = "cancel_subscribe_anchor";
                    }

                    if (currentAnchor != null) {
                        new ReportBuilder().setAction(reportName).put("roomid", currentAnchor.roomId)
                                .put("sub_room_id", currentAnchor.subRoomId)
                                .put("anchor", currentAnchor.uin).send();
                    }
                }
                break;
            // Tapping the video or its background toggles the toolbar, closes the gift panel,
            // shows or hides chat according to orientation and closes the keyboard.
            case "iv_video":
            case "iv_video_bkg":
                if (toolbarStatus == ToolbarStatus.SHOWED) {
                    hideToolbar();
                } else if (toolbarStatus == ToolbarStatus.DISMISSED) {
                    showToolbar();
                }
                if (inputBarController != null && inputBarController.isPanelShown()) {
                    inputBarController.hidePanel();
                    inputBarController.setPanelShown(false);
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showChatPanel();
                } else {
                    hideChatPanel();
                }
                hideKeyboardAndBack();
                break;
            // From portrait, the device reading 3 requests SCREEN_ORIENTATION_LANDSCAPE and any
            // other reading requests the reverse landscape; from landscape, the activity is locked
            // back to portrait.
            case "iv_full_screen": {
                String reportName = "";
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    hideKeyboardAndBack();
                    if (deviceOrientation == 3) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    reportName = "fullscreen_on";
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setPortrait();
                    reportName = "fullscreen_off";
                }
                if (currentAnchor != null) {
                    new ReportBuilder().setAction(reportName).put("roomid", currentAnchor.roomId)
                            .put("sub_room_id", currentAnchor.subRoomId)
                            .put("anchor", currentAnchor.uin).send();
                }
                break;
            }
            // The reward panel gets the space below the video block, or half the root height when
            // that block is absent.
            case "reward_plugin_image":
                if (pluginHost != null) {
                    int bottomSpace;
                    if (videoViewBlock != null) {
                        bottomSpace = rootView.getBottom() - videoViewBlock.getBottom();
                    } else {
                        bottomSpace = rootView.getBottom() / 2;
                    }
                    pluginHost.showRewardPanel(orientation, bottomSpace, currentAnchor);
                }
                break;

            case "charge_plugin_image":
                if (pluginHost != null) {
                    pluginHost.showChargePanel(orientation, currentAnchor);
                }
                break;
            case "gift_rank":
                if (pluginHost != null) {
                    pluginHost.showGiftRank(orientation, currentAnchor);
                }
                break;
            case "vod_plugin_image":
                if (pluginHost != null) {
                    pluginHost.showVodPanel(orientation, currentAnchor);
                }
                break;
            case "ll_input_area":
            case "iv_video_lock":
            case "btn_send_chat_msg":
            default:
                break;
        }
        hideKeyboardAndBack();
    }

    /**
     * Locks the activity to portrait; the resulting configuration change runs applyOrientation.
     */
    public void setPortrait() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The bottom check happens before adding, so it reflects where the user was before the list
     * grew. Scrolling is posted so it runs after the list has laid out the new rows.
     */
    private void refreshChatList(boolean needScrollBottom) {
        boolean shouldScroll = tabLayout.isAtBottom();
        chatAdapter.addMessages(chatMessages);
        chatMessages.clear();
        if (shouldScroll || needScrollBottom) {
            tabLayout.post(new Runnable() {

                @Override
                public void run() {
                    Logger2.error(TAG, "scrollBottom!");
                    tabLayout.scrollToBottom();
                }
            });
        }
    }

    /**
     * 注册礼物监听，按网络类型决定是否拉流，并查询礼物、记录访问
     */
    private void initNetworkAndGifts() {
        // Both gift observers are added here, when the sub-room info arrives, so gift messages
        // start only once the room is configured.
        NotificationCenter.getInstance().addObserver(FreeGiftEvent.class, freeGiftListener);
        NotificationCenter.getInstance().addObserver(paidGiftListener);
        if (!(Network.getInstance().hasAvailableNetwork())) {
            Logger2.info(TAG, "avnetwork video no network");
        } else {
            requestVideoUrl();
            // 是否wifi
            if (Network.getInstance().isWifiActive()) {
                Logger2.info(TAG, "avnetwork video wifi active");
                // On Wi-Fi with Wi-Fi playback disabled, the URL is still requested but playback
                // is blocked.
                if (!LiveStateController.wifiPlayEnabled) {
                    setPlaybackBlocked(true);
                }
            } else {
                if (!LiveStateController.mobilePromptShown) { // 首次使用移动网络时弹窗提示
                    // The first use of mobile data shows the dialog with autoPlay true and blocks
                    // playback until the user taps OK.
                    showWifiDialog(true);
                    LiveStateController.mobilePromptShown = true;
                    setPlaybackBlocked(true);
                } else {
                    if (!LiveStateController.mobilePlayEnabled) { // 未允许移动网络播放时禁止拉流
                        setPlaybackBlocked(true);
                    }
                }
            }
        }


        RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
        if (roomService != null) {
            // Gifts are queried only when the room has none cached, using the short ids of both
            // rooms.
            if (CollectionUtils.isEmpty(roomService.giftList)) {
                if ((GiftService) ServiceLocator.getInstance().get("gift_service") == null) {
                    Logger2.warn(TAG, "none gift service instance, queryGifts failed");
                } else {
                    GiftService.getInstance().queryGifts(roomService.mainRoom.shortId, roomService.subRoom.shortId, null);
                }
            }
            int roomIdValue;
            // The visit list keys rooms by the short id when it is positive; a short id of 0 falls
            // back to the room id cast to int.
            if (roomService.mainRoom.shortId > 0) {
                roomIdValue = roomService.mainRoom.shortId;
            } else {
                roomIdValue = (int) roomService.mainRoom.roomId;
            }
            // A visit is recorded only once the main room has a name.
            if (roomService.mainRoom.name != null) {
                VisitList visitList = (VisitList) ServiceLocator.getInstance().get("visit_list");
                if (visitList != null) {
                    visitList.setRoom(roomIdValue);
                    visitList.addVisit(roomIdValue, roomService.mainRoom.name, roomService.mainRoom.roomId);
                    visitList.save();
                }
            }
        }
    }

    /**
     * Same visit-recording rule as the end of initNetworkAndGifts, run when main-room info
     * arrives.
     */
    private static void refreshVisitList() {
        RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
        if (roomService != null) {
            int roomIdValue;
            if (roomService.mainRoom.shortId > 0) {
                roomIdValue = roomService.mainRoom.shortId;
            } else {
                roomIdValue = (int) roomService.mainRoom.roomId;
            }

            if (roomService.mainRoom.name != null) {
                VisitList visitList = (VisitList) ServiceLocator.getInstance().get("visit_list");
                if (visitList != null) {
                    visitList.setRoom(roomIdValue);
                    visitList.addVisit(roomIdValue, roomService.mainRoom.name, roomService.mainRoom.roomId);
                    visitList.save();
                }
            }
        }
    }


    /**
     * If a fragment tagged dialog is already added, it returns without showing another, so
     * repeated network events do not stack prompts; a stale, unadded one is removed first. The
     * dialog cannot be dismissed without choosing a button.
     */
    private void showWifiDialog(final boolean autoPlay) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            if (prev.isAdded()) {
                return;
            } else {
                ft.remove(prev);
            }
        }
        ft.addToBackStack(null);

        if (wifiDialog != null) {
            wifiDialog.close();
        }
        wifiDialog = new WifiDialog();

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoPlay the OK button requests the URL, starts voice and unblocks
                // playback; without it, it plays the current anchor. Either way it closes the
                // dialog and enables playback in the controller.
                if (autoPlay) {
                    requestVideoUrl();
                    VoiceManager voiceManager = (VoiceManager) ServiceLocator.getInstance().get("voice_engine");
                    if (voiceManager != null) {
                        voiceManager.remoteMuted = false;
                        voiceManager.startVoice();
                    }
                    setPlaybackBlocked(false);
                } else {
                    playAnchor(currentAnchor);
                }
                if (wifiDialog != null) {
                    wifiDialog.close(true);
                }
                if (liveStateController != null) {
                    liveStateController.setPlayEnabled(true);
                }
            }
        };

        // Cancel only closes the dialog and disables playback in the controller; a block set by
        // the caller stays in place.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiDialog != null) {
                    wifiDialog.close(true);
                }
                if (liveStateController != null) {
                    liveStateController.setPlayEnabled(false);
                }
            }
        };

        wifiDialog.setButtonListeners(okListener, cancelListener);
        wifiDialog.setCancelable(false);
        wifiDialog.show(ft, "dialog");

        Logger2.info(TAG, "avnetwork video only wifi, tell user");
    }

    /**
     * Copies each room-config property only when present, so absent keys keep their previous
     * values, then puts the room service back into the locator. SpeakDelayTime is read twice, and
     * the later int read is the value that remains.
     */
    private static void applyRoomConfig(Map<String, Object> config) {
        RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");

        PropertyValue speakMode = (PropertyValue) config.get("SpeakMode");
        if (speakMode != null) {
            roomService.config.speakMode = speakMode.asShort();
        }

        PropertyValue interval = (PropertyValue) config.get("Interval");
        if (interval != null) {
            roomService.config.speakInterval = (int) interval.asLong();
            // An interval of 0 becomes 300, so a zero from the server never disables the speaking
            // interval.
            if (roomService.config.speakInterval == 0) {
                roomService.config.speakInterval = 300;
            }
        }
        PropertyValue codecAbility = (PropertyValue) config.get("CodecAbility");
        if (codecAbility != null) {
            roomService.config.codecAbility = (int) codecAbility.asLong();
        }

        PropertyValue name = (PropertyValue) config.get("Name");
        if (name != null) {
            roomService.subRoom.name = name.toString();
        }
        PropertyValue flag = (PropertyValue) config.get("Flag");
        if (flag != null) {
            roomService.config.setFlag((int) flag.asLong());
        }

        PropertyValue textLenLimit = (PropertyValue) config.get("TextLenLimit");
        if (textLenLimit != null) {
            roomService.config.textLenLimit = textLenLimit.asInt();
        }

        PropertyValue iRoomCodeVoiceBan = (PropertyValue) config.get("SpeakDelayTime");
        if (iRoomCodeVoiceBan != null) {
            roomService.config.speakDelayTime = (int) iRoomCodeVoiceBan.asLong();
        }
        // 单用户禁言
        PropertyValue iRoomCodeTextBan = (PropertyValue) config.get("TextBan");
        if (iRoomCodeTextBan != null) {
            roomService.config.textBan = iRoomCodeTextBan.asBool();
        }
        // 单用户禁语音
        PropertyValue iRoomCodeVoiceBan1 = (PropertyValue) config.get("VoiceBan");
        if (iRoomCodeVoiceBan1 != null) {
            roomService.config.voiceBan = iRoomCodeVoiceBan1.asBool();
        }
        // （游客）全局禁言
        PropertyValue iRoomCodeNobodyBan = (PropertyValue) config.get("Tourist_Ban");
        if (iRoomCodeNobodyBan != null) {
            roomService.config.touristBan = iRoomCodeNobodyBan.asBool();
        }
        // （游客） 禁语音
        PropertyValue iRoomCodeNobodyVoiceBan = (PropertyValue) config.get("Tourist_VoiceBan");
        if (iRoomCodeNobodyVoiceBan != null) {
            roomService.config.touristVoiceBan = iRoomCodeNobodyVoiceBan.asBool();
        }
        // （游客） 禁文字
        PropertyValue iRoomCodeNobodyTextBan = (PropertyValue) config.get("Tourist_TextBan");
        if (iRoomCodeNobodyTextBan != null) {
            roomService.config.touristTextBan = iRoomCodeNobodyTextBan.asBool();
        }
        // （游客）不允许进入房间
        PropertyValue iRoomCodeNobodyTicketBan = (PropertyValue) config.get("Tourist_TicketBan");
        if (iRoomCodeNobodyTicketBan != null) {
            roomService.config.touristTicketBan = iRoomCodeNobodyTicketBan.asBool();
        }
        PropertyValue maxChatTimes = (PropertyValue) config.get("TextFrequency");
        if (maxChatTimes != null) {
            roomService.config.textFrequency = maxChatTimes.asInt();
        }
        PropertyValue iRoomCodeSpeakDelayTime = (PropertyValue) config.get("SpeakDelayTime");
        if (iRoomCodeSpeakDelayTime != null) {
            roomService.config.speakDelayTime = iRoomCodeSpeakDelayTime.asInt();
        }

        ServiceLocator.getInstance().set("room_service", roomService);
    }

    private static void requestVideoUrl() {
        ServiceLocator.getInstance().get("video_service");
    }

    /**
     * true stops playAnchor and the automatic resume paths; false re-enables them, and callers
     * then call playAnchor themselves when they want playback to start.
     */
    private void setPlaybackBlocked(boolean b) {
        this.videoStopped = b;
        this.fetchPending = b;
    }

    /**
     * Remembers the gift-rank visibility so portrait can restore it after landscape forces GONE.
     */
    private int contributionVisibility = View.GONE;

    private void setGiftRankVisibility(int visibility) {
        contributionVisibility = visibility;
        giftRankView.setVisibility(visibility);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadingBlock.setVisibility(View.GONE);
    }

    /**
     * 插件推送的自定义消息，加入聊天列表
     */
    private void handleCustomMessage(CustomMessage message) {
        // Custom messages are ignored after the view has been destroyed; the bottom check before
        // adding decides whether the list scrolls afterwards.
        if (message != null && !destroyed) {
            boolean atBottom = tabLayout.isAtBottom();
            chatAdapter.addCustomMessage(message);
            refreshChatList(atBottom);
        }
    }

    /**
     * The VOD image is hidden with INVISIBLE, and only when visible, so showChatPanel restores
     * exactly what this hid; an image set GONE for lack of an anchor stays GONE.
     */
    private void hideChatPanel() {

        if (vodPluginImage.getVisibility() == View.VISIBLE) {
            vodPluginImage.setVisibility(View.INVISIBLE);
        }
        if (tabLayout != null) {

            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Plugins are refreshed first so their visibility matches the current anchor and orientation
     * before the chat panel reappears.
     */
    final void showChatPanel() {
        refreshPlugins();
        if (vodPluginImage.getVisibility() == View.INVISIBLE) {
            vodPluginImage.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily builds one shared DisplayImageOptions with memory and disk caching and RGB_565
     * bitmaps, then returns that same instance on each call.
     */
    static final class DefaultImageOptions {
        private static DisplayImageOptions options = null;

        public static DisplayImageOptions defaultOptions() {
            if (options == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                builder.considerExifParams(false);
                options = builder
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            return options;
        }
    }

    DisplayImageOptions pluginImageOptions;

    /**
     * The tag holds the last requested URL, so a repeated call with the same URL does nothing and
     * a different URL replaces the request. The options are built once and fade images in over 200
     * ms after a 1 ms delay.
     */
    private void loadPluginImage(ImageView imageView, String url) {
        String cacheIconUrl = (String) imageView.getTag(R.id.image_url_tag_key);
        if (TextUtils.equals(cacheIconUrl, url)) {
            return;
        }
        imageView.setTag(R.id.image_url_tag_key, url);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (pluginImageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(null);
            builder.showImageForEmptyUri(null);
            builder.showImageOnFail(null);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.delayBeforeLoading(1);
            builder.displayer(new FadeInBitmapDisplayer(200));
            pluginImageOptions = builder.build();
        }
        imageLoader.displayImage(url, imageView, pluginImageOptions);
    }

    /**
     * Can run repeatedly: after the first call pushableWebView is null, so only the container is
     * hidden and emptied again.
     */
    private void clearWebContainer() {
        activityWebContainer.setVisibility(View.GONE);
        activityWebContainer.removeAllViews();
        if (pushableWebView != null) {
            pushableWebView.removeAllViews();
            pushableWebView.destroy();
        }
        pushableWebView = null;
    }

    /**
     * 根据充值和活动的数据，决定插件的显示与隐藏
     */
    public void updateOperActivity(OperActivityInfo data) {
        if (pluginHost != null) {
            pluginHost.setOperActivityInfo(data);
        }

        boolean shouldShowCharge = isRoomReady() && data != null && data.hasChargePlugin();
        boolean shouldShowReward = isRoomReady() && data != null && data.hasRewardPlugin();

        boolean shouldShowWeb = isRoomReady() && data != null && !TextUtils.isEmpty(data.getImageUrl());

        // 充值插件
        chargePluginImage.setVisibility(shouldShowCharge ? View.VISIBLE : View.GONE);
        rewardPluginImage.setVisibility(shouldShowReward ? View.VISIBLE : View.GONE);
        if (shouldShowWeb && null != data.getActivityUrl()) {
            String url = appendBannerParams(data.getActivityUrl());
            // If the container already holds the web view, only the URL check below runs.
            if (activityWebContainer.getChildCount() > 0 && activityWebContainer.getChildAt(0) instanceof PushableWebView) {
                Logger2.debug(TAG, "pushableWebView已经添加到容器中，只要加载最新的url就好了");
            } else {
                activityWebContainer.removeAllViews();
                if (pushableWebView == null) {

                    // The web view is created with the application context rather than the
                    // activity's.
                    Context applicationContext = activityWebContainer.getContext().getApplicationContext();
                    pushableWebView = new PushableWebView(applicationContext);

                    Account account = (Account) ServiceLocator.getInstance().get("account_service");
                    if (account != null) {
                        // Login info passes the session uin string and the session key, decoded
                        // with the default charset, or an empty string when there is no key.
                        byte[] skeyBytes = Account.getSkey();
                        String skey = skeyBytes != null ? new String(skeyBytes) : "";
                        pushableWebView.setLoginInfo(account.session.uinString, skey);
                        pushableWebView.syncCookies();
                    }
                    pushableWebView.setHorizontalScrollBarEnabled(false);
                    pushableWebView.setVerticalScrollBarEnabled(false);
                    pushableWebView.setJsBridgeListener(new PushableWebView.JsBridgeListener() {
                        @Override
                        public void onJsCall(String method, String params) {
                        }
                    });

                    pushableWebView = pushableWebView;
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                activityWebContainer.addView(pushableWebView, layoutParams);
                Logger2.debug(TAG, "pushableWebView还未添加到容器中，创建并添加");
            }
            // The tag holds the loaded URL, so repeated updates with the same data do not reload
            // the page.
            if (!TextUtils.equals((String) pushableWebView.getTag(), url)) {
                Logger2.debug(TAG, "pushableWebView: load url = " + url);
                pushableWebView.loadUrl(url);
                pushableWebView.setTag(url);
            }
            if (activityWebContainer.getVisibility() != View.VISIBLE) {
                activityWebContainer.setVisibility(View.VISIBLE);
            }
        } else {
            clearWebContainer();
        }
        if (shouldShowCharge) {
            loadPluginImage(chargePluginImage, data.getChargePluginIcon());
        }
        if (shouldShowReward) {
            loadPluginImage(rewardPluginImage, data.getRewardPluginIcon());
        }

    }

    /**
     * 给banner url追加主播和房间号参数
     */
    private String appendBannerParams(String bannerUrl) {
        boolean hasFragment = false;
        if (!TextUtils.isEmpty(bannerUrl)) {
            RoomService roomService = (RoomService) ServiceLocator.getInstance().get("room_service");
            if (roomService == null) {
                Logger2.debug(TAG, "pushableWebView: 为banner url添加参数时，room为空，返回原样url");
            } else {
                long accountUin = currentAnchor != null ? currentAnchor.uin : 0;
                long mainRoomId = roomService.mainRoom.roomId;
                long subRoomId = roomService.subRoom.roomId;
                String params = String.format("hostuin=%d&mainroomid=%d&subroomid=%d", accountUin, mainRoomId,
                        subRoomId);
                try {
                    URI bannerUri = new URI(bannerUrl);
                    String fragment = bannerUri.getFragment();
                    if (fragment != null) {
                        // The fragment is cut off before the query is handled so the parameters
                        // land inside the query, and it is re-added afterwards.
                        int fragmentStart = bannerUrl.lastIndexOf("#");
                        if (fragmentStart >= 0) {
                            bannerUrl = bannerUrl.substring(0, fragmentStart);
                            hasFragment = true;
                        }
                    }
                    String query = bannerUri.getRawQuery();
                    if (TextUtils.isEmpty(query)) {
                        // A URL already ending in a question mark gets the parameters directly,
                        // without a second question mark.
                        if (!bannerUrl.endsWith("?")) {
                            params = "?" + params;
                        }
                        bannerUrl += params;
                    } else {
                        if (query.endsWith("&")) {
                            params = query + params;
                        } else {
                            params = query + "&" + params;
                        }
                        // The raw query is the tail of the URL once the fragment is removed, so
                        // cutting its length off the end and appending the extended query replaces
                        // it in place.
                        bannerUrl = bannerUrl.substring(0, bannerUrl.length() - query.length()) + params;
                    }
                    if (hasFragment) {
                        bannerUrl += "#" + fragment;
                    }
                    return bannerUrl;

                } catch (URISyntaxException e) {
                } catch (Exception e) {
                }
                Logger2.debug(TAG, "pushableWebView: 为banner url添加参数时出错，返回原样url");
            }
        }
        return bannerUrl;
    }

    /**
     * 刷新插件，主要是控制插件的显示与隐藏
     */
    private void refreshPlugins() {
        if (currentAnchor == null) {
            if (rewardPluginImage != null) {
                rewardPluginImage.setVisibility(View.GONE);
                chargePluginImage.setVisibility(View.GONE);
                giftRankView.setVisibility(View.GONE);
                clearWebContainer();
            }
        } else {
            if (rewardPluginImage != null) {
                if (pluginHost != null) {
                    updateOperActivity(pluginHost.operActivityInfo);
                }
            }
        }

        if (pluginHost != null) {
            pluginHost.setAnchor(currentAnchor);
        }
    }

    /**
     * Routes chat events by type. Text messages are buffered and flushed in batches, gift messages
     * are added at once with optional highlighting, and red-packet messages scroll only for the
     * sender or a user already at the bottom.
     */
    private void handleChatEvent(ChatEvent event) {
        boolean delayable = false;
        ChatMessage message = (ChatMessage) event.content;
        Logger2.info(TAG, "handleChatEvent() event = " + event.type + "event.event=" + event.type + " isSelf:"
                + message.sender.isSelf);
        switch (event.type) {
            case 4097: {
                // 只处理来自房间或本地的非自己的文字消息
                if (event.source != 1 && event.source != 0 || event.source == 1 && message.sender.isSelf) {
                    break;
                }
                chatMessages.add(message);
                if (!message.sender.isSelf) {
                    delayable = true;
                }
                if (contributionData.isTopContributor(message.sender.uin)) {
                    message.nameColor = highlightColor;
                    message.textColor = highlightColor;
                }
                // 消息较少时合并刷新
                if (chatMessages.size() < 5 && delayable) {
                    if (!uiHandler.hasMessages(MSG_REFRESH_CHAT_LIST)) {
                        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT_LIST, 2000L);
                    }
                } else {
                    refreshChatList(message.sender.isSelf);
                }
                message.indent = contentInset;
                break;
            }
            case 8193:
                if (!destroyed) {
                    // Gift lines highlight only the name of a top contributor, while text lines
                    // highlight both name and text.
                    if (contributionData.isTopContributor(message.sender.uin)) {
                        message.nameColor = highlightColor;
                    }
                    message.indent = contentInset;
                    // Scrolls when the user was already at the bottom or sent the gift.
                    boolean scroll = tabLayout.isAtBottom() || message.sender.isSelf;
                    chatAdapter.addFreeGiftMessage(message);
                    refreshChatList(scroll);
                }
                break;
            case 8194:
                if (!destroyed) {
                    if (contributionData.isTopContributor(message.sender.uin)) {
                        message.nameColor = highlightColor;
                    }
                    message.indent = contentInset;
                    boolean scroll = tabLayout.isAtBottom() || message.sender.isSelf;
                    chatAdapter.addPaidGiftMessage(message);
                    refreshChatList(scroll);
                }
                break;
            case 8195: {
                Logger2.error(TAG, "红包消息展示 " + message.redPacket.toString());
                message.indent = contentInset;
                boolean atBottom = tabLayout.isAtBottom();
                chatAdapter.addRedPacketMessage(message);
                // Adds the message and then scrolls only for the sender or a user already at the
                // bottom, so someone reading older chat is not moved.
                if (!message.sender.isSelf && !atBottom) {
                    break;
                }
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.scrollToBottom();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * SHOWING and DISMISSING exist only within showToolbar and hideToolbar; between calls the
     * status is SHOWED or DISMISSED.
     */
    enum ToolbarStatus {
        SHOWING,
        DISMISSING,
        SHOWED,
        DISMISSED,
        NONE
    }

    /**
     * Implemented by the hosting activity, which receives anchor changes, online counts and
     * toolbar visibility changes from this fragment.
     */
    public interface RoomHost {
        void onAnchorChanged(AnchorInfo anchor);

        void updateUserCount(String count);

        void showToolbar();

        void hideToolbar();
    }

}
