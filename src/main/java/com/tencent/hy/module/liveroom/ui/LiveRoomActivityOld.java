/*
 * Hosts an older live-room screen: a header bar (back, anchor name, online count, menu, full
 * screen) over a video fragment declared in the layout. onCreate links the fragment, the menu
 * popup and the click handlers. The fragment then calls back through the RoomHost methods to
 * update room info, online count and header visibility. The room service pushes operation-activity
 * data back through onOperActivity once onRoomInfoChanged has registered this activity. Observers
 * and callbacks added during creation or room-info updates are detached again in onDestroy.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.AlertDialogBuilder;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.dialog.DialogDismissListener;
import com.tencent.hy.kernel.account.AccountEvent;
import com.tencent.hy.kernel.net.NetworkState;
import com.tencent.hy.module.anchor.RoomInfoDialog;
import com.tencent.hy.module.liveroom.anim.AnimationFactory;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.data.OperActivityListener;
import com.tencent.hy.module.liveroom.popup.LiveRoomMenuPopup;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.hy.module.roomaction.RoomActionService;

import java.lang.ref.WeakReference;

/**
 * Acts as the click handler for every header view, as the listener for operation-activity updates
 * from the room service, and as the host the video fragment reports to.
 */
@Deprecated
public class LiveRoomActivityOld extends BaseActivity implements View.OnClickListener
        , OperActivityListener
        , VideoLiveRoomFragmentOld.RoomHost {

    /**
     * 房间上下文
     */
    // TODO context可能需要用弱引用？
    public RoomContext roomContext = RoomContext.getInstance();

    /**
     * 头部bar
     */
    private LinearLayout headerBar;

    /**
     * 在线人数
     */
    private TextView userCountView;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 主播名称
     */
    private TextView anchorNameView;

    /**
     * 右上角的菜单按钮
     */
    private ImageView menuButton;

    /**
     * 全屏按钮
     */
    private ImageView fullScreenButton;

    /**
     * 菜单弹出控件
     */
    private LiveRoomMenuPopup menuPopup = null;

    /**
     * 视频Fragment
     */
    public VideoLiveRoomFragmentOld fragment = null;

    /**
     * 直播间信息
     */
    AnchorInfo roomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake for as long as the room is open; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);

        // This lookup has to come after setContentView, because the fragment is declared in the
        // inflated layout.
        fragment = (VideoLiveRoomFragmentOld) getSupportFragmentManager().findFragmentById(R.id.fragment_live_room);

        headerBar = (LinearLayout) findViewById(R.id.header_bar);
        userCountView = (TextView) findViewById(R.id.tv_room_user_count);
        anchorNameView = (TextView) findViewById(R.id.tv_anchor_name);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        backButton = (ImageView) findViewById(R.id.iv_back);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);

        // 右上角的菜单弹窗
        menuPopup = new LiveRoomMenuPopup(getApplicationContext());

        // All of these views share one handler, and onClick tells them apart by their String view
        // tag, not by view id.
        backButton.setOnClickListener(this);
        anchorNameView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        userCountView.setOnClickListener(this);
        // The popup also serves as the fragment's live-state controller, so the fragment and the
        // menu work on the same object.
        fragment.liveStateController = menuPopup;

        fullScreenButton.setOnClickListener(this);
        // Fragment只持有全屏按钮的弱引用
        if (fullScreenButton == null) {
            fragment.fullScreenViewRef = null;
        } else {
            fragment.fullScreenViewRef = new WeakReference<>(fullScreenButton);
        }
        // Turns menu actions into reports and into messages on the fragment's handler; it does
        // nothing while there is no fragment.
        menuPopup.listener = new LiveRoomMenuPopup.PopupListener() {
            @Override
            public void onVideoToggle(boolean state) {
                if (fragment != null) {
                    if (state) {
                        // 开启视频
                        fragment.videoDisabled = false;
                        // videoDisabled is cleared before the message is sent, so the fragment
                        // sees the new state when it handles message 8.
                        fragment.handler.sendEmptyMessage(8);
                        reportEvent("video_on");
                    } else {
                        // 关闭视频
                        fragment.videoDisabled = true;
                        // While the fragment is paused, only the flag is set and no messages are
                        // posted; message 7 goes into the queue ahead of message 4.
                        if (!fragment.paused) {
                            fragment.handler.sendEmptyMessageDelayed(7, 0L);
                            fragment.handler.sendEmptyMessage(4);
                        }
                        reportEvent("video_off");
                    }
                }
            }

            @Override
            public void onAccusation() {
                reportEvent("accusation");
            }

            private void reportEvent(String event) {
                // Reports are dropped until onRoomInfoChanged has supplied room info, because each
                // one is keyed by room id, sub-room id and anchor account.
                if (roomInfo != null) {
                    ReportBuilder builder = new ReportBuilder().event(event);
                    builder.put("roomid", roomInfo.roomId)
                            .put("sub_room_id", roomInfo.subRoomId)
                            .put("anchor", roomInfo.account)
                            .report();
                }
            }
        };

        // Leaves the orientation unlocked so the device can rotate; the fragment keeps its own
        // orientation and setPortrait switches back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // 注册监听
        NotificationCenter.getInstance().addObserver(accountListener);
        // Both observers are removed in onDestroy; the network observer is removed through the
        // overload that also takes its NotificationObserver type.
        NotificationCenter.getInstance().addObserver(networkListener);

    }

    /**
     * Undoes the registrations made in onCreate and onRoomInfoChanged before handing over to the
     * base class.
     */
    @Override
    protected void onDestroy() {
        Logger2.debug("LiveRoomActivityOld", "onDestroy");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 取消监听
        NotificationCenter.getInstance().removeObserver(accountListener);
        NotificationCenter.getInstance().removeObserver(NetworkState.class, networkListener);

        // 清除最后的回调
        LiveRoomService lrService = (LiveRoomService)
                ServiceLocator.getInstance().get("liveroom_service");
        if (lrService != null) {
            // The service only gets this reference in onRoomInfoChanged; clearing it stops
            // operation-activity updates from reaching a destroyed activity.
            lrService.operActivityListener = null;
        }

        // Stops any show or hide animation still running on the header.
        headerBar.clearAnimation();

        // popup
        if (menuPopup != null) {
            // The listener is dropped before dismissing, so the popup no longer routes actions
            // through this activity or its fragment.
            menuPopup.listener = null;
            menuPopup.dismiss();
        }
        menuPopup = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A view with no tag, or with a non-String tag, maps to an empty string and falls to the
        // default case.
        String tag = (view.getTag() instanceof String) ? (String) view.getTag() : "";
        switch (tag) {
            /**
             * 返回按钮
             */
            case "iv_back":
                onBackPressed();
                break;
            /**
             * 右上角的菜单按钮
             */
            case "iv_menu":
                // The popup opens offset to the right of the menu button and moved up by half its
                // height less 5 px; for example, a 40 px tall button gives a y offset of -20 + 5 =
                // -15.
                if (menuButton != null) {
                    int w = menuButton.getMeasuredWidth();
                    int h = menuButton.getMeasuredHeight();
                    menuPopup.showAsDropDown(menuButton, w, -(h / 2) + 5);
                } else {
                    // If there is no menu button, the popup is anchored at the header bar's right
                    // edge instead.
                    menuPopup.showAsDropDown(headerBar, headerBar.getWidth(), 0);
                }

                if (roomInfo != null) {
                    new ReportBuilder().event("menu_click")
                            .put("roomid", roomInfo.roomId)
                            .put("sub_room_id", roomInfo.subRoomId)
                            .put("anchor", roomInfo.account)
                            .report();
                }
                break;

            /**
             * 全屏按钮
             */
            case "iv_full_screen":
                if (fragment != null) {
                    // The full-screen click is handed to the fragment, which does the actual
                    // orientation switch.
                    fragment.onClick(view);
                }
                break;

            /**
             * 主播名称
             */
            case "tv_anchor_name":
                // 房间人数区域
            case "tv_room_user_count":
            case "ll_anchor_info":
                // The info dialog opens only in portrait, but the anchor_info_view report below is
                // sent in either orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                    if (roomInfo != null) {
                        Bundle args = new Bundle();
                        args.putBoolean("showLiveButton", roomInfo.showLiveButton);
                        args.putInt("argOnlineCount", roomInfo.onlineCount);
                        args.putString("argAnchorHead", roomInfo.anchorHead);
                        args.putString("argAnchorNickName", roomInfo.anchorNickName);
                        args.putLong("argAnchorHeadTimeStamp", roomInfo.headTimeStamp);
                        args.putLong("argAnchorAccount", roomInfo.account);
                        args.putLong("argRoomId", roomInfo.roomId);
                        // The bundle copies the cached room info, so the dialog shows the values
                        // from the most recent onRoomInfoChanged.
                        RoomInfoDialog.show(getFragmentManager(), args);
                    }
                }

                if (roomInfo != null) {
                    new ReportBuilder().event("anchor_info_view")
                            .put("roomid", roomInfo.roomId)
                            .put("sub_room_id", roomInfo.subRoomId)
                            .put("anchor", roomInfo.account)
                            .report();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 由VideoLiveRoomFragmentOld回调
     */
    @Override
    public final void onRoomInfoChanged(AnchorInfo roomInfo) {
        // The shared room context takes the new info but keeps its current room and sub-room ids,
        // which are also the ids passed to the service below.
        roomContext.update(roomInfo, roomContext.getRoomId(), roomContext.getSubRoomId());
        this.roomInfo = roomInfo;
        if (roomInfo == null) {
            // A null info shows a placeholder name in place of the anchor's nickname.
            anchorNameView.setText("当前无主播");
        } else {
            anchorNameView.setText(roomInfo.anchorNickName);
        }

        // 初始化活动接口信息
        LiveRoomService lrService = (LiveRoomService)
                ServiceLocator.getInstance().get("liveroom_service");
        if (lrService != null) {
            lrService.operActivityListener = this;
            // With no anchor, 0 is passed as the anchor uid, so the service is still initialised
            // for the room.
            long anchorUid = roomInfo == null ? 0 : roomInfo.account;
            lrService.initOperActivity(roomContext.getRoomId(), roomContext.getSubRoomId(), anchorUid);
        } else {
            Logger2.error("LiveRoomActivityOld", "initOperActivity lrService empty");
        }
    }

    /**
     * 由VideoLiveRoomFragmentOld回调
     */
    @Override
    public final void onOnlineCountChanged(String stat) {
        // The count string is shown exactly as the fragment sends it, after a fixed label.
        userCountView.setText("在线人数：" + stat);
    }

    /**
     * 显示页面头部
     */
    @Override
    public final void showHeaderBar() {
        // The header only becomes visible and comes to the front when the show animation ends.
        Animation showAnimation = AnimationFactory.createShowAnimation();
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerBar.setVisibility(View.VISIBLE);
                headerBar.bringToFront();
            }
        });

        // Any animation still attached is cleared first, so only the newest show or hide runs.
        headerBar.clearAnimation();
        headerBar.startAnimation(showAnimation);
    }

    /**
     * 隐藏页面头部
     */
    @Override
    public final void hideHeaderBar() {
        // The menu is dropped down from the header, so it is dismissed before the header hides.
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        Animation hideAnimation = AnimationFactory.createHideAnimation();
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the header's layout space, so the content below
                // does not shift.
                headerBar.setVisibility(View.INVISIBLE);
            }
        });

        headerBar.clearAnimation();
        headerBar.startAnimation(hideAnimation);
    }

    /**
     * The first of these to act consumes the back press: landscape to portrait, then the bottom
     * bar. Only if neither acts does the activity leave the room and close.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        if (fragment != null) {
            // 横屏时先切回竖屏，否则交给底部栏处理
            if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragment.setPortrait();
                handled = true;
            } else {
                LiveBottomBarController bottomBar = fragment.bottomBarHost.getLiveBottomBarFragment();
                // A missing bottom-bar fragment counts as not handled.
                handled = bottomBar == null ? false : bottomBar.handleBackPressed();
            }
        }
        if (!handled) {
            /**
             * 离开房间
             */
            RoomActionService roomActionService = (RoomActionService)
                    ServiceLocator.getInstance().get("roomaction_service");
            if (roomActionService != null) {
                // Leaving the room happens before super.onBackPressed, while the activity is still
                // in place.
                roomActionService.leaveRoom();
            }

            super.onBackPressed();
        } else {
            if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragment.setPortrait();
            }
        }

        // room_back_click is reported whether or not the press was consumed, as long as room info
        // is known.
        if (roomInfo != null) {
            new ReportBuilder().event("room_back_click")
                    .put("roomid", roomInfo.roomId)
                    .put("sub_room_id", roomInfo.subRoomId)
                    .put("anchor", roomInfo.account)
                    .report();
        }
    }

    @Override
    public final void onOperActivity(OperActivityInfo activity) {
        if (fragment != null) {
            // Called by the room service once onRoomInfoChanged has registered this activity; the
            // update is ignored while there is no fragment.
            fragment.updateOperActivity(activity);
        }
    }

    private NotificationObserver<NetworkState> networkListener = new NotificationObserver<NetworkState>(NetworkState.class) {
        @Override
        public final void onNotify(final Object arg) {
            final NetworkState data = (NetworkState) arg;
            // Only a loss of connection shows a toast; a restored connection produces no message.
            if (!data.connected) {
                UIUtil.showToast("请检查网络连接", true);
            }
        }
    };

    /**
     * 账号变更消息监听
     */
    private NotificationObserver<AccountEvent> accountListener = new NotificationObserver<AccountEvent>(AccountEvent.class) {
        @Override
        public final void onNotify(Object arg) {
            final AccountEvent event = (AccountEvent) arg;
            // 2: 被踢出房间
            if (event.type == 2) {
                // The leave, the dialog and the finish are all done inside one task run by the
                // shared executor.
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 清理退出房间
                        RoomActionService roomActionService = (RoomActionService)
                                ServiceLocator.getInstance().get("roomaction_service");
                        if (roomActionService != null) {
                            roomActionService.leaveRoom();
                        }
                        String message = event.message;
                        // If the event has an empty or null message, a default kick-out text is
                        // used.
                        if (TextUtils.isEmpty(message)) {
                            message = "你已被踢出该房间。";
                        }
                        // 弹框提示
                        final CustomizedDialog dialog = AlertDialogBuilder.build(getApplicationContext(), "提示", message, "我知道了", null);

                        // The dialog cannot be cancelled, so the user has to press its button to
                        // close it, which then finishes the activity.
                        dialog.setCancelable(false);
                        dialog.setDismissListener(new DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                // The listener is cleared before finishing, so finish() is called
                                // at most once for this dialog.
                                dialog.setDismissListener(null);
                                LiveRoomActivityOld.this.finish();    // 退出界面
                            }
                        });
                        // The dialog is shown with the "kickout" tag in this activity's support
                        // fragment manager.
                        dialog.show(getSupportFragmentManager(), "kickout");
                    }
                });
            }
        }
    };

}
