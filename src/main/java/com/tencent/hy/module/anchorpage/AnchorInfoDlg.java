/*
 * Shows an anchor's profile card as a dialog with no title bar; the arguments bundle supplies
 * nickname, account, avatar, room id and the watch options. Binding the view starts three
 * asynchronous flows: an avatar load through ImageLoader, a subscription-status query through the
 * anchor service and a gift-info request through the gift service, with observers registered in
 * NotificationCenter for the result event types. Follow and unfollow use the same pattern: the
 * observer is registered before the request and removed again when the request returns false.
 * onDestroyView removes all four observers and then sets viewDestroyed.
 */
package com.tencent.hy.module.anchorpage;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.kernel.net.NetworkEvent;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.ListenNumResult;
import com.tencent.hy.module.room.ListenResult;
import com.tencent.hy.module.roomlist.GiftEvent;
import com.tencent.hy.module.roomlist.GiftService;

public class AnchorInfoDlg extends DialogFragment {
	
	ImageView avatarView;
	
	private TextView followButton;
	
	TextView followCountView;
	
	TextView heartCountView;
	
	TextView flowerCountView;
	
	/**
	 * Set from the arguments in bindAnchorInfo; 0 when the key is absent.
	 */
	long anchorAccount;
	
	/**
	 * Follow state read by updateFollowButton and toggleFollow; it starts false.
	 */
	boolean following = false;
	
	View cardInfoView;
	
	private AnchorInfoListener listener = null;
	
	/**
	 * Set in onDestroyView, after all observers have been removed.
	 */
	boolean viewDestroyed = false;
	
	/**
	 * The bundle should carry the keys that bindAnchorInfo reads; any missing key falls back to
	 * null, 0 or false there. The dialog is tagged with the class's simple name.
	 */
	public static void show(FragmentManager fm, Bundle arguments) {
		AnchorInfoDlg dialog = new AnchorInfoDlg();
		dialog.setArguments(arguments);
		dialog.show(fm, AnchorInfoDlg.class.getSimpleName());
	}
	
	public interface AnchorInfoListener {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // requestWindowFeature has to run before the dialog's content is set, so it comes before
        // inflation; ColorDrawable(0) is fully transparent, so only the layout's own card
        // background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
        View contentView = inflater.inflate(R.layout.dialog_anchor_info, container);
        
        bindAnchorInfo(contentView, getArguments());
        
        return contentView;
	}
	
	/**
	 * arguments must not be null, or the first getString throws a NullPointerException.
	 */
	public void bindAnchorInfo(View view, Bundle arguments) {
		
		String nickName = arguments.getString("argAnchorNickName", null);
		anchorAccount = arguments.getLong("argAnchorAccount", 0L);
		String logoUrl = arguments.getString("argAnchorHead", null);
		long logoTimeStamp = arguments.getLong("argAnchorHeadTimeStamp", 0L);
		Boolean showLiveButton = arguments.getBoolean("showLiveButton", false);
		int onlineCount = arguments.getInt("argOnlineCount", 0);
		long roomId = arguments.getLong("argRoomId", 0L);
		
		cardInfoView = view.findViewById(R.id.card_info);
		
		avatarView = (ImageView)view.findViewById(R.id.user_logo);
		
		followButton = (TextView)view.findViewById(R.id.follow);
		
		followCountView = (TextView)view.findViewById(R.id.follow_count);
		
		TextView nickNameView;
		nickNameView = (TextView)view.findViewById(R.id.nick_name);
		nickNameView.setText(nickName);
		
		heartCountView = (TextView)view.findViewById(R.id.heart_count);
		
		flowerCountView = (TextView)view.findViewById(R.id.flower_count);
		
		// A room id of 0, which is also the default when the key is absent, leaves the room-id
		// view at its layout visibility.
		if (roomId != 0) {
			TextView tvRoomId = (TextView)view.findViewById(R.id.room_id);
			String roomIdText = getString(R.string.room_id_prefix) + String.valueOf(roomId);
			tvRoomId.setText(roomIdText);
			tvRoomId.setVisibility(View.VISIBLE);
		}

		if (showLiveButton) {
			Button btnWatch = (Button)view.findViewById(R.id.watch);
			btnWatch.setVisibility(View.VISIBLE);
			btnWatch.setOnClickListener(new WatchClickListener(this, roomId));
			TextView tvWatch = (TextView)view.findViewById(R.id.watch_count);
			tvWatch.setVisibility(View.VISIBLE);
			// For example, onlineCount 35 shows "35" followed by the watch_count_text string.
			tvWatch.setText(onlineCount + view.getResources().getString(R.string.watch_count_text));
		}
		
		view.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
		
		view.findViewById(R.id.bottom_btn_zone).setOnClickListener(new BottomZoneClickListener(this));
		
		String logo = ResourceUrls.getAvatarUrl(logoUrl, 156, logoTimeStamp);
		// The load runs asynchronously and reports to an ImageLoadListener that holds this dialog.
		ImageLoader.getInstance().loadImage(logo, defaultDisplayOptions(), new ImageLoadListener(this));
		
		// Both helpers register their observer before sending the request, so a reply that arrives
		// immediately still finds a listener.
		watchAnchorStatus(anchorAccount);
		
		loadGiftInfo(anchorAccount);
		
		followButton.setOnClickListener(new FollowClickListener(this));
		
		// Matched by the removal in onDestroyView, so each creation of the view adds one
		// registration and each destruction removes it.
		NotificationCenter.getInstance().addObserver(NetworkEvent.class, netObserver);
		
	}
	
	/**
	 * The same default drawable is shown while loading, for an empty URI and when loading fails;
	 * images are cached in memory and on disk, and fade in over 200 ms after a 1 ms delay before
	 * loading.
	 */
	public static DisplayImageOptions defaultDisplayOptions() {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.anchor_card_info_default)
		.showImageForEmptyUri(R.drawable.anchor_card_info_default)
		.showImageOnFail(R.drawable.anchor_card_info_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.delayBeforeLoading(1)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200)).build();
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NotificationCenter.getInstance().removeObserver(GiftEvent.class, giftObserver);
		NotificationCenter.getInstance().removeObserver(NetworkEvent.class, netObserver);
		NotificationCenter.getInstance().removeObserver(ListenNumResult.class, anchorObserver);
		NotificationCenter.getInstance().removeObserver(ListenResult.class, followObserver);
		viewDestroyed = true;
	}
	
	/**
	 * Field initializers run at construction, so this observer exists before bindAnchorInfo
	 * registers it, even though it is declared after that method.
	 */
	private Listener<NetworkEvent> netObserver = new FollowEventObserver(this);
	
	private void watchAnchorStatus(long anchor) {
		
		AnchorManager s = (AnchorManager) ServiceLocator.getInstance().get("anchor_service");
		if (null != s) {
			NotificationCenter.getInstance().addObserver(ListenNumResult.class, anchorObserver);
			// 请求未发出时不再等待结果
			if (!s.queryAnchorSubscribed(anchor, 0L)) {
				NotificationCenter.getInstance().removeObserver(ListenNumResult.class, anchorObserver);
			}
		}
	}
	
	private Listener<ListenNumResult> anchorObserver = new AnchorEventObserver(this);
	
	private Listener<ListenResult> followObserver = new FollowStatusObserver(this);
	
	/**
	 * Does nothing until bindAnchorInfo has found the button. When not following the button is
	 * unselected with the follow label; when following it is selected with the cancel label.
	 */
	final void updateFollowButton() {
		
		if (null != followButton) {
			followButton.setVisibility(View.VISIBLE);
			if (!following) {
				followButton.setSelected(false);
				followButton.setText(getString(R.string.follow));
			} else {
				followButton.setSelected(true);
				followButton.setText(getString(R.string.cancel_follow));
			}
		}
	}
	
	/**
	 * Only picks the request to send; following and the button keep their current state here.
	 */
	final void toggleFollow() {
		if (!following) {
			followAnchor();
		} else {
			unfollowAnchor();
		}
	}
	
	/**
	 * Registers followObserver first and removes it if unsubscribeAnchor returns false; when the
	 * anchor service is missing, nothing is sent.
	 */
	private void unfollowAnchor() {
		
		AnchorManager s = (AnchorManager) ServiceLocator.getInstance().get("anchor_service");
		if (null != s) {
			NotificationCenter.getInstance().addObserver(ListenResult.class, followObserver);
			if (!s.unsubscribeAnchor(anchorAccount)) {
				NotificationCenter.getInstance().removeObserver(ListenResult.class, followObserver);
			}
		}
	}
	
	/**
	 * Same pattern as unfollowAnchor, but with subscribeAnchor.
	 */
	private void followAnchor() {
		
		AnchorManager s = (AnchorManager) ServiceLocator.getInstance().get("anchor_service");
		if (null != s) {
			NotificationCenter.getInstance().addObserver(ListenResult.class, followObserver);
			if (!s.subscribeAnchor(anchorAccount)) {
				NotificationCenter.getInstance().removeObserver(ListenResult.class, followObserver);
			}
		}
	}
	
	/**
	 * Unlike the other requests, the gift observer stays registered when canRequestGiftInfo
	 * returns false, and it is removed only in onDestroyView.
	 */
	private void loadGiftInfo(long anchorAccount) {
		
		GiftService s = (GiftService) ServiceLocator.getInstance().get("gift_service");
		if (null != s) {
			NotificationCenter.getInstance().addObserver(GiftEvent.class, giftObserver);
			if (s.canRequestGiftInfo(anchorAccount, 0L)) {
				s.requestGiftInfo(anchorAccount, 0L);
			}
		}
	}
	
	private Listener<GiftEvent> giftObserver = new GiftEventObserver(this);
	
	/**
	 * Counts of 100000 and above are shown in whole units of 10000 followed by the 万 suffix,
	 * truncated: 123456 becomes "12万", while 99999 stays "99999".
	 */
	private String formatCount(int count) {
		
		if (count >= 100000) {
			return String.valueOf(count / 10000) + "万";
		} else {
			return String.valueOf(count);
		}
		
		
	}
}
