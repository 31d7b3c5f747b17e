/*
 * Runs one room screen. onCreate reads the room identifiers from the launching intent, builds the
 * title bar, and adds the chat, input bar and host seat fragments plus either the truth-game or
 * the VIP-seats fragment. It also wires those fragments to one another through the host callbacks
 * the class implements. Room changes arrive through observers registered on the room's dating list
 * and truth-game controller; these swap the content fragment and toggle the flag view and auction
 * tips, and onDestroy releases them with the other listeners. Gift animation URLs from an event
 * bus play one at a time in an overlay web view. Leaving goes through a confirmation dialog, a
 * bounded quit retry and a delayed finish.
 */
package com.tencent.od.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.jungle.love.proto.nano.NoticeReadReq;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.fragment.memberlist.MemberListActivity;
import com.tencent.od.app.fragment.truthgame.QuestionActivity;
import com.tencent.od.app.fragment.truthgame.StarringUserView;
import com.tencent.od.app.fragment.truthgame.TruthActUserConverter;
import com.tencent.od.app.fragment.truthgame.TruthGameFragment;
import com.tencent.od.app.fragment.vipseats.HostSeatFragment;
import com.tencent.od.app.fragment.wait.WaitingListActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.notice.NoticeDialog;
import com.tencent.od.app.notice.NoticeFetcher;
import com.tencent.od.app.notice.NoticeFetcher$1;
import com.tencent.od.app.notice.NoticeFetcher$2;
import com.tencent.od.app.notice.NoticeProtocol;
import com.tencent.od.app.notice.NoticeProtocol$1;
import com.tencent.od.app.pk.PKManager;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.BaseIntState;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.app.gift2.GiftManager;
import com.tencent.od.app.fragment.emotion.InputBarFragment;
import com.tencent.od.app.fragment.chat.ChatFragment;
import com.tencent.od.app.fragment.chat.ChatChannelAdapter;
import com.tencent.od.app.fragment.chat.dialog.ChatFloatDialog;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.fragment.vipseats.VipSeatsFragment;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.fragment.truthgame.AuctionTipsFragment;
import com.tencent.od.app.fragment.truthgame.TruthGameController;
import com.tencent.od.app.fragment.miniprofilecard.MiniProfileCardFragment;
import com.tencent.od.app.fragment.sign.SignDialogWebFragmentFactory;
import com.tencent.od.app.qixiactivity.BannerController;
import com.tencent.od.app.qixiactivity.EntryIconController;
import com.tencent.od.app.qixiactivity.ActivityInfoManager;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.base.device.IntentExtras;
import com.tencent.od.base.widget.menu.PopupMenuItem;
import com.tencent.od.base.widget.menu.MenuItemFilter;
import com.tencent.od.base.widget.menu.MenuPopup;
import com.tencent.od.base.widget.menu.RecyclerPopupMenu;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.impl.RoomController;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.app.nowod.migrate.MigrateHelper$1;
import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.app.nowod.migrate.NowInfoProvider;
import com.tencent.od.app.nowod.migrate.NowInfoProvider$4;
import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;

import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;

/**
 * The activity implements the fragment and manager callback interfaces so those parts can reach
 * it. Callbacks find fragments by tag on each call instead of keeping references, so every lookup
 * quietly does nothing when the tagged fragment is not attached.
 */
public class ODRoomActivity extends TitleBarActivity implements UserStatusManager.CountListener, InputBarFragment.InputBarHost,
        ChatFloatDialog.DismissListener, ChatChannelAdapter.ChatHostListener, com.tencent.od.app.fragment.gift.DataChangeListener,
        StarringUserView.OnStarringUserClickListener, HostSeatFragment.HostChangeListener {

    private final String logTag = "ODRoomActivity";

    /**
     * Shown room number: it prefixes the bottom title and is the key for the cached-room lookup
     * that supplies the notice and member-count id.
     */
    private long roomShowNo;
    /**
     * Room id passed to every fragment, kernel lookup, report, observer registration and launched
     * screen.
     */
    long roomTrueId;
    private String roomName;
    /**
     * Makes the finish-activity event post only on the first window focus gain, not on every later
     * one.
     */
    private boolean focusHandled = false;

    private View contentRoot;
    private View content0Layout;
    private View chatInputPanel;
    private View bottomContentView;
    /**
     * Built in onCreate. onDestroy removes its layout listeners and nulls its views, so it must
     * not be used after destruction.
     */
    private InputBarPanel layoutHelper;
    private View truthGameFlagView;
    private OfflineWebView bannerWebView;
    private BannerController qixiHelper;

    private final float ratio = 0.52f;
    private int bottomContentHeight;
    private int titleBarHeight2;
    /**
     * Added to titleBarHeight2 to give InputBarPanel its top offset, for example 24px status bar
     * plus 48px title bar gives 72px.
     */
    private int statusBarHeight;

    private OfflineWebView giftAnimationWebView;
    /**
     * URLs that arrive while an animation is playing wait here. A concurrent queue is used because
     * event listeners add to it while the main thread polls it.
     */
    private final Queue<String> pendingAnimations = new ConcurrentLinkedQueue<>();
    /**
     * Set by playGiftAnimation and cleared by either the hide message or the JS finish callback.
     * While it is true, new URLs are queued instead of played.
     */
    private boolean animationPlaying;
    /**
     * One message code is used both to send and to remove the auto-hide message, so removeMessages
     * cancels any earlier pending hide.
     */
    private final int animationHideWhat = 1001;
    private boolean resumed = false;
    NoticeFetcher noticeManager;
    /**
     * Filled once in onCreate from the default display. playGiftAnimation uses its height to
     * bottom-align the animation view.
     */
    Point screenSize = new Point();

    /**
     * Starts from the controller's pendingState and follows onGameStateChanged afterward; it
     * matches the flag view's visibility.
     */
    private boolean truthGameShowing;

    /**
     * Created lazily on the first right click, so anything that touches it before then must check
     * for null, as noticeListener does.
     */
    private RoomOptionMenu optionMenu;
    /**
     * Mirrors the notice state onto the title bar's right dot and, once the menu exists, onto the
     * menu's red point.
     */
    private NoticeFetcher.NoticeCallback noticeListener = new NoticeFetcher.NoticeCallback() {
        @Override
        public final void onResult(boolean hasNotice) {
            setRightDotVisible(hasNotice);
            if (optionMenu != null) {
                optionMenu.setRedPointVisible(hasNotice);
            }
        }
    };
    private boolean notified = false;

    /**
     * Looks for the VIP-seats fragment first and the truth-game fragment second, then returns null
     * when neither is attached. Both fragments are put into the same container with replace, so
     * normally only one of them is found.
     */
    @Override
    public final GiftManager getChatManager() {
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("ODVipSeatsFragment");
        if (fragment instanceof VipSeatsFragment) {
            return ((VipSeatsFragment) fragment).listener;
        }
        fragment = mFragmentManager.findFragmentByTag("TruthGameFragment");
        if (fragment != null && fragment instanceof TruthGameFragment) {
            return ((TruthGameFragment) fragment).vipSeatManager;
        }
        return null;
    }

    /**
     * onFloatDismiss differs from this method: it forces ready to false instead of toggling it.
     * Nothing happens when the chat fragment is not attached.
     */
    @Override
    public final void resetPanels() {
        // The XOR flips ready on each call.
        Fragment fragment = getFragmentManager().findFragmentByTag("ODChatFragment");
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).ready ^= true;
        }
    }

    /**
     * It does not open a panel. It only scrolls the float dialog's list to the bottom, and only
     * when that dialog is attached and has a scroll listener.
     */
    @Override
    public final void showEmotionPanel() {
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("ODChatFloatDialog");
        if (fragment instanceof ChatFloatDialog) {
            ChatFloatDialog floatDialog = (ChatFloatDialog) fragment;
            if (floatDialog.scrollListener != null) {
                floatDialog.scrollListener.scrollToBottom();
            }
        }
    }

    /**
     * The order matters here. Intent extras are read before the room lookups. Observers are
     * registered before any fragment exists, so a mode change during setup still swaps the
     * content. setContentView comes before every findViewById. The chat, input and host fragments
     * share one transaction that is committed only after the content and auction fragments' own
     * transactions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ODLog.logEnterRoomTime("ODRoomActivity.onCreate");

        if (AppEnvironment.isTestMode()) {
            Log.i("ODPerf", "ODRoomActivity onCreate,time = " + System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // Posts the finish-activity event with no arguments. onWindowFocusChanged posts it once
        // more on the first focus gain.
        ODFacade.postEventWithArgs("event_finish_activity", (Object[]) null);

        KernelUtil.reportSimpleEvent("oncreateactivity", 0, "", "");

        Intent intent = getIntent();
        roomShowNo = IntentExtras.safeGetLongExtra(intent, "ROOM_SHOW_NO");
        roomName = IntentExtras.safeGetStringExtra(intent, "ROOM_NAME");
        roomTrueId = IntentExtras.safeGetLongExtra(intent, "room_true_id");
        String chatRoomId = IntentExtras.safeGetStringExtra(intent, "chatroomid");

        boolean showTruthGame = false;
        TruthGameController truthGameController = null;
        long hostId = 0;
        // When the room is null, no observers are registered, showTruthGame stays false so the VIP
        // seats are shown, and hostId stays 0.
        Room room = KernelUtil.getRoom(roomTrueId);
        if (room != null && room.getDatingList() != null) {
            room.getDatingList().getObManager().register(gameModeObserver);
            // Dating mode 1 selects the truth game. onModeChanged later uses the same value to
            // switch fragments.
            showTruthGame = room.getDatingList().getDatingMode() == 1;
            ODLog.debug("TruthGameRoomActivity", "RoomActivity->onCreate() : showTruthGame = " + showTruthGame);
            // The host id comes from the primary seat's user and stays 0 when that seat or its
            // user is missing.
            if (room.getDatingList().getPrimarySeat() != null && room.getDatingList().getPrimarySeat().getUser() != null) {
                hostId = room.getDatingList().getPrimarySeat().getUser().getUid();
            }
        }
        if (room != null && room.getTruthGame() != null) {
            truthGameController = room.getTruthGame();
            truthGameController.getObManager().register(truthGameObserver);
            TruthActUser user = truthGameController.currentPlayUser;
            // A pendingState of 1 makes the flag view visible below, just as a newState of 1 does
            // later in the game observer.
            truthGameShowing = truthGameController.pendingState == 1;
        }
        setContentView(R.layout.od_activity_room);
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Looks up the platform's status bar dimension by name and falls back to 0 when the
        // resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        bottomContentHeight = getResources().getDimensionPixelSize(R.dimen.od_activity_room_bottom_content_height);
        titleBarHeight2 = getResources().getDimensionPixelSize(R.dimen.title_bar_height);

        contentRoot = findViewById(R.id.content_root);
        content0Layout = (View) findViewById(R.id.content0_layout);
        chatInputPanel = (View) findViewById(R.id.chatAndInputBarPanel);
        bottomContentView = (View) findViewById(R.id.content_bottom);
        View mainContentView = (View) findViewById(R.id.content_main);
        // The panel gets the bottom area height and the top offset below the status and title
        // bars, and coordinates the bottom, chat-and-input and main content views.
        layoutHelper = new InputBarPanel(bottomContentView, chatInputPanel, mainContentView,
                bottomContentHeight, statusBarHeight + titleBarHeight2, this);

        truthGameFlagView = findViewById(R.id.truthGameOnFlagView);
        // Tapping the truth-game flag opens the question screen for this room.
        truthGameFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity.start(ODRoomActivity.this, roomTrueId);
            }
        });

        bannerWebView = (OfflineWebView) findViewById(R.id.annualCeremonyBanner);

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText(roomName == null ? "" : roomName);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        showTitleTop();
        showTitleRightIcon();
        setTitleBottomVisibility(View.VISIBLE);
        setTitleBarColor(getResources().getColor(R.color.app_title_bg_color));
        setRightButtonVisibility(View.VISIBLE);
        setRightIcon(R.drawable.od_room_option_menu_icon);
        setRightIcon2(R.drawable.od_room_sign_icon);

        contentRoot.setVisibility(View.VISIBLE);
        ODLog.logEnterRoomTime("显示房间内容(mContentRoot set VISIBLE)");
        if (AppEnvironment.isTestMode()) {
            Log.i("ODPerf", "进入房间成功 显示UI,time = " + System.currentTimeMillis());
        }

        // The room id of the cached room, not roomTrueId, keys the notice fetcher and the user
        // status manager here.
        Room curRoom = KernelUtil.getRoomManager().getCachedRoom(roomShowNo);
        long uin = curRoom.getRoomId();
        noticeManager = new NoticeFetcher();
        // Clears the notice flag and content whenever the fetcher holds a different room, so stale
        // content from another room is never shown.
        if (noticeManager.uin != uin) {
            noticeManager.uin = uin;
            noticeManager.hasNotice = false;
            noticeManager.content = "";
        }
        // Registers for server pushes and installs the callback before requesting the current
        // notice, so both the request reply and later pushes reach noticeListener.
        ODFacade.registerEventWithId("event_svr_push", 1, noticeManager.channelListener);
        noticeManager.callback = noticeListener;
        noticeManager.protocol.requestNotice(noticeManager.uin, new NoticeFetcher$1(noticeManager));
        final EmotionManager emotionMgr = ODFacade.getPlugin(EmotionManager.class);
        emotionMgr.roomId = roomTrueId;
        UserStatusManager userManager = UserStatusManager.getInstance(uin);
        // The contains check keeps this activity from being added twice to the shared listener
        // list.
        if (!userManager.countListeners.contains(this)) {
            userManager.countListeners.add(this);
        }
        // Shows the count known right now; later changes arrive through onCountChanged.
        setMemberCountTitle(roomShowNo, userManager.memberCount);

        try {
            FrameLayout webContainer = (FrameLayout) findViewById(R.id.web_layout);
            // Returning false from onTouchEvent, together with setClickable(false), lets touches
            // on the full-screen overlay reach the views beneath it.
            giftAnimationWebView = new OfflineWebView(this) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return false;
                }
            };
            giftAnimationWebView.setClickable(false);
            giftAnimationWebView.setJsBridgeListener(jsBridgeListener);
            giftAnimationWebView.setVisibility(View.GONE);
            // The alpha of 1 out of 255 gives an almost fully transparent background, so the room
            // stays visible behind the animation.
            giftAnimationWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            giftAnimationWebView.getSettings().setDatabaseEnabled(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webContainer.addView(giftAnimationWebView, params);
            // The URL listener is registered only when the web view setup finishes without an
            // exception. On failure the error is reported with the room id and no animations are
            // requested.
            ODFacade.registerEventWithId(TextInputEvent.eventName, 1, giftUrlListener);
        } catch (Exception e) {
            KernelUtil.reportEvent("RoomActivityWebView", roomTrueId, 0, 0, null, null);
        }

        // The PK manager gets its views before requestPkInfo runs, so the reply has somewhere to
        // render. onDestroy nulls these views again.
        View pkContainer = findViewById(R.id.pk_container);
        pkManager.containerView = pkContainer;
        pkManager.leftScoreView = (TextView) pkContainer.findViewById(R.id.left_score);
        pkManager.rightScoreView = (TextView) pkContainer.findViewById(R.id.right_score);
        pkManager.countdownView = (TextView) pkContainer.findViewById(R.id.left_time);
        pkManager.pkId = roomTrueId;
        pkManager.requestPkInfo();
        ODFacade.registerEventWithId("event_svr_push", 1, pkManager.pushListener);

        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // The tag checks keep fragments the FragmentManager has restored after recreation from
        // being added a second time.
        if (mFragmentManager.findFragmentByTag("ODChatFragment") == null) {
            ChatFragment chatFragment = ChatFragment.newInstance(roomTrueId, chatRoomId, hostId);
            transaction.add(R.id.content1, chatFragment, "ODChatFragment");
        }

        if (mFragmentManager.findFragmentByTag("ODInputBarFragment") == null) {
            InputBarFragment inputBarFragment = InputBarFragment.newInstance(roomTrueId);
            transaction.add(R.id.content_bottom, inputBarFragment, "ODInputBarFragment");
        }

        if (mFragmentManager.findFragmentByTag("ODHostSeatFragment") == null) {
            HostSeatFragment hostSeatFragment = HostSeatFragment.newInstance(roomTrueId);
            transaction.add(R.id.host_zone, hostSeatFragment, "ODHostSeatFragment");
        }

        // These helpers use their own transactions and commit at once, ahead of the outer
        // transaction built above.
        if (showTruthGame) {
            showTruthGameFragment();
        } else {
            showVipSeatsFragment();
        }

        truthGameFlagView.setVisibility(truthGameShowing ? View.VISIBLE : View.GONE);
        // A non-empty auction list built from the controller's users shows the tips fragment;
        // otherwise any existing tips fragment is removed.
        if (truthGameController != null && TruthActUserConverter.buildAuctionList(truthGameController.truthActUsers, false, 0L).size() > 0) {
            showAuctionSuccessFragment();
        } else {
            hideAuctionSuccessFragment();
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of these changes possibly not being restored.
        transaction.commitAllowingStateLoss();

        KernelUtil.reportSimpleEvent("inituifinish", 0, "", "");

        // The banner controller gets the banner web view, the room id and the starting host id;
        // onHostChanged keeps its host id current.
        qixiHelper = new BannerController(this, bannerWebView, roomTrueId, hostId);


        PaySwitchState switchState = PaySwitchState.getInstance();
        // Runs only when the balance transfer has not yet happened. After a 2000 ms delay it logs
        // in, and on a successful login with a positive balance and the iOS option supplied it
        // shows a two-choice dialog that is dismissed when either button is pressed.
        if (!switchState.transferred) {
            contentRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final LoginStatusHelper loginHelper = new LoginStatusHelper();
                    loginHelper.login(OdContextUtils.getApplication(), new LoginStatusHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean ret, String openId, String accessToken) {
                            if (ret) {
                                PaySwitchState switchState = PaySwitchState.getInstance();
                                if (switchState.balance > 0L && switchState.iosOptionSupplied) {
                                    CommonDialog dialog = CommonDialog.createWithTitle("花豆余额账户切换", "花样货币全新升级，安卓手机与苹果手机余额分离，请选择常用手机终端，将所有余额转入其中一方。\n请谨慎操作，选择后不可修改！", "转安卓手机", new CommonDialog.ButtonListener() {
                                        @Override
                                        public void onButtonClick(CommonDialog dialog) {
                                            dialog.dismissAllowingStateLoss();
                                            PaySwitchState.getInstance();
                                            new Object() {
                                            };
                                        }
                                    }, "转苹果手机", new CommonDialog.ButtonListener() {
                                        @Override
                                        public void onButtonClick(CommonDialog dialog) {
                                            dialog.dismissAllowingStateLoss();
                                            PaySwitchState.getInstance();
                                            new Object() {
                                            };
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "AccountTransferDialog");
                                } else {
                                    PaySwitchState.getInstance();
                                    new Object() {
                                    };
                                }
                            }
                        }
                    });
                }
            }, 2000L);
        }
        // The callbacks are chained: the query callback wraps the enter-room callback, which holds
        // this activity. The query is sent for the current user's uin, and then the go_room
        // migration step is reported.
        MigrateHelper$1 enterRoomCallback = new MigrateHelper$1(this);
        NowInfoProvider$4 queryCallback = new NowInfoProvider$4(enterRoomCallback);
        NowInfoProvider.sendNowQuery(Collections.singletonList(ODCore.getUin()), queryCallback, 1, false);
        MigrateReporter.reportMigrate("go_room", 0);
    }

    /**
     * The focusHandled flag limits the event post to the first time the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            ODFacade.postEventWithArgs("event_finish_activity", (Object[]) null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    MenuPopup signTipsPopup;
    /**
     * Shows the sign tips popup under the second title button while the stored flag is true, on
     * SDK levels above 15. The popup is built once, and its close button stores false, so later
     * attachments skip it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SharedPreferences preferences = getSharedPreferences("room", Context.MODE_PRIVATE);
        final boolean showSignTips = preferences.getBoolean("display_sign_tips", true);
        if (showSignTips && Build.VERSION.SDK_INT > 15) {
            try {
                if (signTipsPopup == null) {
                    signTipsPopup = new MenuPopup(this, R.layout.activity_sign_tips_layout) {
                        @Override
                        protected int getPopupWidth() {
                            // A fixed width of 164dp, converted to pixels for the current density.
                            return DensityUtils.dp2px(context, 164.0F);
                        }
                    };
                    signTipsPopup.contentView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences preferences = getSharedPreferences("room", Context.MODE_PRIVATE);
                            preferences.edit().putBoolean("display_sign_tips", false).apply();
                            signTipsPopup.dismiss();
                        }
                    });
                }
                // The popup is placed at -10dp horizontally and -8dp vertically relative to the
                // second right button. A BadTokenException, raised when the window cannot yet host
                // a popup, is swallowed so the screen keeps loading.
                signTipsPopup.show(rightButton2, -DensityUtils.dp2px(this, 10.0F), -DensityUtils.dp2px(this, 8.0F));
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * An exception from dismiss is reported rather than thrown, so super.onPause still runs.
     */
    @Override
    protected void onPause() {
        resumed = false;
        try {
            if (signTipsPopup != null) {
                signTipsPopup.dismiss();
            }
        } catch (Exception e) {
            ExceptionReporter.reportCaught(e);
        }
        super.onPause();
    }

    /**
     * Releases, roughly in reverse order, what onCreate set up: the PK manager, event listeners,
     * pending handler messages, notice state, the count listener, the popup, room observers,
     * layout listeners and the banner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The countdown is stopped and its future cancelled without interrupting a running tick,
        // and the refresh thread is shut down. The view references are then cleared so the PK
        // manager no longer holds this activity's views.
        PKManager pk = pkManager;
        pk.cancelCountdown();
        ODFacade.unregisterEvent("event_svr_push", pk.pushListener);
        ScheduledFuture countdownFuture = pk.refreshFuture;
        if (countdownFuture != null) {
            countdownFuture.cancel(false);
        }
        pk.scheduler.shutdown();
        pk.containerView = null;
        pk.leftScoreView = null;
        pk.rightScoreView = null;
        ODFacade.unregisterEvent(TextInputEvent.eventName, giftUrlListener);
        // Dropping the pending auto-hide message keeps the handler from touching the web view
        // after destruction.
        animationHandler.removeMessages(animationHideWhat);

        // Resets the shared fetcher fields to their empty values and detaches both the push
        // listener and the callback, so later notices do not reach this activity.
        if (noticeManager != null) {
            noticeManager.uin = 0L;
            noticeManager.hasNotice = false;
            noticeManager.content = "";
            ODFacade.unregisterEvent("event_svr_push", noticeManager.channelListener);
            noticeManager.callback = null;
        }

        UserStatusManager.getInstance(roomTrueId).countListeners.remove(this);

        // After the dismiss, the popup's views are nulled, so this popup instance cannot be shown
        // again.
        if (signTipsPopup != null) {
            if (signTipsPopup.isShowing()) {
                signTipsPopup.dismiss();
            }
            MenuPopup popup = signTipsPopup;
            popup.contentView = null;
            popup.popupWindow = null;
        }

        Room room = KernelUtil.getRoomManager().getRoom(roomTrueId);
        if (room != null && room.getTruthGame() != null) {
            room.getTruthGame().getObManager().unregister(truthGameObserver);
        }
        if (room != null && room.getDatingList() != null) {
            room.getDatingList().getObManager().unregister(gameModeObserver);
        }

        // Removes both layout listeners before dropping the panel's view references.
        InputBarPanel helper = layoutHelper;
        helper.mainContent.removeOnLayoutChangeListener(helper.inputBarListener);
        helper.inputBar.removeOnLayoutChangeListener(helper.mainContentListener);
        helper.mainContent = null;
        helper.chatContent = null;
        helper.inputBar = null;

        // Unregisters the banner's refresh listener and clears its web view content.
        if (qixiHelper != null) {
            BannerController banner = qixiHelper;
            ODFacade.unregisterEvent(ActivityInfoManager.Keys.TAG, banner.refreshListener);
            if (banner.webView != null) {
                banner.webView.clearView();
            }
        }
    }

    /**
     * Every call schedules its own delayed super.finish on the main looper 300 ms later.
     */
    @Override
    public void finish() {
        // 延迟退出房间
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ODRoomActivity.super.finish();
            }
        }, 300L);
    }

    /**
     * With roomId 12345 the title is "12345 | " followed by the formatted count string. A roomId
     * of 0 or less shows the count string alone.
     */
    private void setMemberCountTitle(long roomId, int count) {
        String countString = getString(R.string.od_mem_count, count);
        String title = (roomId > 0) ? (roomId + " | " + countString) : countString;
        setBottomTitle(title);
    }

    // 播放礼物动画
    protected final void playGiftAnimation(String sUrl, int duration) {

        if (giftAnimationWebView == null) {
            return;
        }
        animationPlaying = true;
        giftAnimationWebView.setVisibility(View.VISIBLE);

        giftAnimationWebView.loadCachedUrl(sUrl);
        int height = getResources().getDimensionPixelSize(R.dimen.gift_full_screen_animation_height);

        Rect rect = new Rect(0, 0, 0, 0);
        rect.top = screenSize.y - height;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftAnimationWebView.getLayoutParams();
        // Falls back to match-parent parameters when the view has none yet, so the margins can
        // still be applied.
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        giftAnimationWebView.setLayoutParams(params);
        // 如果duration为0，表示不自动隐藏动画界面，由webView控制何时隐藏
        if (0 != duration) {
            // 重置
            animationHandler.removeMessages(animationHideWhat);
            Message message = new Message();
            message.what = animationHideWhat;
            animationHandler.sendMessageDelayed(message, duration);
        }
    }

    /**
     * Plays a URL right away with a 10000 ms auto-hide when nothing is playing, and otherwise
     * queues it. Queued URLs later play with a 5000 ms auto-hide through playNextAnimation.
     */
    private final TextEventListener giftUrlListener = new TextEventListener() {
        @Override
        public final void onText(String sUrl) {
            if (animationPlaying) {
                pendingAnimations.add(sUrl);
            } else {
                ODLog.info("qiqili", "sUrl = " + sUrl);
                playGiftAnimation(sUrl, 10000);
            }
        }
    };

    /**
     * Handles the web page's animation/onFinshed call. It reports the report parameter from the
     * current URL's query, then hides and clears the view and starts the next queued animation.
     */
    private final IJsBridgeListener jsBridgeListener = new IJsBridgeListener() {

        @Override
        public final void onJsCall(String methodgroup, String methodname, Map<String, String> map) {
            if (methodgroup.equals("animation") && methodname.equals("onFinshed")) {
                String url = giftAnimationWebView.getUrl();
                // For "…?a=1&report=77" the split gives two parts, the parameters are "a=1" and
                // "report=77", and "77" is reported. A URL with more than one "?", or a report
                // value that itself contains "=", is not reported.
                if (url.contains("report=")) {
                    String[] arr = url.split("\\?");
                    if (arr.length == 2) {
                        String[] parameters = arr[1].split("&");
                        for (String parameter : parameters) {
                            if (parameter.startsWith("report=")) {
                                String[] key = parameter.split("=");
                                if (key.length == 2) {
                                    String fromid = key[1];
                                    KernelUtil.reportEvent("gift_animation_onFinshed", roomTrueId, 0, 0, fromid, "");
                                }
                            }
                        }
                    }
                }
                giftAnimationWebView.setVisibility(View.GONE);
                giftAnimationWebView.clearView();
                animationPlaying = false;
                playNextAnimation();
            }
        }
    };

    /**
     * Does nothing while an animation is playing or the queue is empty. Otherwise it plays the
     * oldest queued URL.
     */
    protected final void playNextAnimation() {
        if (animationPlaying) {
            return;
        }
        if (pendingAnimations.isEmpty()) {
            return;
        }
        String next = pendingAnimations.poll();
        playGiftAnimation(next, 5000);
    }

    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity. It
     * handles only the hide message, using the same teardown as the JS finish callback, and does
     * nothing when the web view was never created.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (giftAnimationWebView == null) {
                return;
            }

            if (msg.what == animationHideWhat) {
                animationPlaying = false;
                giftAnimationWebView.setVisibility(View.GONE);
                giftAnimationWebView.clearView();
                playNextAnimation();
            }
        }
    };

    /**
     * The menu key opens the custom popup instead. Returning false keeps the system options menu
     * from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        onRightClick();
        return false;
    }

    /**
     * Builds the three-item menu on first use and sets the red point from the fetcher's current
     * notice flag. Each call then toggles the popup: it dismisses the popup if showing, else shows
     * it at its anchor shifted 4dp left.
     */
    @Override
    public final void onRightClick() {
        if (optionMenu == null) {
            optionMenu = new RoomOptionMenu(this, rightButton);

            // 候场嘉宾按钮
            PopupMenuItem item0 = new PopupMenuItem(0, "候场嘉宾");
            optionMenu.addItem(item0);

            // 房间成员按钮
            PopupMenuItem item1 = new PopupMenuItem(1, "房间成员");
            optionMenu.addItem(item1);

            PopupMenuItem item2 = new PopupMenuItem(2, "房间公告");
            optionMenu.addItem(item2);
            optionMenu.setRedPointVisible(noticeManager.hasNotice);

            optionMenu.itemClickListener = new MenuItemFilter() {

                @Override
                public final boolean accept(PopupMenuItem item) {
                    switch (item.itemId) {
                        case 0:
                            // 候场嘉宾按钮跳转到候场嘉宾页面
                            WaitingListActivity.launch(ODRoomActivity.this, roomTrueId);
                            break;
                        case 1:
                            // 房间成员
                            KernelUtil.reportEvent("MemberListButtonClicked", roomTrueId, 0, 0, "", "");
                            Intent intent = new Intent(ODRoomActivity.this, MemberListActivity.class);
                            intent.putExtra("ROOM_ID", roomTrueId);
                            startActivity(intent);
                            break;
                        // Shows the notice dialog with the current content, positioned by the
                        // offset dimensions and the content view's measured width. It then clears
                        // the notice flag, sends the read request for the fetcher's room, and
                        // posts the fetcher's follow-up task 100 ms later on the main looper.
                        case 2: {
                            // 房间公告
                            ODRoomActivity activity = ODRoomActivity.this;
                            if (activity.noticeManager != null) {
                                NoticeDialog dialog = new NoticeDialog(activity, R.style.OD_Notice_Dialog);
                                dialog.setContent(activity.noticeManager.content);
                                dialog.setPosition(activity.getResources().getDimensionPixelSize(R.dimen.od_notice_x_offset),
                                        activity.getResources().getDimensionPixelSize(R.dimen.od_notice_y_offset),
                                        activity.findViewById(android.R.id.content).getMeasuredWidth());
                                dialog.show();
                                NoticeFetcher notice = activity.noticeManager;
                                notice.hasNotice = false;
                                NoticeProtocol protocol = notice.protocol;
                                long noticeRoomId = notice.uin;
                                NoticeReadReq request = new NoticeReadReq();
                                request.roomId = (int) noticeRoomId;
                                ODCSChannel.sendRequest(MessageNano.toByteArray(request), 1023,
                                        new NoticeProtocol$1(protocol));
                                new Handler(Looper.getMainLooper()).postDelayed(new NoticeFetcher$2(notice), 100L);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return false;
                }
            };
        }

        if (optionMenu.isShowing()) {
            optionMenu.dismiss();
        } else {
            RecyclerPopupMenu menu = optionMenu;
            menu.show(menu.anchor, -DensityUtils.dp2px(this, 4.0F), 0);
        }
    }

    /**
     * Replaces whatever is in content0, which removes the VIP-seats fragment. When the truth-game
     * tag is already present, or the activity is finishing, nothing happens.
     */
    private void showTruthGameFragment() {
        if (isFinishing()) {
            return;
        }

        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("TruthGameFragment");
        ODLog.debug("TruthOrDare", "showTruthGameFragment() -> truth game fragment exist ? " + (fragment != null));
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            TruthGameFragment truthGameFragment = TruthGameFragment.newInstance(roomTrueId);
            transaction.replace(R.id.content0, truthGameFragment, "TruthGameFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The mirror of showTruthGameFragment: it replaces the content with the VIP-seats fragment
     * unless that tag is already attached or the activity is finishing.
     */
    private void showVipSeatsFragment() {
        if (isFinishing()) {
            return;
        }
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("ODVipSeatsFragment");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            VipSeatsFragment seatsFragment = VipSeatsFragment.newInstance(roomTrueId);
            transaction.replace(R.id.content0, seatsFragment, "ODVipSeatsFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the auction tips fragment only once, keyed by its tag, and skips this while finishing.
     */
    private void showAuctionSuccessFragment() {
        if (isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("AuctionSuccessFragment");
        if (fragment == null) {
            AuctionTipsFragment auctionTipsFragment = AuctionTipsFragment.newInstance(roomTrueId);
            fragmentManager.beginTransaction().add(R.id.truthGameAuctionSuccessTipsContainer, auctionTipsFragment, "AuctionSuccessFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Removes the tips fragment when it is present; when it is absent, or the activity is
     * finishing, nothing happens.
     */
    private void hideAuctionSuccessFragment() {
        if (isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("AuctionSuccessFragment");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Posts to the main looper so the title update runs on the UI thread whatever thread reports
     * the count. The final count is captured for the runnable.
     */
    @Override
    public final void onCountChanged(final int count) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMemberCountTitle(roomShowNo, count);
            }
        });
    }

    /**
     * For the request code checked here with an OK result, the picked member's name and uid become
     * the input bar's reply target. A uid of 0 leaves the target unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 61153 && resultCode == Activity.RESULT_OK) {
            String memberName = data.getStringExtra("name");
            long memberId = data.getLongExtra("uid", 0L);
            if (memberId != 0L) {
                Fragment fragment = getFragmentManager().findFragmentByTag("ODInputBarFragment");
                if (fragment instanceof InputBarFragment) {
                    InputBarFragment inputBarFragment = (InputBarFragment) fragment;
                    inputBarFragment.replyToName = memberName;
                    inputBarFragment.replyToId = memberId;
                }
            }
        }

    }

    @Override protected final void handleBackPressed() {
        onLeftClick();
    }

    /**
     * Leaving is blocked while the room controller's state value is 1 or 3. A visible emotion
     * panel is closed first, which consumes the press. Debug or direct-exit builds leave without
     * asking; all other builds confirm through a dialog.
     */
    @Override
    public final void onLeftClick() {
        BaseIntState roomState = RoomController.getInstance();
        if (roomState.value == 1 || roomState.value == 3) {
            return;
        }

        Fragment fragment = getFragmentManager().findFragmentByTag("ODInputBarFragment");
        if (fragment instanceof InputBarFragment) {
            InputBarFragment inputBarFragment = (InputBarFragment) fragment;
            if (inputBarFragment.emotionPanel.getVisibility() == View.VISIBLE) {
                inputBarFragment.hideEmotionPanel();
                inputBarFragment.setInputMode(true);
                return;
            }
        }

        if (BoolConstants.DEBUG || BoolConstants.DIRECT_EXIT) {
            leaveRoom();
            return;
        }

        final CommonDialog dialog = CommonDialog.create(getString(R.string.od_notice_leave_room), getString(R.string.od_dialog_negative_confirm), new CommonDialog.ButtonListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                    leaveRoom();
                }
            }
        }, getString(R.string.od_dialog_negative_cancel), new CommonDialog.ButtonListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.showDialog(this);
    }


    /**
     * Releases the current dating process, then tries quitRoom up to five times. For example,
     * three failures followed by a success make four calls. The current room id is reset to 0 and
     * finish is called whether or not quitting succeeded.
     */
    final void leaveRoom() {
        boolean success = false;
        DatingProcess process = DatingProcess.current();
        if (process != null)
        {
            process.release();
        }
        RoomSession session = RoomSession.obtain(roomTrueId, RoomSession.getCurrentRoomId());
        int retrycount = 0;
        do {
            retrycount++;
            success = session.quitRoom();
        } while (!success && retrycount < 5);

        if (!success) {
            ODLog.error(logTag, "退出房间失败");
        }
        // reset to 0
        RoomSession.setCurrentRoomId(0L);
        finish();
    }

    /**
     * Changes to the play user are only logged; the game state and the user list drive the UI.
     */
    private TruthGameController.TruthGameListener truthGameObserver = new TruthGameController.TruthGameListener() {

        @Override
        public final void onPlayUserChanged(TruthActUser playUser) {
            ODLog.debug("TruthGameRoomActivity", "mTruthGameObserver->onPlayUserInfoUpdate() : playUser == null ? " + (playUser == null));
        }

        @Override
        public final void onGameStateChanged(int newState) {
            ODLog.debug("TruthGameRoomActivity", "mTruthGameObserver->onGameStateChange(), newState = " + newState);
            // State 1 shows the flag view. Any other state hides it and also removes the auction
            // tips.
            if (newState == 1) {
                truthGameShowing = true;
                truthGameFlagView.setVisibility(View.VISIBLE);
            } else {
                truthGameShowing = false;
                truthGameFlagView.setVisibility(View.GONE);
                hideAuctionSuccessFragment();
            }
        }

        @Override
        public final void onPlayUsersChanged(TruthActUser[] truthActUsers) {
            // Applies the same auction check as onCreate to each new user array.
            if (TruthActUserConverter.buildAuctionList(truthActUsers, false, 0L).size() > 0) {
                showAuctionSuccessFragment();
            } else {
                hideAuctionSuccessFragment();
            }
        }
    };

    private DatingList.DatingListListener gameModeObserver = new DatingList.DatingListListener() {

        // Mode 1 shows the truth game and any other mode shows the VIP seats. Each helper is a
        // no-op when its fragment is already attached.
        @Override
        public final void onModeChanged(int oldMode, int mode) {
            ODLog.debug("TruthGameRoomActivity", "收到模式变换通知：newMode = " + mode + ", oldMode = " + oldMode);
            if (mode == 1) {
                // 真心话大冒险
                showTruthGameFragment();
            } else {
                showVipSeatsFragment();
            }
        }

        @Override
        public final void onStageChanged(DatingList datingList, int newStage) {
        }

    };

    /**
     * Closes the chat float dialog through its notify path when it is attached.
     */
    @Override
    public final void onGiftClicked() {
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("ODChatFloatDialog");
        if (fragment instanceof ChatFloatDialog) {
            ChatFloatDialog floatDialog = (ChatFloatDialog) fragment;
            floatDialog.dismissAndNotify();
        }
    }

    /**
     * Hides the emotion panel, restores the emoji icon and forces the chat fragment's ready flag
     * to false.
     */
    @Override
    public final void onFloatDismiss() {
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag("ODInputBarFragment");
        if (fragment instanceof InputBarFragment) {
            InputBarFragment inputBarFragment = (InputBarFragment) fragment;
            inputBarFragment.emotionPanel.setVisibility(View.GONE);
            // The window resizes for the keyboard again once the panel is gone.
            inputBarFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputBarFragment.emotionImage.setImageResource(R.drawable.emoji);
        }

        fragment = mFragmentManager.findFragmentByTag("ODChatFragment");
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).ready = false;
        }
    }

    /**
     * Only users found on a seat in this room get a mini profile card. It uses
     * getSupportFragmentManager, unlike the rest of this class, which uses getFragmentManager.
     */
    @Override
    public final void onAvatarClick(long uin) {
        Seat seat = ThumbHelper.findSeatOfUserInRoom(roomTrueId, uin);
        if (seat != null) {
            IODUser user = KernelUtil.getUser(uin);
            MiniProfileCardFragment.newInstance(getSupportFragmentManager(), user, roomTrueId, seat.getSeatType(), seat.getNickname());
        }
    }

    /**
     * A null host counts as host id 0. The banner is reshown only when the id changes and it has a
     * current activity. The chat fragment always gets the new id, but its entry icon refreshes
     * only on a change.
     */
    @Override
    public final void onHostChanged(IODUser host) {
        long hostId = 0;
        if (host != null) {
            hostId = host.getUid();
        }
        if (qixiHelper != null) {
            BannerController banner = qixiHelper;
            if (banner.serverId != hostId) {
                BannerController.logInfo("host change, hostId = " + hostId);
                banner.serverId = hostId;
                if (banner.currentActivity != null) {
                    banner.showBanner(banner.currentActivity, false);
                }
            }
        }
        FragmentManager fm = getFragmentManager();
        ChatFragment chatFragment = (ChatFragment) fm.findFragmentByTag("ODChatFragment");
        if (chatFragment != null) {
            chatFragment.chatHostId = hostId;
            if (chatFragment.roomHelper != null) {
                EntryIconController entryIcon = chatFragment.roomHelper;
                if (entryIcon.secondId != hostId) {
                    entryIcon.secondId = hostId;
                    entryIcon.refresh(true);
                }
            }
        }
    }
    /**
     * Forwards the data change to the chat fragment when it is attached.
     */
    @Override
    public final void onDataChanged() {
        Fragment fragment = getFragmentManager().findFragmentByTag("ODChatFragment");
        if (fragment instanceof ChatFragment) {
            ((ChatFragment)fragment).onDataChanged();
        }
    }

    /**
     * The second right icon, set to the sign icon in onCreate, opens the sign web dialog.
     */
    @Override
    public final void onSecondRightClick() {
        new SignDialogWebFragmentFactory(this).show();
    }

    /**
     * Initialized with the field so it exists before onCreate wires it. onDestroy cancels its
     * countdown, shuts down its scheduler and clears its views.
     */
    private PKManager pkManager = new PKManager();
}
