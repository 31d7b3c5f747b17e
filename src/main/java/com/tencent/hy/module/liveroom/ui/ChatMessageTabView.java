/*
 * Implements the chat tab of the live room tab layout. When its stub is inflated it configures the
 * chat list with pull refresh and pull load off, attaches a touch listener and a scroll listener,
 * and binds an adapter if one was already assigned. Both listeners act on this tab's own fields:
 * touches go to the handler passed to setHandler, and scrollPending decides whether the list jumps
 * to the bottom once scrolling stops. A guardian listener is registered on inflation and removed
 * in onTabDetached. The bottom bar controller is created once, when a fragment manager arrives,
 * and each onShow requests the guardian gift for the current room.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.DeviceBrandUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.hy.module.guardianship.GuardianshipManager.GuardianItem;
import com.tencent.hy.module.guardianship.GuardianshipManager.MyGuardianState;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;

import java.util.List;

public final class ChatMessageTabView extends LiveRoomTabLayout.AbstractTabView {
	/** log tag */
	private static final String TAG = "ChatMessageTabView";
	/** chat list view */
	QTListView chatList = null;
	/** adapter */
	ChatAdapter adapter;
	/** handler */
	Handler handler = null;
	/** 滚动标记 */
	boolean scrollPending = false;
	/** bottom bar fragment */
	LiveBottomBarController bottomBarController;
	/**
	 * Held in a field so that onTabDetached removes the same instance that onViewInflated added.
	 * Only gift results are acted on; the state and list callbacks are empty.
	 */
	private GuardianshipManager.GuardianListener guardianGiftListener = new GuardianshipManager.GuardianListener() {
		@Override
		public void onStateChanged(MyGuardianState guardianState) {
		}

		@Override
		public void onGuardiansLoaded(List<GuardianItem> guardians) {
		}

		/**
		 * 守护礼物状态发送变化
		 */
		@Override
		public void onGiftResult(int result) {
			Logger2.info(TAG, "onGuardianGiftUpdate");
			// A result of 0 posts an AnchorEvent through NotificationCenter; any other result is
			// only logged.
			if (result == 0) {
				// 成功发送了礼物
				NotificationCenter.getInstance().post(
						new GiftService.AnchorEvent());
			}
		}
	};

	@Override
	public void onViewInflated(View v) {
		// The inflated root is cast to FrameLayout; the list found here is the one that
		// ChatScrollListener and ScrollToBottomTask later reach through tab.chatList.
		chatList = (QTListView)((FrameLayout)v).findViewById(R.id.lv_chat_message);
		chatList.headerView.setTimeContainerVisible(false);
		// 关闭上拉和下拉
		chatList.setPullLoadEnable(false);
		chatList.setPullRefreshEnable(false);
		if (chatList.getRefreshHeader() != null) {
			chatList.getRefreshHeader().setBackgroundColor(Color.TRANSPARENT);
		}

		// When isBrandAllowed returns false, the list footer is turned off.
		if (!DeviceBrandUtil.isBrandAllowed()) {
			chatList.setFooterViewEnable(false);
		}

		// 设置触摸监听
		chatList.setOnTouchListener(new ChatTouchListener(this));

		chatList.setOnScrollListener(new ChatScrollListener(this));

		// The adapter may still be null at inflation, and then no adapter is bound here.
		if (adapter != null) {
			chatList.setAdapter(adapter);
		}

		GuardianshipManager.getInstance().addListener(guardianGiftListener);
	}
	/**
	 * ChatMessageTabView
	 */
	public ChatMessageTabView(LiveRoomTabLayout layout) {
		super(layout, R.id.chat_message_tab_stub);
	}

	@Override
	public void onTabDetached() {
		GuardianshipManager.getInstance().removeListener(guardianGiftListener);
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onFragmentManagerSet(FragmentManager fragmentManager) {
		// A null manager is ignored, and the null check on bottomBarController keeps this to one
		// controller per tab even if this method is called more than once. The controller's fields
		// are set before the add transaction. commitAllowingStateLoss lets the commit go ahead
		// even after the activity has saved its state.
		if (fragmentManager != null && bottomBarController == null) {
			// create bottom bar and show
			bottomBarController = new LiveBottomBarController();
			bottomBarController.fragmentManager = fragmentManager;
			bottomBarController.containerId = R.id.input_fragment_container_video;
			bottomBarController.roomContext = RoomContext.getInstance();
			fragmentManager.beginTransaction().add(R.id.gift_container, bottomBarController).commitAllowingStateLoss();
		}
	}

	@Override
	public void onShow() {
		long uin = RoomContext.getInstance().getRoomId();
		// A room id of 0 makes onShow return early, which also skips refreshGiftTips.
		if (uin == 0) {
			Logger2.error(TAG, "anchorUin is 0: won't requestMyGuardianGift");
			return;
		}
		GuardianshipManager.getInstance().requestMyGuardianGift(uin);

		// The controller stays null until a non-null fragment manager has been passed to
		// onFragmentManagerSet.
		if (bottomBarController != null) {
			bottomBarController.refreshGiftTips();
		}
	}
}
