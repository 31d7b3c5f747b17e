/*
 * Hosts the live room screen. It reads room and anchor ids from the launching Intent, hands them
 * to the VideoLiveRoomFragment in its layout, and keeps a RankInfo copy for the back-click report.
 * While the activity is alive it listens on NotificationCenter for kick-off errors and network
 * state: both observers are added in onCreate and removed in onDestroy. A back press first lets
 * the fragment close an open layer, leave landscape or hide the gift panel, and only otherwise
 * exits the room and finishes. Two seconds after creation, a delayed check may show a
 * balance-switch dialog driven by PaySwitchState.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.ErrorInfo;
import com.tencent.hy.kernel.net.StateEvent;
import com.tencent.hy.module.events.RoomActionService;
import com.tencent.hy.module.events.SessionClock;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hyodcommon.PaySwitchState;

public class LiveRoomActivity extends BaseFragmentActivity implements
        VideoLiveRoomFragment.OnRoomPageListener {
    /**
     * Shared RoomContext singleton, fetched once when the activity object is constructed.
     */
    public RoomContext roomContext = RoomContext.getInstance();
    /**
     * Set in onCreate only when a room or anchor id is present; it stays null when the activity
     * finishes early, which is why onBackPressed and getBottomBarController test it.
     */
    public VideoLiveRoomFragment liveRoomFragment = null;

    /**
     * Ids kept for the room_back_click report; null when onCreate finished without a room, and in
     * that case the report is skipped.
     */
    private RankInfo roomParams;

    /**
     * 监听被踢下线的通知
     */
    private TypedListener<ErrorInfo> kickOutListener = new TypedListener<ErrorInfo>(
            ErrorInfo.class) {
        @Override
        public void onEvent(ErrorInfo info) {
            // Only code 2 is acted on, and subCode is compared with room ids. A subCode of 0 is
            // accepted whatever the current room is, as is one equal to the current main or sub
            // room id. Example: with the current room 100 and sub room 200, subCodes 0, 100 and
            // 200 kick, and 300 is only logged.
            if (info.code == 2) {
                if (info.subCode == 0
                        || info.subCode == RoomContext.getInstance()
                                .getCurrentRoomId()
                        || info.subCode == RoomContext.getInstance()
                                .getSubRoomId()) {
                    // Posted to the main thread because the runnable shows a dialog through the
                    // fragment manager.
                    ThreadManager.getInstance().postMain(
                            new KickOffRoomRunnable(info));
                } else {
                    Logger2.info("LiveRoomActivity",
                            "rec ServerKickOffEvent, "
                                    + "but roomid not match. roomid:"
                                    + info.subCode);
                }
            }
        }

        // Exits the room, then shows an alert that cannot be cancelled and whose dismissal
        // finishes the activity. It uses the server's message and falls back to the room_kickoff
        // string when that message is empty.
        class KickOffRoomRunnable implements Runnable {
            final ErrorInfo info;

            KickOffRoomRunnable(ErrorInfo errorInfo) {
                info = errorInfo;
            }

            @Override
            public void run() {
                RoomActionService service = (RoomActionService) ServiceLocator
                        .getInstance().get("roomaction_service");
                if (service != null) {
                    service.exitRoom(true);
                }
                String message = info.message;
                if (TextUtils.isEmpty(message)) {
                    message = LiveRoomActivity.this
                            .getString(R.string.room_kickoff);
                }
                final CustomizedDialog dialog = SimpleDialogs.createAlertDialog(
                        LiveRoomActivity.this.getApplicationContext(), "提示",
                        message, "我知道了", null);
                dialog.setCancelable(false);
                dialog.setOnDismissListener(
                        new BaseDialogFragment.DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                // The dismiss listener is removed before finish so the dialog no
                                // longer refers back to it.
                                dialog.setOnDismissListener(null);
                                LiveRoomActivity.this.finish();
                            }
                        });
                dialog.show(LiveRoomActivity.this.getSupportFragmentManager(),
                        "kickout");
            }
        }
    };

    private TypedListener<StateEvent> networkListener = new TypedListener<StateEvent>(
            StateEvent.class) {
        @Override
        public void onEvent(StateEvent event) {
            // Only an inactive network state produces a toast, and none appears once the activity
            // is finishing.
            if (!event.active) {
                if (!LiveRoomActivity.this.isFinishing()) {
                    UIUtil.showToast(
                            getString(R.string.check_network), true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info("LiveRoomActivity", "onCreate");
        // The screen stays on for the whole room session; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Orientation is not fixed here, so the room can rotate; onBackPressed reads the
        // fragment's orientation to undo landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Registered before the Intent is parsed. Even when onCreate finishes early, onDestroy
        // still runs and removes both observers.
        NotificationCenter.getInstance().addObserver(kickOutListener);
        NotificationCenter.getInstance().addObserver(networkListener);
        Intent intent = getIntent();
        // Ids default to 0, which below means absent; anchorName falls back to a fixed phrase when
        // the extra is missing.
        long roomid = 0;
        long subroomid = 0;
        long anchorUin = 0;
        String anchorName = "";
        if (intent != null && intent.getExtras() != null) {
            Logger2.info("LiveRoomActivity", intent.getExtras().toString());
            Bundle extras = intent.getExtras();
            // Ids arrive as strings. roomid and subroomid are parsed in one try, so a malformed
            // roomid leaves both at 0. If only subroomid is malformed, roomid keeps its parsed
            // value. anchorUin is parsed on its own, so it survives a bad roomid. Example: roomid
            // "abc" with anchorUin "123" still enters the room by anchor.
            try {
                roomid = Long.valueOf(extras.getString("roomid", "0"));
                if (extras.containsKey("subroomid")) {
                    subroomid = Long
                            .valueOf(extras.getString("subroomid", "0"));
                }
            } catch (NumberFormatException e) {
                Logger2.info("LiveRoomActivity", e.toString());
            }
            try {
                anchorUin = Long.valueOf(extras.getString("anchorUin", "0"));
            } catch (NumberFormatException e) {
                Logger2.info("LiveRoomActivity", e.toString());
            }
            anchorName = extras.getString("anchorName", "你喜爱的");
            String entrance = extras.getString("entrance", "");
            // The entrance extra, empty by default, becomes the SessionClock singleton's label.
            SessionClock.getInstance().label = entrance;
        }

        Logger2.info(
                "LiveRoomActivity",
                "getData: roomid:" + roomid + " subroomid:" + subroomid
                        + " anchorUin:" + anchorUin + " anchorName:"
                        + anchorName);

        // Either id is enough to enter. With both at 0 the activity finishes before it inflates the
        // room, so no second fragment takes the seal containers or the room service's callback.
        if ((roomid != 0) || (anchorUin != 0)) {
            setContentView(R.layout.activity_live_room);
            // The fragment is declared in the layout, so it can be found only after
            // setContentView; its ids are assigned directly afterwards.
            liveRoomFragment = (VideoLiveRoomFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_live_room);
            liveRoomFragment.roomId = roomid;
            liveRoomFragment.anchorUin = anchorUin;
            // This RankInfo only carries the ids used by the back-click report.
            roomParams = new RankInfo();
            roomParams.mainRoomId = roomid;
            roomParams.subRoomId = subroomid;
            roomParams.uin = anchorUin;
        } else {
            Logger2.info("LiveRoomActivity",
                    "no usefull roomid and anchoruin, finish");
            this.finish();
            // Returning here keeps the pay-switch check from being scheduled for an activity that
            // is already finishing.
            return;
        }

        // Skipped once PaySwitchState reports the balance as transferred; otherwise the check runs
        // on the main thread after 2000 ms.
        if (!PaySwitchState.getInstance().transferred) {
            ThreadManager.getInstance().postMainDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have closed during the delay; isDestroyed exists
                            // only from API 17, hence the version guard.
                            if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                    && isDestroyed()))
                                return;
                            Account account = (Account) DefaultServiceLocator
                                    .getInstance().get("account_service");
                            String ticket = null;
                            if (account != null) {
                                byte[] bTicket = Account.getTicket();
                                if (bTicket != null) {
                                    ticket = new String(bTicket);
                                }
                            }
                            // A missing account service or a null ticket leaves ticket null and
                            // returns here, which also guarantees account is non-null for the uin
                            // line. The ticket bytes are decoded with the platform default
                            // charset.
                            if (ticket == null)
                                return;
                            String uin = String.valueOf(account.loginHelper.uin);
                            // The choice dialog appears only when the balance is positive and the
                            // other-platform option is supplied; each button dismisses it.
                            if (PaySwitchState.getInstance().balance > 0
                                    && PaySwitchState.getInstance().iosOptionSupplied) {
                                SimpleDialogs
                                        .createDialog(
                                                LiveRoomActivity.this,
                                                "花豆余额账户切换",
                                                "花样货币全新升级，安卓手机与苹果手机余额分离，请选择常用手机终端，将所有余额转入其中一方。\n请谨慎操作，选择后不可修改！",
                                                "转苹果手机", "转安卓手机",
                                                new CustomizedDialog.OnDialogButtonListener() {
                                                    @Override
                                                    public void onButtonClick(
                                                            Dialog dialog) {
                                                        dialog.dismiss();
                                                        final PaySwitchState state = PaySwitchState
                                                                .getInstance();
                                                    }
                                                },
                                                new CustomizedDialog.OnDialogButtonListener() {
                                                    @Override
                                                    public void onButtonClick(
                                                            Dialog dialog) {
                                                        dialog.dismiss();
                                                        final PaySwitchState state = PaySwitchState
                                                                .getInstance();
                                                    }
                                                })
                                        .show(LiveRoomActivity.this
                                                .getSupportFragmentManager(),
                                                "PaySwitchStateDialog");
                            } else {
                                final PaySwitchState state = PaySwitchState
                                        .getInstance();
                            }
                        }
                    }, 2000L);
        }
    }

    /**
     * super is not called, so nothing is written to outState; a recreated activity gets no saved
     * fragment state and reads its ids from the Intent again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // no state is saved
    }

    @Override
    protected void onDestroy() {
        Logger2.verbose("LiveRoomActivity", "onDestroy");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removes the observers added in onCreate, including after an early finish there.
        NotificationCenter.getInstance().removeObserver(kickOutListener);
        NotificationCenter.getInstance().removeObserver(networkListener);
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A back press is consumed in this order: an open room-change layer closes first, then
        // landscape returns to portrait, then an open gift panel hides. Only when none of these
        // applies does the room exit. Example: in landscape with the layer closed, one press locks
        // portrait and a later press may close the room.
        if (liveRoomFragment != null) {
            VideoLiveRoomFragment fragment = liveRoomFragment;
            RoomChangeRoomUIBlock overlayPanel = fragment.recBlock;
            boolean handled;
            if (overlayPanel.layerOpened) {
                overlayPanel.closeLayer(false);
                handled = true;
            } else if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragment.lockPortrait();
                handled = true;
            } else {
                LiveBottomBarController controller = fragment.getLiveBottomBarController();
                // hideGiftPanel's result says whether a panel was hidden; a null controller counts
                // as not handled.
                handled = controller != null && controller.hideGiftPanel();
            }
            if (handled)
                return;
        }
        Logger2.info("LiveRoomActivity", "onBackPressed");
        // The room is exited before super finishes the activity, then the click is reported with
        // the ids saved in onCreate.
        RoomActionService service = (RoomActionService) ServiceLocator
                .getInstance().get("roomaction_service");
        if (service != null) {
            service.exitRoom(true);
        }
        super.onBackPressed();
        if (roomParams != null) {
            new ReportBuilder().setAction("room_back_click")
                    .addParam("roomid", roomParams.mainRoomId)
                    .addParam("sub_room_id", roomParams.subRoomId)
                    .addParam("anchor", roomParams.uin).report();
        }
    }

    /**
     * @return the bottom bar controller, or null without a fragment
     */
    public LiveBottomBarController getBottomBarController() {
        if (liveRoomFragment == null)
            return null;
        return liveRoomFragment.getLiveBottomBarController();
    }
}
