/*
 * Shows an anchor's profile card as a dialog built from Bundle arguments: nickname, account,
 * avatar, an optional room id and an optional watch button. onCreateView fills the views, starts
 * the avatar load and registers NotificationCenter observers for subscription state, gift counts
 * and network state. The replies to the queries it sends arrive through those observers and update
 * the follower count, the follow button, and the flower and heart counts. Following is toggled
 * through FollowClickListener and roomListener. onDestroyView removes every observer and sets
 * destroyed so that a late avatar load is ignored.
 */
package com.tencent.hy.module.anchor;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.net.StateEvent;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.ListenNumResult;
import com.tencent.hy.module.room.ListenResult;
import com.tencent.hy.module.room.gift.GiftBalanceInfo;
import com.tencent.hy.module.room.gift.GiftService;

/**
 * 点击用户头像时显示用户资料对话框
 */
public class AnchorInfoDialogFragment extends DialogFragment {

    /**
     * Set in onDestroyView; ImageLoadListener checks it before touching avatarView.
     */
    boolean destroyed = false;
    /**
     * Package-visible so ImageLoadListener can set the loaded bitmap on it.
     */
    ImageView avatarView;
    private TextView flowerCountView;
    private TextView heartCountView;
    private TextView homePageView;
    private TextView followCountView;
    private View anchorInfoLayout;
    private TextView followButton;
    /**
     * Subscription state taken from the last successful ListenNumResult or ListenResult;
     * FollowClickListener reads it to choose between subscribing and unsubscribing.
     */
    boolean followed = false;

    /**
     * 回调
     */
    public interface AnchorInfoCallback {
    }

    private AnchorInfoCallback callback = null;

    /**
     * Read from argAnchorAccount in onCreateView, defaulting to 0; the listeners compare replies
     * against it, and the click listeners pass it to the follow and profile calls.
     */
    long anchorAccount;

    /**
     * Creates the fragment with the given arguments, which onCreateView reads by their arg keys,
     * and shows it as cancelable, tagged with the class's simple name.
     */
    public static void show(FragmentManager fm, Bundle bundle) {
        AnchorInfoDialogFragment dialog = new AnchorInfoDialogFragment();
        dialog.setArguments(bundle);
        dialog.setCancelable(true);
        dialog.show(fm, AnchorInfoDialogFragment.class.getSimpleName());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A SafeDialog with the AnchorDialogFragment style replaces the default dialog.
        Dialog dialog = new SafeDialog(this.getActivity(), R.style.AnchorDialogFragment);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_anchor_info, container);

        // 构建显示数据
        final Bundle args = getArguments();
        // A missing key falls back to null, 0 or false, so a missing room id hides the room id
        // label and a missing showLiveButton hides the watch views.
        String anchorNickname =  args.getString("argAnchorNickName", null);
        anchorAccount = args.getLong("argAnchorAccount", 0);
        String anchorLogoURL = args.getString("argAnchorHead", null);
        long anchorHeadTimeStamp = args.getLong("argAnchorHeadTimeStamp", 0);
        Boolean bShowWatch = args.getBoolean("showLiveButton", false); // 是否显示 "- [ WATCH ] -" 按钮
        int anchorWatchCount = args.getInt("argOnlineCount", 0);
        long roomId = args.getLong("argRoomId", 0);

        anchorInfoLayout = view.findViewById(R.id.anchor_info_all);
        avatarView = (ImageView) view.findViewById(R.id.user_logo);
        followButton = (TextView) view.findViewById(R.id.follow);
        followCountView = (TextView) view.findViewById(R.id.follow_count);

        {
            TextView textView = (TextView) view.findViewById(R.id.nick_name);
            textView.setText(anchorNickname);

            flowerCountView =  (TextView) view.findViewById(R.id.flower_count);
            heartCountView =  (TextView) view.findViewById(R.id.heart_count);
            homePageView = (TextView) view.findViewById(R.id.home_page);
            // The room id label is shown only for a nonzero id, as the room_id_prefix string
            // followed by the number.
            if (roomId != 0) {
                textView = (TextView) view.findViewById(R.id.room_id);
                textView.setText(getString(R.string.room_id_prefix) + String.valueOf(roomId));
                textView.setVisibility(View.VISIBLE);
            }

            // 如果是直播，显示 "- [ WATCH ] -" 按钮和观看人数
            if (bShowWatch) {
                Button enter = (Button) view.findViewById(R.id.watch);
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(new WatchClickListener(this, roomId));

                textView = (TextView) view.findViewById(R.id.watch_count);
                textView.setVisibility(View.VISIBLE);
                // For example, 12 viewers gives "12" followed by the watch_count_text string.
                textView.setText(anchorWatchCount + view.getResources().getString(R.string.watch_count_text));

            }

            // 关闭显示框
            view.findViewById(R.id.empty_zone).setOnClickListener(new CloseClickListener(this));
            // The onClick bodies of the anchor_info and user_logo listeners are empty.
            view.findViewById(R.id.anchor_info).setOnClickListener(new AnchorInfoClickListener(this));
            view.findViewById(R.id.user_logo).setOnClickListener(new LogoClickListener(this));
            view.findViewById(R.id.home_page).setOnClickListener(new HomePageClickListener(this));

        }

        // 异步加载显示头像
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar URL is built for size 156 with the head timestamp; the default card drawable
        // covers loading, an empty URI and a failed load.
        String logoUrl = ResourceUrls.getAvatarUrl(anchorLogoURL,
                156, anchorHeadTimeStamp);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.anchor_card_info_default);
        builder.showImageForEmptyUri(R.drawable.anchor_card_info_default);
        builder.showImageOnFail(R.drawable.anchor_card_info_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.delayBeforeLoading(1);
        builder.displayer(new FadeInBitmapDisplayer(200));
        // loadImage hands the bitmap to ImageLoadListener instead of binding it to a view, so the
        // listener sets avatarView itself and skips that step once the view is destroyed.
        imageLoader.loadImage(logoUrl, builder.build(), new ImageLoadListener(this));

        // request state of subscribe anchor
        subscribeAnchorState(this.anchorAccount);

        // 查询主播的人气值和魅力值
        long bid = anchorAccount;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        GiftService giftService = (GiftService) serviceLocator.get("gift_service");
        // The observer is added before the queries so that their replies reach giftListener.
        if (giftService != null) {
            // 加notification监听器
            NotificationCenter.getInstance().addObserver(
                    GiftBalanceInfo.class, giftListener);
            // 查询数据
            boolean result = giftService.queryAnchorPopularity(bid);
            // The charm query is sent only when the popularity query returned true.
            if (result) {
                giftService.queryAnchorCharm(bid);
            }
        }

        followButton.setOnClickListener(new FollowClickListener(this));
        // networkListener stays registered until onDestroyView.
        NotificationCenter.getInstance().addObserver(StateEvent.class,
                networkListener);
        return view;
    }

    /**
     * Shows a toast whenever a StateEvent reports the network as inactive.
     */
    private Listener<StateEvent> networkListener = new Listener<StateEvent>() {
        @Override
        public void onEvent(StateEvent event) {
            if (!event.active) {
                UIUtil.showToast("请检查网络连接!", true);
            }
        }
    };

    /**
     * One-shot: it removes itself on the first ListenNumResult, even a failed one, and applies the
     * reply only when the result is 0 and anchorUin matches.
     */
    private Listener<ListenNumResult> anchorListener = new Listener<ListenNumResult>() {
        @Override
        public void onEvent(ListenNumResult msg) {
            NotificationCenter.getInstance().removeObserver(
                    ListenNumResult.class, this);

            if (msg.result == 0) {
                // 成功
                if (anchorAccount == msg.anchorUin) {
                    String snum = "";
                    // A count of 100000 or more is shown in units of ten thousand with a W suffix,
                    // truncated, so 123456 becomes "12W" while 99999 stays "99999".
                    if (msg.listenNum >= 100000) {
                        snum = String.valueOf(msg.listenNum / 10000) + "W";
                    } else {
                        snum = String.valueOf(msg.listenNum);
                    }

                    followCountView.setText(snum);
                    followed = msg.subscribed;
                    updateFollowButton();
                }
            }
        }
    };

    // 上传修改订阅
    Listener<ListenResult> roomListener = new Listener<ListenResult>() {

        @Override
        public void onEvent(ListenResult result) {
            // Also one-shot; on success it updates the count and button, shows a toast for the new
            // state, then queries the state again through subscribeAnchorState.
            NotificationCenter.getInstance()
                    .removeObserver(ListenResult.class, this);
            if (result.result == 0) {
                String strListenNum = "";
                if (result.listenerNum >= 100000) {
                    strListenNum = String.valueOf(result.listenerNum / 10000) + "W";
                } else {
                    strListenNum =  String.valueOf(result.listenerNum);
                }
                followCountView.setText(strListenNum);
                followed = result.subscribed;
                updateFollowButton();
                // 成功
                if (!followed) {
                    UIUtil.showToastById(R.string.unsubscribe_successed);
                } else {
                    UIUtil.showToastById(R.string.subscribe_successed);
                }
                subscribeAnchorState(anchorAccount);
            }
        }
    };

    /**
     * 查询订阅主播的状态
     */
    private void subscribeAnchorState(long bid) {
        AnchorManager anchorManager = (AnchorManager) ServiceLocator.getInstance().get("anchor_service");
        // Without the anchor service, neither the observer nor the query is set up.
        if (anchorManager == null) {
            return;
        }

        NotificationCenter.getInstance()
                .addObserver(ListenNumResult.class, anchorListener);
        boolean result = anchorManager.queryAnchorSubscribed(bid, 0);
        // When the query returns false the observer is removed at once, so it is not left
        // registered.
        if (!result) {
            NotificationCenter.getInstance()
                .removeObserver(ListenNumResult.class, anchorListener);
        }
    }

    /**
     * Reveals the button, then shows it selected with cancel_follow text when followed is true, or
     * unselected with follow text when it is false.
     */
    private void updateFollowButton() {
        if (null == followButton) {
            return;
        }
        followButton.setVisibility(View.VISIBLE);
        if (!followed) {
            followButton.setSelected(false);
            followButton.setText(getString(R.string.follow));
        } else {
            followButton.setSelected(true);
            followButton.setText(getString(R.string.cancel_follow));
        }
    }

    /**
     * Stays registered until onDestroyView, so it handles both the popularity reply and the charm
     * reply.
     */
    private Listener<GiftBalanceInfo> giftListener = new Listener<GiftBalanceInfo>() {

        @Override
        public void onEvent(GiftBalanceInfo event) {
            if (event.state != 0) { // 0 为成功
                return;
            }

            // An event passes if the full account matches or the low 32 bits match; for example,
            // account 0x100000005 and uin 5 both truncate to 5, so the event is accepted.
            if (anchorAccount != event.uin
                    && (int) anchorAccount != (int) event.uin) {
                return;
            }

            // balance selects the count to update: 0 updates flowers, 1 updates hearts, and any
            // other value is ignored; both use the same W shortening as the follower count.
            if (event.balance == 0) { // 鲜花
                flowerCountView.setText(event.frequency >= 100000 ?
                        String.valueOf(event.frequency / 10000) + "W" : String.valueOf(event.frequency));
            } else if (event.balance == 1) { // 爱心
                heartCountView.setText(event.frequency >= 100000 ?
                        String.valueOf(event.frequency / 10000) + "W" : String.valueOf(event.frequency));
            }
        }
    };

    @Override
    public void onResume() {
        // The state is queried again each time the dialog resumes, and the button is redrawn from
        // the current followed value before the reply arrives.
        subscribeAnchorState(anchorAccount);
        updateFollowButton();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // One-shot observers still waiting for a reply are removed here too; destroyed then stops
        // ImageLoadListener from touching avatarView.
        super.onDestroyView();
        // 删除notification监听器
        NotificationCenter.getInstance().removeObserver(GiftBalanceInfo.class,
                giftListener);
        NotificationCenter.getInstance().removeObserver(StateEvent.class,
                networkListener);
        NotificationCenter.getInstance().removeObserver(ListenNumResult.class,
                anchorListener);
        NotificationCenter.getInstance().removeObserver(ListenResult.class,
                roomListener);
        destroyed = true;
    }

}
