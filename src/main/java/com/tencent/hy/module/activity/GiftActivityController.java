/*
 * Drives the activity prompts on a room screen: a charge tip label in the chat tab, a gift button
 * icon with a delayed tips image, and the web dialog that shows activity pages. The constructor
 * reads the cached type 1 ActiveInfo. If that entry still has status 0 and the gift button was
 * never marked clicked, it shows the activity icon and schedules the tips image.
 * tryShowNewGiftDialog opens the room activity page and then stores the clicked flag, so neither
 * the dialog nor the tips come back for that account. The fragment, gift button and tips image are
 * held weakly and re-read before each use; state is set to 1 or 2 when a dialog opens and reset to
 * 0 on dismiss.
 */
package com.tencent.hy.module.activity;

import com.tencent.huayang.R;

import android.graphics.Color;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.ui.OperActivityDialogFragment;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hyodcommon.util.GlobalFlags;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

/**
 * Room页面上的充值活动控制，私有小Controller
 *
 */
public final class GiftActivityController {
    /**
     * The charge tip label is created lazily by updateChargeTips and dropped again once the tip no
     * longer applies.
     */
    private TextView view;
    // 0: 无, 1: 充值, 2: 新活动
    public int state = 0;
    /**
     * Set from outside; updateChargeTips and GiftActivityCondition read its charge tips.
     */
    public OperActivityInfo activityInfo = null;
    /**
     * Nothing in this class sets this back to true, so once cleared, tryShowNewGiftDialog and the
     * delayed tips task do nothing for the rest of this controller's life.
     */
    public boolean tipsEnabled = true;

    public WeakReference<Fragment> fragmentRef;
    public WeakReference<ImageView> giftBtnRef;
    public WeakReference<ImageView> tipsViewRef;

    /**
     * The cached ActiveInfo for activity type 1, loaded once in the constructor. It is null when
     * nothing is cached or when the fragment was unavailable.
     */
    ActiveInfo info;

    /**
     * Constructor
     *
     * @param fragment  Fragment
     * @param giftBtn   礼物按钮
     * @param tipsView  tips图片
     */
    public GiftActivityController(Fragment fragment, ImageView giftBtn, ImageView tipsView) {
        // Only weak references are kept; each later use re-reads them and stops on null.
        fragmentRef = fragment != null ? new WeakReference<Fragment>(fragment) : null;
        giftBtnRef = giftBtn != null ? new WeakReference<ImageView>(giftBtn) : null;
        tipsViewRef = tipsView != null ? new WeakReference<ImageView>(tipsView) : null;
        if (fragmentRef == null) {
            return;
        }
        fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // Expired entries are not filtered out here (checkExpired is false). A missing entry or
        // any status other than 0 disables the tips.
        info = ActivityPrefs.loadActiveInfo(fragment.getActivity(), 1, false);
        if (info == null || info.activeStatus != 0) {
            tipsEnabled = false;
            return;
        }

        if (null != giftBtnRef) {

            ImageView button = giftBtnRef.get();
            if (null == button) {
                return;
            }

            do {
                // 缓存礼物按钮的点击状态
                final String clickedFlag = "true";
                try {
                    // A stored "true" means the new-gift dialog was already opened for this
                    // account. In that case the plain gift icon is shown and no tips are
                    // scheduled.
                    String flag = ActivityPrefs.getAccountValue(fragment.getActivity().getApplicationContext(), "KEY_HasGiftBtnClick__1");

                    if (flag != null && flag.equals(clickedFlag)) {

                        button.setImageResource(R.drawable.gift_input_icon);
                        tipsEnabled = false;
                        return;
                    }

                } catch (Exception e) {
                }
            } while (false);

            do {
                // 礼物Tips的显示状态
                try {
                    ImageView tips = tipsViewRef.get();
                    if (null == tips) {
                        break;
                    }

                    Context appContext = tips.getContext().getApplicationContext();

                    // Any stored value means the tips image was already shown once for this
                    // account. The tips are then skipped, but the icon below is still set.
                    String strFlag = ActivityPrefs.getAccountValue(appContext, "KEY_HasGiftBtnTipsShow__1");
                    if (null != strFlag) {
                        break;
                    }

                    // The delay is tipsWaitTime in milliseconds; for example, 3000 shows the tips
                    // three seconds after construction if they are still allowed then.
                    tips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This is rechecked when the task runs because tryShowNewGiftDialog
                            // may have opened the dialog and disabled the tips during the delay.
                            if (!tipsEnabled) {
                                return;
                            }
                            if (null == fragmentRef) {
                                return;
                            }
                            Fragment frag = fragmentRef.get();

                            // 缓存礼物按钮的点击状态
                            final String clickedFlag = "true";
                            try {
                                String flag = ActivityPrefs.getAccountValue(
                                        frag.getActivity().getApplicationContext(), "KEY_HasGiftBtnClick__" + 1);

                                // The clicked flag is read again for the same reason, which covers
                                // a flag stored after the task was scheduled.
                                if (flag != null && flag.equals(clickedFlag)) {
                                    tipsEnabled = false;
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            if (null != tipsViewRef) {
                                ImageView tipsImage = tipsViewRef.get();
                                if (null != tipsImage && !TextUtils.isEmpty(info.tipsImgUrl)) {
                                    tipsImage.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(info.tipsImgUrl, tipsImage);

                                    // 记录Tips已显示
                                    final String tipsFlag = "true";
                                    // Recording that the tips were shown makes later controllers
                                    // skip scheduling them for this account.
                                    try {
                                        ActivityPrefs.saveAccountValue(frag.getContext(),
                                                "KEY_HasGiftBtnTipsShow__" + 1, tipsFlag);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }, info.tipsWaitTime);
                } catch (Exception ex) {
                    // Any exception while preparing the tips skips them, but the icon is still set
                    // below.
                    break;
                }
            } while (false);

            // Without an activity icon URL the default gift icon is used.
            if (null == info || TextUtils.isEmpty(info.activityIconUrl)) {
                button.setImageResource(R.drawable.gift_input_icon);
            } else {
                ImageLoader.getInstance().displayImage(info.activityIconUrl, button);
            }
        }
    }

    /**
     * 清除礼物按钮的点击记录
     *
     * @param ctx context
     */
    public static void markGiftBtnClicked(Context ctx) {
        // Removes the type 1 clicked record. A later controller can then show the tips and the
        // dialog again, provided the cached status is still 0.
        ActivityPrefs.removeAccountValue(ctx,  "KEY_HasGiftBtnClick__1");
    }


    public static boolean hasGiftBtnClicked(Context ctx, int activeType) {

        try {
            String CLICKED_FLAG = "true";

            String clicked = ActivityPrefs.getAccountValue(ctx.getApplicationContext(),
                    "KEY_HasGiftBtnClick__" + activeType);

            return clicked != null && clicked.equals(CLICKED_FLAG);

        } catch (Exception e) {
            // If the flag cannot be read, for example with no signed-in account, the button counts
            // as clicked, so nothing is prompted.
            return true;
        }
    }

    public final boolean tryShowNewGiftDialog(Context ctx, int orientation, int height, RankInfo rankInfo) {
        String webviewBgColor;
        String localizedUrl;
        // The guards run in order: tips disabled, no info or context, status other than 0, clicked
        // flag stored, then no room URL. The last three also disable the tips.
        if (!tipsEnabled) {
            return false;
        }

        if (null == info || null == ctx) {
            return false;
        }

        if (info.activeStatus != 0) {
            tipsEnabled = false;
            return false;
        }

        int activityType = info.activeType;

        // 点击了礼物按钮，直接返回
        try {
            String clicked = ActivityPrefs.getAccountValue(ctx.getApplicationContext(),
                    "KEY_HasGiftBtnClick__" + activityType);

            if (clicked != null && clicked.equals("true")) {
                tipsEnabled = false;
                return false;
            }

        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(info.roomActivityUrl)) {
            tipsEnabled = false;
            return false;
        }

        // 新活动
        state = 2;

        // The room URL and background color come from the cached info. The hasLoading flag and the
        // activity type are passed to the dialog as well.
        localizedUrl = info.roomActivityUrl;
        webviewBgColor = info.roomWebviewBgColor;
        // showActivityDialogFull can still drop the request, e.g. in landscape; the tips are
        // disabled and true is returned either way.
        showActivityDialogFull(localizedUrl, webviewBgColor, info.hasLoading, orientation, height, rankInfo, info.activeType, null,
                R.style.DialogAnimationStyle);

        new ReportHelper.ReportBuilder()
                .setAction("newgift_exp")
                .addParam("res1", String.valueOf(info.activeType))
                .addParam("channel", "room")
                .report();

        tipsEnabled = false;
        // Storing the clicked flag makes this a one-time dialog per account and activity type. If
        // the write fails because no account is signed in, only tipsEnabled blocks repeats within
        // this controller.
        try {
            ActivityPrefs.saveAccountValue(ctx.getApplicationContext(), "KEY_HasGiftBtnClick__" + activityType,
                    "true");
        } catch (Exception e) {
        }

        // 隐藏本次红环
        if (null != tipsViewRef) {
            // A collected tips view is not treated as an error; true is still returned because the
            // dialog was requested.
            ImageView tipsView = tipsViewRef.get();
            if (null == tipsView) {
                return true;
            }
            tipsView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * 显示活动
     */
    public final void showActivityDialog(String url, int orientation, int height,
                                         RankInfo info) {
        // The general entry point: no background color, a loading indicator, activity id -1 and no
        // fragment tag.
        showActivityDialogFull(url, null, true, orientation, height, info,-1, null,
                R.style.DialogAnimationStyle);
    }

    /**
     * 文言特定activity的显示接口
     *
     * @param url url
     * @param orientation 屏幕方向
     * @param info      房间信息
     * @param fragmentTag dialog的管理器栈的tag
     */
    public final void showActivityDialogWithTag(String url, int orientation,
                                                RankInfo info, String fragmentTag) {

        // Works like showActivityDialog, but uses height -1 and hands a caller-chosen tag to the
        // dialog.
        showActivityDialogFull(url, null, true, orientation, -1, info, -1, fragmentTag,
                R.style.DialogAnimationStyle);
    }

    /**
     * 显示活动
     */
    public final void showActivityDialogFull(String url,
                                             String webviewBgColor,
                                             boolean hasLoading,
                                             int orientation,
                                             int height,
                                             RankInfo info,
                                             int activity_id,
                                             String fragmentTag,
                                             int animStyle) {
        // Landscape never shows a dialog.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // A null URL, a collected fragment or a missing FragmentManager also drop the request
        // silently.
        if (url == null) {
            return;
        }
        
        long hostUin = 0;

        // Host uin, room id and app id default to 0 when the rank info or the room service is
        // absent. The app id is taken from the room's sub room id.
        if (null != info) {
            hostUin = info.uin;
        }

        // 房间号和appID
        long roomId = 0;
        long appId = 0;

        RoomSession oper = (RoomSession) DefaultServiceLocator.getInstance().get(
                "room_service");
        if (oper != null) {
            roomId = oper.params.roomId;
            appId = oper.params.subRoomId;
        }

        if (fragmentRef == null) {
            return;
        }
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        OperActivityDialogFragment dlgFragment;

        dlgFragment = OperActivityDialogFragment.newInstance(url, height,
                webviewBgColor, hasLoading, hostUin, roomId, appId, fragmentTag, animStyle);

        dlgFragment.activityId = activity_id;
        // The fixed tag OPR_ACTIVITY_DIALOG is what dismissActivityDialog looks up; fragmentTag is
        // only passed into the dialog itself.
        dlgFragment.show(transaction, "OPR_ACTIVITY_DIALOG");

    }

    /**
     * 关闭活动
     */
    public final void dismissActivityDialog() {
        state = 0;//关闭了就回到了none的状态，充值跟新活动都需要重置为none
        if (fragmentRef == null) {
            return;
        }
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        final FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only a dialog shown under OPR_ACTIVITY_DIALOG is removed. If none is found, no
        // transaction is committed.
        Fragment prev = fragmentManager.findFragmentByTag("OPR_ACTIVITY_DIALOG");
        if (prev != null) {
            transaction.remove(prev);
            try {
                // commit throws IllegalStateException when the FragmentManager no longer accepts
                // transactions, for example after its state is saved. The exception is logged with
                // its stack trace instead of propagating.
                transaction.commit();
            } catch (IllegalStateException e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);

                Logger2.error("RoomOperateActivityController",
                        "crash catched! dismissOperaActivity error! " + e.getMessage() + " " + sw.toString());
            }
        }
    }

    public final void updateChargeTips() {
        if (null == activityInfo) {
            return;
        }
        ChargeTipsInfo chargeTipsInfo = activityInfo.getChargeTipsInfo();
        if (null == chargeTipsInfo) {
            return;
        }

        // The activity and chat tab come from the live room fragment; any other fragment type
        // leaves both null.
        VideoLiveRoomFragment frag = getLiveRoomFragment();
        FragmentActivity holder = null;
        View tabView = null;
        if (null != frag) {
            holder = frag.getActivity();
            tabView = frag.getChatMessageTabView();
        }
        boolean clicked =false;
        if(null != chargeTipsInfo){
            clicked = ActivityPrefs.hasClickedCharge(holder, chargeTipsInfo.getId());
        }
        // There are three cases. With no label yet and the tip still active and unclicked, the
        // label is created. With a label and the tip still applying, its text is refreshed.
        // Otherwise the label is removed and the reference dropped, so a later call can create it
        // again.
        if (null == view) {
            if (clicked || !chargeTipsInfo.is_act()) {
                return;
            }
            if (null == holder || null == tabView) {
                return;
            }

            view = new TextView(holder);
            view.setBackgroundResource(R.drawable.gift_activity_tips_bg);
            view.setTextColor(Color.parseColor("#ff4f72"));
            view.setTextSize(12);
            view.setGravity(Gravity.CENTER);
            view.setText(chargeTipsInfo.getTips_wording());

            ViewGroup rootView = (ViewGroup) tabView;
            if (null == rootView) {
                return;
            }
            // The label is 76 by 32 dp, anchored to the bottom-right of the chat tab with a 5 dp
            // right margin and a 50 dp bottom margin. The tab view is cast to a ViewGroup.
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(
                            DensityUtils.dp2px(holder, 76.0f),
                            DensityUtils.dp2px(holder, 32));

            lp.setMargins(0, 0, DensityUtils.dp2px(holder, 5), DensityUtils.dp2px(holder, 50));
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            rootView.addView(view, lp);
        } else {
            if (!clicked && chargeTipsInfo.is_act()) {
                view.setText(chargeTipsInfo.getTips_wording());
                view.setVisibility(View.VISIBLE);
            } else {
                ViewGroup rootView = (ViewGroup) tabView;
                if (null != rootView) {
                    rootView.removeView(view);
                }
                view = null;
            }
        }
        // With the orientation flag set, any label is kept but hidden, whatever the branch above
        // decided.
        if (GlobalFlags.ORIENTATION_ENABLED) {
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return VideoLiveRoomFragment or null
     */
    public final VideoLiveRoomFragment getLiveRoomFragment() {
        if (fragmentRef == null) {
            return null;
        }
        Fragment fragment = fragmentRef.get();

        // Returns null when the fragment was collected or is not a VideoLiveRoomFragment.
        return (fragment instanceof VideoLiveRoomFragment)
                ? ((VideoLiveRoomFragment) fragment) : null;
    }
}
