/*
 * Shows a full-screen, frameless dialog card for one user in a room, built from the MiniUserInfo
 * passed in its arguments. newInstance replaces any card already shown under the same tag.
 * onCreateView picks one of two panels. The viewer's own card gets magic emotions. Another user's
 * card gets a GiftBarFragment child, like and super-like buttons whose enabled state follows the
 * adore quota, and an entry that appears when NowInfoProvider returns an item. Clicks are routed
 * through onClick by String view tags, and sendAdore allows only one like request at a time
 * through adoreInProgress.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.constants.BoolConstants;
import com.tencent.jungle.love.proto.nano.PageItem;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.adore.AdoreInfo;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.fragment.badge.BadgesView;
import com.tencent.od.app.fragment.memberlist.MemberRecyclerViewAdapter;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.nobility.NobilityInfo;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.app.nowod.migrate.NowInfoProvider;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.profilecard.list.AdoreHeFragment;
import com.tencent.od.app.profilecard.list.SupLovePayDialog;
import com.tencent.od.app.qixiactivity.CardViews;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ExceptionReporter;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.IODUser;

public class MiniProfileCardFragment extends DialogFragment implements View.OnClickListener, SupLovePayDialog.PayConfirmListener {
    private static final String TAG = "f";

    /**
     * Set from the arguments in onCreate; onCreateView reads it for nearly every view.
     */
    private MiniUserInfo userInfo;

    /**
     * True while an addAdore request is outstanding; only sendAdore and its callback change it.
     */
    private boolean adoreInProgress;

    private CardViews overlay;
    private SupLovePayDialog cardHelper;
    /**
     * True when the card shows the signed-in user; it decides which panel onCreateView inflates.
     */
    private boolean isSelf;
    private long roomId = 0;
    /**
     * The like and super-like buttons exist only on another user's panel, and both stay null on
     * the viewer's own card.
     */
    private View supLoveButton;
    /**
     * Attached only to the own-card emotion view.
     */
    private MagicEmotionView.OnEmotionClickListener emotionListener = new MagicEmotionView.OnEmotionClickListener() {

        @Override
        public void onEmotionClick(EmotionManager.EmotionItem item) {
            // send magic emotion
            long myUserId = ODCore.getUin();
            String myUserName = KernelUtil.getUserName(myUserId);
            EmotionManager manager = ODFacade.getPlugin(EmotionManager.class);
            // sendEmotion returns the seconds left before another emotion may be sent. For
            // example, 5 shows a centred hint and keeps the card open, while 0 closes the card.
            long waitSeconds = manager.sendEmotion(item.index, myUserId, myUserName);

            // show wait hint if the next emotion can't be sent yet
            if (waitSeconds > 0) {
                String text = waitSeconds + "秒后可以发送下一个表情哦";
                Toast toast = Toast.makeText(MiniProfileCardFragment.this.getContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                MiniProfileCardFragment.this.dismiss();
            }

            // 用户点击魔法表情的统计数据.
            KernelUtil.reportEvent("click", 0L, 0, 0, "miniProfileCard", "expression");
        }
    };
    private AdoreProtocol.PermissionCallback adoreListener = new AdoreProtocol.PermissionCallback() {
        @Override
        public void onPermissionChecked(int result, AdoreInfo adoreInfo) {
            // Only result 0 with non-null info updates the buttons. The activity check skips the
            // update once the card has left its activity.
            if ((0 == result) && (null != adoreInfo)) {
                //update quota
                if (null == MiniProfileCardFragment.this.getActivity()) {
                    //is finished already
                    return;
                }
                // Each button is enabled only while its quota is above zero; for example,
                // freeLoveLeft 0 disables the like button.
                loveButton.setEnabled(adoreInfo.freeLoveLeft > 0);
                supLoveButton.setEnabled(adoreInfo.supLoveLeft > 0);
            }
        }
    };

    private AdoreProtocol.AddAdoreCallback adoreResultListener = new AdoreProtocol.AddAdoreCallback() {
        @Override
        public void onAddAdoreResult(AdoreProtocol.addAdoreResult result) {
        }
    };
    private View loveButton;

    /**
     * Builds the card from an IODUser and shows it under the "MiniProfileCardFragment" tag. If
     * show throws IllegalStateException, the exception is reported and null is returned, so
     * callers must handle null.
     */
    public static MiniProfileCardFragment newInstance(FragmentManager fragmentManager, IODUser userInfo, long roomId, int nobilityLevel, String anchorName) {
        MiniUserInfo miniUserInfo = new MiniUserInfo(
                userInfo.getUid().longValue(),
                userInfo.getNickname(),
                userInfo.getAvatarUrl(),
                nobilityLevel,
                userInfo.getKind(),
                userInfo.isVerified(),
                userInfo.getLevel(),
                userInfo.getUid().longValue(),
                userInfo.getBadgeTitle(),
                userInfo.getScore(),
                userInfo.getBadgeCount(),
                anchorName);

        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_roomId", roomId);
        bundle.putSerializable("extra_key_userInfo", miniUserInfo);
        MiniProfileCardFragment fragment = new MiniProfileCardFragment();
        fragment.setArguments(bundle);

        Fragment preFragment = fragmentManager.findFragmentByTag("MiniProfileCardFragment");
        // Any card already shown under the same tag is removed first, so at most one is added
        // through this method.
        if (preFragment != null) {
            fragmentManager.beginTransaction().remove(preFragment).commitAllowingStateLoss();
        }

        try {
            fragment.show(fragmentManager, "MiniProfileCardFragment");
        } catch (IllegalStateException e) {
            ExceptionReporter.reportCaught(e);
            return null;
        }

        return fragment;
    }

    /**
     * With no frame, onStart stretches the dialog window to fill the screen.
     */
    public MiniProfileCardFragment() {
        this.setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong("extra_key_roomId");
            userInfo = (MiniUserInfo) bundle.getSerializable("extra_key_userInfo");
            // Compares the card's user id with the signed-in uin.
            isSelf = userInfo.getId() == ODCore.getUin();
        }

        // Reported on every onCreate, including when the fragment is re-created.
        KernelUtil.reportEvent("open", 0L, 0, 0, "miniProfileCard", "whole");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_mini_profile_card, null);

        mRootView.findViewById(R.id.tvGotoProfilePage).setOnClickListener(this);

        // The profile link is hidden for the viewer's own card only under these flags; otherwise
        // it stays visible. INVISIBLE keeps its layout space.
        if(BoolConstants.DEBUG || BoolConstants.SHOW_PROFILE_CARD_ENABLED) {
            if (isSelf) {
                mRootView.findViewById(R.id.tvGotoProfilePage).setVisibility(View.INVISIBLE);
            }
        }

        mRootView.findViewById(R.id.webViewAnimation).setOnClickListener(this);

        if (isSelf) {
            View panelMine = ((ViewStub)mRootView.findViewById(R.id.viewStubMyPanel)).inflate();

            MagicEmotionView emotionView = (MagicEmotionView) panelMine.findViewById(R.id.magicEmotionView);
            emotionView.setOnEmotionClickListener(emotionListener);
        } else {
            final View otherUserPanelView = ((ViewStub) mRootView.findViewById(R.id.viewStubOtherUserPanel)).inflate();

            FragmentManager childFragmentManager = getChildFragmentManager();
            // After re-creation the child manager already holds the restored gift bar, so a new
            // one is added only when the slot is empty.
            if (childFragmentManager.findFragmentById(R.id.panelGiftBar) == null) {
                GiftBarFragment giftBarFragment = GiftBarFragment.newInstance(this.userInfo.getId(),
                        this.userInfo.getSeatName(),
                        roomId);
                childFragmentManager.beginTransaction().add(R.id.panelGiftBar, giftBarFragment).commit();
            }

            otherUserPanelView.findViewById(R.id.btnPrivateMsg).setOnClickListener(this);
            this.loveButton = otherUserPanelView.findViewById(R.id.btnLove);
            this.loveButton.setOnClickListener(this);
            this.supLoveButton = otherUserPanelView.findViewById(R.id.btnSupLove);
            this.supLoveButton.setOnClickListener(this);

            //向服务候去当前用户的可点赞数
            AdoreManager adoreManager = ODFacade.getPlugin(AdoreManager.class);
            // Asks for the remaining like quotas; adoreListener enables or disables the buttons
            // when the answer arrives.
            adoreManager.getUserAdoreInfo(userInfo.getId(), adoreListener);

            // View work is posted to the main looper because the callback thread is not known.
            // Each result inflates the stub and wires its click to open the web activity.
            NowInfoProvider.fetchPrivilege(this.userInfo.getId(), new NowInfoProvider.ItemCallback() {
                @Override
                public void onItemResult(final PageItem item) {
                    // update the views on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ViewStub inflated = (ViewStub) otherUserPanelView.findViewById(R.id.view_stub_mini_profile_live_in_now);
                            inflated.inflate().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentActivity activity = getActivity();
                                    // The click may come after the card has left its activity, so
                                    // nothing starts without one.
                                    if (activity != null) {
                                        NowOdWebActivity.start(activity, item.uid, item.roomId, item.ownerUid,
                                                ThumbHelper.buildAvatarUrl(
                                                userInfo.getAvatar(),
                                                "qtar_pic",
                                                160),
                                                userInfo.getName(),
                                                3
                                        );
                                    }
                                }
                            });
                        }
                    });
                }
            });
            MigrateReporter.reportMigrate("mini_home_view", 0);
        }

        ((TextView) mRootView.findViewById(R.id.tvName)).setText(this.userInfo.getName());
        ImageView mIvUserIcon = (ImageView) mRootView.findViewById(R.id.imgAvatar);
        mIvUserIcon.setOnClickListener(this);
        Drawable defaultDrawable;
        // Gender 1 picks the male placeholder, 2 the female one and anything else the empty one.
        // The same drawable serves as both the loading image and the failure image.
        switch (this.userInfo.getGender()) {
            case 1: {
                defaultDrawable = ThumbHelper.getMaleThumb(getContext());
                break;
            }
            case 2: {
                defaultDrawable = ThumbHelper.getFemaleThumb(getContext());
                break;
            }
            default: {
                defaultDrawable = ThumbHelper.getEmptyThumb(getContext());
                break;
            }
        }
        ImageLoaderHelper.displayImageWithDrawables(ThumbHelper.buildAvatarUrl(userInfo.getAvatar(), "qtar_pic", 80), mIvUserIcon, defaultDrawable, defaultDrawable);

        NobilityInfo nobility = UserStatusManager.getInstance(this.roomId).getStatus(userInfo.getId());
        int nobilityLevel = userInfo.getNobilityLevel();
        boolean nobilityEnable = userInfo.isNobilityEnable();

        // The level from userInfo sets the icon unless the room status marks nobility visible, in
        // which case its type and active flag decide.
        int rid = NobilityInfo.getNobilityIcon(nobilityLevel, nobilityEnable);
        if (nobility.isVisible) {
            rid = NobilityInfo.getNobilityIcon(nobility.type, nobility.isActive);
        }
        final ImageView ivNobility = (ImageView) mRootView.findViewById(R.id.nobility_icon);
        // -1 from getNobilityIcon means no icon, so the view is removed from the layout.
        if (rid == -1) {
            ivNobility.setVisibility(View.GONE);
        } else {
            ivNobility.setImageResource(rid);
            ivNobility.setVisibility(View.VISIBLE);
            ivNobility.setOnClickListener(new MemberRecyclerViewAdapter.NobilityClickListener(
                    nobility.type,
                    nobility.nobilityLevel,
                    nobility.title,
                    nobility.expireTime,
                    nobility.displayRank));
        }

        BadgesView badgesView = (BadgesView) mRootView.findViewById(R.id.panelMedal);
        badgesView.update(userInfo.getId(),
                R.dimen.mini_profile_card_medal_size,
                R.dimen.mini_profile_card_medal_interval,
                1,
                false);

        return mRootView;
    }

    /**
     * If an overlay exists, its view is taken out of its container and its references are cleared,
     * so it keeps nothing from the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.overlay != null) {
            CardViews overlay = this.overlay;
            if (overlay.container != null) {
                overlay.container.removeView(overlay.view);
                overlay.container = null;
            }
            overlay.userInfo = null;
        }
    }

    /**
     * After super.onStart the dialog is shown, and its window is stretched to MATCH_PARENT on both
     * axes.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * isLove true sends a like and false a super-like. A call while a request is outstanding is
     * ignored. The callback clears the flag whatever the result, and only a success disables the
     * matching button.
     */
    private void sendAdore(final boolean isLove) {
        if (adoreInProgress) return;
        this.adoreInProgress = true;

        ODFacade.getPlugin(AdoreManager.class).addAdore(this.userInfo.getId(), isLove, new AdoreProtocol.AddAdoreCallback() {
            @Override
            public void onAddAdoreResult(AdoreProtocol.addAdoreResult result) {
                AdoreHeFragment.showAddAdoreResultToast(getActivity(), result);
                if (result == AdoreProtocol.addAdoreResult.addAdoreResult_succeeded) {
                    if (isLove) {
                        loveButton.setEnabled(false);
                    } else {
                        supLoveButton.setEnabled(false);
                    }
                }
                adoreInProgress = false;
            }
        });
    }

    /**
     * Routes by the view's String tag rather than its id; a view whose tag is not a String matches
     * no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        String viewId = "";
        if (v.getTag() instanceof String) {
            viewId = (String) v.getTag();
        }
        switch (viewId) {
            case "btnPrivateMsg":
                if (this.userInfo == null) {
                    return;
                }

                // The card is dismissed only while attached, and then the unavailable-feature
                // toast is shown.
                if (getActivity() != null) {
                    dismissAllowingStateLoss();
                }

                // 私聊功能不可用
                ToastHelper.createWithResId(this.getContext(), R.string.private_chat_unavailable).show();

                // 用户点击了”私聊" 的统计数据.
                KernelUtil.reportEvent("click", 0L, 0, 0, "miniProfileCard", "chat");
                break;

            case "btnLove":
                sendAdore(true);

                // 用户点击了”点赞“ 的统计数据.
                KernelUtil.reportEvent("click", 0L, 0, 0, "miniProfileCard", "like");
                break;

            case "btnSupLove":
                // When SupLovePayDialog asks for confirmation, the dialog is created once and
                // shown. Its confirm callbacks then call sendAdore(false); otherwise the
                // super-like is sent at once.
                if (SupLovePayDialog.shouldShowPayConfirm((Context) getActivity())) {
                    if (cardHelper == null) {
                        cardHelper = SupLovePayDialog.create();
                        cardHelper.listener = this;
                    }
                    cardHelper.showDialog(getActivity());
                } else {
                    sendAdore(false);
                }

                // 用户点击了”超级赞" 的统计数据.
                KernelUtil.reportEvent("click", 0L, 0, 0, "miniProfileCard", "superlike");
                break;

            // The avatar and the profile link both open the full profile for this room.
            case "imgAvatar":
            case "tvGotoProfilePage":
                ProfileActivity.startWithRoom(getActivity(), this.userInfo.getId(), this.roomId);

                // 用户查看了用户信息卡片的统计数据.
                KernelUtil.reportEvent("click", 0L, 0, 0, "miniProfileCard", "profilecard");
                break;

            case "webViewAnimation":
                // Dismisses only while the dialog is showing, so a tap during teardown does
                // nothing.
                if (getDialog() != null && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Both confirmation choices lead to the same super-like send.
     */
    @Override
    public final void onConfirmAndNeverAsk() {
        sendAdore(false);
    }

    @Override
    public final void onConfirmOnce() {
        sendAdore(false);
    }
}
