/*
 * A fragment that builds the live room's bottom bar (chat button, gift button and combo gift
 * strip) and swaps either the chat input fragment or the gift panel into containerId of
 * fragmentManager. Sending a gift runs a chain of checks: network, selected gift, anchor, then
 * balance. It then registers payResultListener and calls GiftService.sendPayGift. The
 * GiftStatistics event that follows unregisters that listener, reports the result, and either
 * toasts a failure message or refreshes the balance. A balance shortfall opens one charge dialog
 * at a time, which may launch payment. onCreateView registers the GiftInfoLite observer, and
 * onDestroyView removes both observers and clears the panel's link back to this controller.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.utils.PreferenceFlags;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.DismissListener;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.FlowerState;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.PayLauncher;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomOperativeBlock;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftInfoLite;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.room.gift.GiftStatistics;
import com.tencent.hyodcommon.util.GlobalFlags;

import java.util.Locale;

public class LiveBottomBarController extends Fragment implements View.OnClickListener {

    public CommonGiftView giftView;
    public FragmentManager fragmentManager;
    /**
     * Id of the container where the chat fragment and the gift panel replace each other; this
     * class reads it and fragmentManager but never assigns either, so clicks do nothing until
     * fragmentManager is set.
     */
    public int containerId;
    public GiftDialogFragment giftDialog;
    public RoomContext roomContext;
    /**
     * Chat input fragment, created eagerly in the constructor and recreated on a chat click if it
     * has been nulled.
     */
    public ChatControlFragment giftState;
    /**
     * Read by the gift panel through DialogChargeInterceptor; cleared in onDestroyView.
     */
    public ConditionCallback dialogCallback;
    private FrameLayout commonGiftFrame;
    /**
     * Kept so a second shortfall while the dialog is still showing does not open another one.
     */
    private CustomizedDialog chargeDialog;
    private View rootView;
    private ImageView giftButton;
    private View chatButton;
    /**
     * Gift picked in the combo strip; onSendGift, onComboFinished, onInsufficientBalance and
     * payResultListener all read this shared state.
     */
    private GiftItem selectedGift;
    private TextView giftTipsView;

    public LiveBottomBarController() {
        giftState = new ChatControlFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查是否有更新的礼物需要提示
        refreshGiftTips();
    }

    /**
     * The tip flag is per account, keyed "<uin>-SHOW_NEW_GIFT_TIPS" (uin 12345 gives
     * "12345-SHOW_NEW_GIFT_TIPS"), the same key the gift click clears. Before onCreateView the tip
     * view is null, so the call does nothing.
     */
    public final void refreshGiftTips() {
        boolean flag = PreferenceFlags.isSet(String.format(Locale.getDefault(), "%d-%s",
                Account.getUin(), "SHOW_NEW_GIFT_TIPS"));
        if (giftTipsView != null) {
            giftTipsView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.layout_live_room_bottom, container, false);
        // Balance refreshes follow GiftInfoLite events from here until onDestroyView removes this
        // observer.
        NotificationCenter.getInstance().addObserver(GiftInfoLite.class, refreshListener);
        chatButton = rootView.findViewById(R.id.chat);
        giftButton = (ImageView) rootView.findViewById(R.id.gift);
        commonGiftFrame = (FrameLayout) rootView.findViewById(R.id.commonGiftFrameLayout);
        giftView = (CommonGiftView) rootView.findViewById(R.id.commonGiftView);
        giftView.attachTo(commonGiftFrame, this.fragmentManager);
        giftTipsView = (TextView) rootView.findViewById(R.id.gift_tips);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);

        {//礼物相关状态
            // Assumes the host is a LiveRoomActivity whose liveRoomFragment already has its
            // rootView; any other host throws ClassCastException here. The GiftActivityController
            // built here is what the gift click later consults through chatPanelBlock.
            VideoLiveRoomFragment fragment = ((LiveRoomActivity) getActivity()).liveRoomFragment;
            ImageView giftButton = LiveBottomBarController.this.giftButton;
            ImageView giftButtonTips = (ImageView) fragment.rootView.findViewById(R.id.gift_btn_tips);
            fragment.chatPanelBlock.activityController = new GiftActivityController(fragment, giftButton, giftButtonTips);
        }

        giftView.setOnClickCombGiftListener(giftClickListener);
        giftView.setOnScrollOverListener(new GiftScrollOverListener(this));
        return rootView;
    }

    /**
     * The argument is the amount missing, not the full price; callers pass price minus balance or
     * the diff reported by the gift view.
     */
    private void showInsufficientBalanceDialog(final int giftPrice) {
        if (chargeDialog != null && chargeDialog.getDialog() != null && chargeDialog.getDialog().isShowing()) {
            return;
        }
        // With GlobalFlags.enabled the dialog only informs: the text drops the recharge question,
        // no cancel button is given, and confirm returns without paying.
        String text = GlobalFlags.enabled
                ? "当前账号余额不足"
                : "当前账号余额不足，去充值?";
        chargeDialog = SimpleDialogs.createDialog(getContext(),
                "送礼失败",
                text,
                GlobalFlags.enabled ? null : "取消",
                "确定",
                new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                    }
                }, new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        if (GlobalFlags.enabled) {
                            return;
                        }
                        // Launches payment for the shortfall; for example, a price of 500 against
                        // a balance of 320 opens payment for 180.
                        PayLauncher.pay(getActivity(), giftPrice);
                    }
                });
        chargeDialog.setOnDismissListener(new BaseDialogFragment.DialogDismissListener() {
            @Override
            public void onDismiss() {
                Logger2.info("LiveBottomBarController", "ChargeDialog dismiss!");
            }
        });
        // Shown on the activity's own fragment manager, not on the fragmentManager field used for
        // the panels.
        chargeDialog.show(getActivity().getSupportFragmentManager(), "pay");
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless the room context reports being in a room.
        if (!RoomContext.getInstance().isInRoom()) {
            return;
        }
        // Buttons are told apart by their String tag rather than their id, so a view whose tag is
        // missing or not a String falls through with "" and matches no case.
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }
        switch (tag) {
            case "chat": {
                if (fragmentManager != null) {
                    giftView.resetSelection();
                    if (giftState == null) {
                        giftState = new ChatControlFragment();
                    }
                    fragmentManager.beginTransaction().replace(containerId, giftState).commitAllowingStateLoss();
                    // Runs the replace right away, so giftState is attached before its input mode
                    // is set and the keyboard is requested.
                    fragmentManager.executePendingTransactions();
                    giftState.inputMode = 0;
                    giftState.showKeyboard(true);
                    // Any exception from the cast or from stopping the animations is printed and
                    // does not abort the chat switch.
                    try {
                        ((LiveRoomActivity) getActivity()).liveRoomFragment.stopGiftAnimations();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            }
            case "gift": {
                String spKey = String.format(Locale.getDefault(), "%d-%s",
                        Account.getUin(), "SHOW_NEW_GIFT_TIPS");
                // The first gift tap hides the new-gift tip and clears its stored flag, so
                // refreshGiftTips keeps it hidden afterwards.
                if(giftTipsView.getVisibility() == View.VISIBLE) {
                    giftTipsView.setVisibility(View.GONE);
                    PreferenceFlags.clear(spKey);
                }

                if (fragmentManager != null) {
                    boolean shown = false;

                    // When the activity controller shows its new-gift dialog, that dialog takes
                    // the tap and the regular gift panel is not opened.
                    if(getActivity() instanceof LiveRoomActivity) {
                        {
                            LiveRoomOperativeBlock block = ((LiveRoomActivity) getActivity()).liveRoomFragment.chatPanelBlock;
                            if (block.activityController != null) {
                                GiftActivityController controller = block.activityController;
                                shown = controller.tryShowNewGiftDialog(block.fragment.getContext(),
                                        block.fragment.getChatBottomOffset(),
                                        block.fragment.rootView.getBottom(),
                                        RoomContext.getInstance().getRoomInfo());
                            }
                        }
                    }

                    if(!shown) {
                        giftView.resetSelection();
                        // The panel is created once and reused; roomContext and the interceptor
                        // are handed over only at creation.
                        if (giftDialog == null) {
                            giftDialog = new GiftDialogFragment();
                            giftDialog.roomContext = roomContext;
                            giftDialog.chargeInterceptor = new DialogChargeInterceptor(this);
                        }
                        // INVISIBLE keeps the bar's layout space while the panel covers it;
                        // hideGiftPanel makes it visible again.
                        rootView.setVisibility(View.INVISIBLE);
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
                                .replace(containerId, giftDialog)
                                .commitAllowingStateLoss();
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns true only when a panel was attached and has now been removed, and false when nothing
     * was showing.
     */
    public final boolean hideGiftPanel() {
        if (giftDialog != null && giftDialog.isAdded()) {
            fragmentManager.beginTransaction().remove(giftDialog).commitAllowingStateLoss();
            rootView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (giftDialog != null) {
            // Drops the reused panel's reference back to this controller once the view is gone.
            giftDialog.chargeInterceptor = null;
        }
        NotificationCenter.getInstance().removeObserver(GiftInfoLite.class, refreshListener);
        // Also removes a result listener still waiting from a send whose result never arrived.
        NotificationCenter.getInstance().removeObserver(GiftStatistics.class, payResultListener);
        dialogCallback = null;
    }

    /**
     * Refreshes the panel's balance on each GiftInfoLite event, but only once the panel has been
     * created.
     */
    private Listener<GiftInfoLite> refreshListener = new Listener<GiftInfoLite>() {
        @Override
        public void onEvent(GiftInfoLite giftInfoLite) {
            if (giftDialog != null) {
                giftDialog.refreshBalance();
            }
        }
    };

    private Listener<GiftStatistics> payResultListener = new Listener<GiftStatistics>() {
        @Override
        public void onEvent(GiftStatistics giftStatistics) {
            // One-shot: the listener unregisters itself first, so each registration in onSendGift
            // handles at most one result. In this event giftCount carries the result code and
            // totalCost the gift id.
            NotificationCenter.getInstance().removeObserver(GiftStatistics.class, payResultListener);
            new ReportHelper.ReportBuilder().setAction("pay")
                    .addParam("result", String.valueOf(giftStatistics.giftCount))
                    .addParam("res1", giftStatistics.totalCost)
                    .addParam("res2", giftStatistics.upperLimit).report();

            // A nonzero giftCount (the result) is a failure. buyTimes 102 shows an alert instead of the
            // toast, and nothing below runs.
            if (giftStatistics.giftCount != 0) {
                if (giftStatistics.buyTimes == 102) {
                    //异常退出了连击，弹框提醒
                    SimpleDialogs.createAlertDialog(getActivity(), null, "送礼物时出现异常，请重新画一个",
                            "好的", new DismissListener()).
                            setCancelable(true);
                    return;
                }

                String msg = "";
                // Without a room session every failure code gets the generic failure text;
                // otherwise the code picks the message.
                RoomSession roomSession = (RoomSession) ServiceLocator.getInstance().get("room_service");
                if (roomSession == null) {
                    msg = "赠送礼物失败";
                } else {
                    switch (giftStatistics.giftCount) {
                        case 1:
                            msg = "您的花豆余额不足，请先充值";
                            break;
                        case -40085:
                            // Room model 4 switches the anchor-related codes (-40085, 2 and
                            // -40089) to the first, no-commentator message; for example, code 2 in
                            // model 4 gives that text. Codes not listed, such as 7, fall to the
                            // server-error default.
                            msg = 4 == roomSession.params.roomModel
                                    ? "当前无解说，不能赠送礼物" : "当前艺人不是该房间艺人，不能赠送礼物";
                            break;
                        case 2:
                            msg = 4 == roomSession.params.roomModel
                                    ? "当前无解说，不能赠送礼物" : "当前艺人不是签约艺人或该房间艺人，不能赠送礼物";
                            break;
                        case 3:
                            msg = "含有敏感词";
                            break;
                        case 4:
                            msg = "没有礼包礼物";
                            break;
                        case 5:
                            msg = "参数错误";
                            break;
                        case 1005:
                            msg = "该礼物只能送已有数量";
                            break;
                        case 6:
                            msg = "礼物金额错误";
                            break;
                        case -40084:
                            msg = "您的T豆余额不足，请先到电脑上的QT充值";
                            break;
                        case 8:
                            msg = "礼物已下架";
                            break;
                        case -40089:
                            msg = 4 == roomSession.params.roomModel
                                    ? "当前无解说，不能赠送礼物" : "当前艺人不是签约艺人";
                            break;
                        case -40086:
                            msg = "你一次赠送的礼物过多，请重新选择数量";
                            break;
                        default:
                            msg = "服务器异常，请稍后重试";
                            break;
                    }
                }
                UIUtil.showToast(msg, false, Gravity.NO_GRAVITY);
                return;
            }

            if (selectedGift != null) {
                int giftType = selectedGift.giftType;
            }

            // 刷新余额
            if (giftDialog != null && giftDialog.isVisible()) {
                // Only a visible panel is refreshed here, so a hidden one keeps its old balance
                // until the next GiftInfoLite event.
                giftDialog.refreshBalance();
            }

            if (selectedGift != null && selectedGift.giftType != 101) {
                int giftType = selectedGift.giftType;
            }

            // Reports gift_done for the first gift whose id equals totalCost, then stops; if no
            // gift in the list matches, nothing is reported. Channel is "room" for special == 1
            // and "gifttype" otherwise.
            GiftService giftService = GiftService.getInstance();
            for (GiftItem gift : giftService.giftList) {
                if (gift.giftId == giftStatistics.totalCost) {
                    ReportHelper.ReportBuilder builder = new ReportHelper.ReportBuilder().setAction("gift_done")
                            .addParam("room_id", giftStatistics.micCost)
                            .addParam("sub_room_id", giftStatistics.diamondCost)
                            .addParam("anchor", giftStatistics.roseCount)
                            .addParam("channel", gift.special == 1 ? "room" : "gifttype")
                            .addParam("res1", giftStatistics.totalCost)
                            .addParam("res2", giftStatistics.upperLimit)
                            .addParam("res3", giftStatistics.leaveRoomTime);
                    builder.report();
                    break;
                }
            }
        }
    };

    /**
     * Passed to the gift view in onCreateView; it handles selection, sending, combo end and
     * shortfall callbacks.
     */
    public CommonGiftView.OnClickCombGiftListener giftClickListener = new CommonGiftView.OnClickCombGiftListener() {

        @Override
        public void onGiftSelected(CommonGiftView commomGiftView, int pos) {
            // Stores the adapter item at the tapped position as the selection for later sends.
            GiftItem item = (GiftItem) commomGiftView.getAdapter().getItem(pos);
            selectedGift = item;
        }

        @Override
        public boolean onSendGift(CommonGiftView commomGiftView) {
            // Each check returns false so the gift view does not count the send; only the network,
            // selection and anchor checks also toast.
            if (getActivity() == null || roomContext == null || commomGiftView == null) {
                return false;
            }

            if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                UIUtil.showToast(getString(R.string.no_network), true, Gravity.NO_GRAVITY);
                return false;
            }
            if (selectedGift == null) {
                UIUtil.showToast("请选择礼物", true, Gravity.CENTER_HORIZONTAL);
                return false;
            }

            if (roomContext == null
                    || RoomContext.getRoomInfo() == null) {
                UIUtil.showToast("当前没有主播", true, Gravity.CENTER_HORIZONTAL);
                return false;
            }

            GiftService giftService = (GiftService) DefaultServiceLocator.getInstance().get("gift_service");
            if (giftService == null) {
                return false;
            }

            int giftCount = commomGiftView.getGiftCount();
            int sendCount = commomGiftView.getSendCount();
            int giftSet = commomGiftView.getGiftSet();

            int giftTypeStore = GiftService.getInstance().getGiftStoreAmount((int) selectedGift.giftId);
            // 只为超出已有数量的部分计费
            int giftTypeCount = giftSet * sendCount;
            // Only the part above the stored amount is charged. For example, giftSet 10 and
            // sendCount 3 give 30: with 12 in store 18 are charged, and with 40 in store max(0,
            // -10) gives 0, so the send is free.
            if (giftTypeCount > giftTypeStore) {
                giftTypeCount = giftTypeCount - giftTypeStore;
            } else {
                giftTypeCount = Math.max(0, giftTypeCount - giftTypeStore);
            }
            // For example, price 5 times 18 charged gifts gives 90; against a balance of 60 the
            // shortfall dialog is opened for 30.
            int giftPrice = selectedGift.price * giftTypeCount;
            if (giftPrice > giftService.getBalance()) {
                showInsufficientBalanceDialog(giftPrice - giftService.getBalance());
                return false;
            } else {
                // Room and anchor state are checked again just before sending; leaving the room in
                // the meantime fails silently.
                if (roomContext == null || !roomContext.isInRoom()) {
                    return false;
                }
                if (roomContext == null || RoomContext.getRoomInfo() == null) {
                    UIUtil.showToast("当前无主播，不能送礼物", false, Gravity.NO_GRAVITY);
                    return false;
                } else {
                    boolean ok = false;
                    // Registered before the send call, so a result posted while sendPayGift is
                    // still running is not missed.
                    NotificationCenter.getInstance().addObserver(GiftStatistics.class, payResultListener);
                    long roomId = LiveBottomBarController.this.roomContext.getCurrentRoomId();
                    long subRoomId = RoomContext.getSubRoomId();

                    // Arguments are the anchor's uin, room and sub-room ids, gift id, the combo's
                    // time sequence, and the send, gift and set counts.
                    ok = giftService.sendPayGift(RoomContext.getRoomInfo().uin, roomId, subRoomId, selectedGift.giftId, commomGiftView.getTimeSeq(), sendCount, giftCount, giftSet);

                    //4倍模拟
                    if (AppConfig.enableTracking &&
                            (selectedGift.giftType == 102 || selectedGift.giftType == 103)) {
                        // For gift types 102 and 103 with tracking on, a FlowerState is posted
                        // whose roomInfo fields carry the send. The owner fields hold the current
                        // user, fansCount holds the gift id, title holds the gift name, roomType
                        // is 101, and both liveState and pageIndex hold giftSet.
                        FlowerState flower = new FlowerState();
                        flower.roomInfo.ownerUin = AccountManager.getInstance().currentUser.uin;//uin
                        flower.roomInfo.ownerName = AccountManager.getInstance().currentUser.name;//nickName
                        flower.roomInfo.coverUrl = AccountManager.getInstance().currentUser.headKey;//faceUrl
                        flower.roomInfo.fansCount = selectedGift.giftId;
                        flower.roomInfo.title = selectedGift.name;
                        flower.roomInfo.roomType = 101;

                        flower.roomInfo.liveState = commomGiftView.getGiftSet();//giftNum
                        flower.roomInfo.pageIndex = commomGiftView.getGiftSet();//giftCount
                        NotificationCenter.getInstance().post(flower);
                    }

                    // 刷新余额
                    if (giftDialog != null && giftDialog.isVisible()) {
                        giftDialog.refreshBalance();
                    }
                    // A send that was not accepted also removes the listener, so none stays
                    // registered waiting for a result.
                    if (!ok) {
                        NotificationCenter.getInstance().removeObserver(GiftStatistics.class, payResultListener);
                    }
                    return ok;
                }
            }
        }


        @Override
        public void onComboFinished(CommonGiftView commomGiftView) {
            // Combo end is reported only with tracking on, a selected gift, a room context, the
            // gift service and anchor info all present; if any is missing the callback ends
            // quietly.
            if (!AppConfig.enableTracking) {
                return;
            }
            if (selectedGift == null || roomContext == null) {
                return;
            }

            GiftService giftService = GiftService.getInstance();
            if (giftService == null) {
                return;
            }

            if (roomContext != null && RoomContext.getRoomInfo() != null) {
                long roomId = roomContext.getCurrentRoomId();
                long subRoomId = RoomContext.getSubRoomId();
                giftService.sendPayOver(RoomContext.getRoomInfo().uin, roomId, subRoomId, selectedGift.giftId, (int) commomGiftView.getTimeSeq(), commomGiftView.getGiftCount(), commomGiftView.getGiftSet());
            }
        }

        @Override
        public void onInsufficientBalance(int diff) {
            // Forwards the gift view's shortfall to the charge dialog, but only when the gift
            // service exists and a gift is selected.
            GiftService giftService = (GiftService) DefaultServiceLocator.getInstance().get("gift_service");
            if (giftService != null && selectedGift != null) {
                showInsufficientBalanceDialog(diff);
            }
        }
    };

    /**
     * The check() result is what the gift panel's charge interceptor returns; with no callback
     * set, the interceptor answers false.
     */
    public interface ConditionCallback {
        boolean check();
    }
}
