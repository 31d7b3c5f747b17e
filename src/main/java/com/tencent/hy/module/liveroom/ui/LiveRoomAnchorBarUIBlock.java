/*
 * Drives the top bar of a live room: the back button, anchor name, user count, full-screen toggle,
 * menu popup and contribution rank view. bind looks up the views, registers this block as their
 * click listener and builds the popup, so it must run before onClick or release. Clicks are
 * throttled and then routed by view identity, and most click branches send a report with the
 * current room id, sub room id and anchor. The header show/hide listeners write headerBar and
 * toolbarStatus, which is why those fields are package-visible. release detaches listeners and
 * nulls popupWindow and rankView, and onResume and stopVideo check rankView for null afterwards.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.anchor.AnchorInfoDialogFragment;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;

/**
 * 直播间最上方的主播区
 */
public final class LiveRoomAnchorBarUIBlock extends LiveRoomUIBlock implements View.OnClickListener {
	/**
	 * Only SHOWED and DISMISSED are written by the shown code, by the header listeners at the end
	 * of their animations.
	 */
	enum ToolbarStatus {
		SHOWING, DISMISSING, SHOWED, DISMISSED, NONE
	}

	LinearLayout headerBar;
	TextView userCountView;
	private ImageView backButton;
	private TextView anchorNameView;
	private ImageView menuButton;
	private ImageView fullScreenButton;
	HContributionRankView rankView;
	LiveRoomPopupWindow popupWindow = null;
	/**
	 * Starts as SHOWED because the header is visible before any hide or show animation has run.
	 */
	ToolbarStatus toolbarStatus = ToolbarStatus.SHOWED;

	@Override
    final void bind(View view, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.OnRoomPageListener listener) {
		// Runs first; onClick and the popup listener read fragment and listener, which this block
		// never assigns itself.
		super.bind(view, fragment, listener);

		this.headerBar = (LinearLayout) view.findViewById(R.id.header_bar);
		this.userCountView = (TextView) view.findViewById(R.id.tv_room_user_count);
		this.anchorNameView = (TextView) view.findViewById(R.id.tv_anchor_name);
		this.menuButton = (ImageView) view.findViewById(R.id.iv_menu);
		this.backButton = (ImageView) view.findViewById(R.id.iv_back);
		this.fullScreenButton = (ImageView) view.findViewById(R.id.iv_full_screen);
		this.rankView = (HContributionRankView) view.findViewById(R.id.rank_view);

		this.backButton.setOnClickListener(this);
        this.anchorNameView.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
		this.userCountView.setOnClickListener(this);
		this.fullScreenButton.setOnClickListener(this);
		
		// Each bind creates a new popup window; its listener translates menu choices into video
		// toggles and reports.
		popupWindow = new LiveRoomPopupWindow(AppUtils.getApplication().getApplicationContext());
		popupWindow.listener = new LiveRoomPopupWindow.LiveRoomPopupListener() {
			@Override
			public void onVideoToggled(boolean open) {
				Logger2.info("VideoLiveRoomFragment", "onSwitchVideo, open:" + open);
				// Turning video on clears the shared no-Wi-Fi prompt flag and retries playback.
				// Turning it off sets the flag and stops playback. Either way the player is only
				// touched if the video block has one.
				if (open) {
					LiveRoomPopupWindow.noWifiPromptShown = false;
					LiveRoomVideoAreaUIBlock videoController = LiveRoomAnchorBarUIBlock.this.fragment.videoBlock;
					if (videoController.player != null) {
						videoController.player.tryPlayVideo(RoomContext.getRoomService(), true, false);
					}
					reportEvent("video_on");
				} else {
					LiveRoomPopupWindow.noWifiPromptShown = true;
					LiveRoomVideoAreaUIBlock videoController = LiveRoomAnchorBarUIBlock.this.fragment.videoBlock;
					if (videoController.player != null) {
						videoController.player.stopVideo(false);
					}
					// The exception is never thrown; it exists only so the crash reporter records
					// a user-initiated stop together with the room id.
					Exception e = new Exception("userStopVideoPlaying roomid:" + RoomContext.getInstance().getCurrentRoomId());
					CrashReport.postCatchedException(e);
					reportEvent("video_off");
				}
			}

			@Override
			public void onReport() {
				reportEvent("accusation");
			}
			
			// A null or empty action sends nothing; otherwise the report carries the same three
			// room parameters as the click reports.
			private void reportEvent(String action) {
	            if (!TextUtils.isEmpty(action)) {
	                new ReportBuilder().setAction(action)
	                    .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
	                    .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
	                    .addParam("anchor", RoomContext.getInstance().getRoomId()).report();
	            }
	        }
		};
	}

	@Override
    public final void release() {
		// Stops any running header animation before the block's references are torn down.
		headerBar.clearAnimation();
		if (popupWindow != null) {
			// The listener is detached before dismissing, so no menu callback reaches this block
			// during or after release.
			popupWindow.listener = null;
			popupWindow.dismiss();
		}
		if (rankView != null) {
			rankView.listener = null;
			rankView.animationView.clearAnimation();
			rankView.flashIcon.clearAnimation();
			rankView.rankList = null;
		}
		popupWindow = null;
		rankView = null;
		// Called last, after this block has cleared its own references.
		super.release();
	}

	@Override
    final void onResume() {
		if (rankView != null) {
			// Resume passes false and stopVideo passes true, so the rank view's stop state follows
			// the video state.
			rankView.setFragmetStopState(false);
		}
	}

	@Override
    final void stopVideo() {
		if (rankView != null) {
			rankView.setFragmetStopState(true);
		}
	}

	@Override
    final void onAnchorUpdated(RoomSession session, boolean isRefresh) {
        // A missing session or a session without an anchor shows the fixed "no anchor" text.
        if (session != null && session.anchor != null) {
            this.anchorNameView.setText(session.anchor.title);
        } else {
        	this.anchorNameView.setText("当前无主播");
        }
	}


	@Override
    public final void onClick(View view) {
		// lastClickTime is only updated once a click passes the check. Taps inside the interval
		// are dropped and do not extend the wait.
		if (!isClickIntervalElapsed(lastClickTime, System.currentTimeMillis())) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		if (view == this.backButton) {
			if (this.listener != null) {
				this.listener.onBackClick();
			}
		} else if (view == this.anchorNameView || view == this.userCountView) {
			// Without room info, this click sends no dialog and no report.
			RankInfo anchorInfo = RoomContext.getInstance().getRoomInfo();
			if (anchorInfo == null) {
				return;
			}

			// The anchor info dialog opens only in portrait, but the report below is sent in
			// either orientation.
			if (this.fragment.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Bundle arguments = new Bundle();
				arguments.putBoolean("showLiveButton", anchorInfo.finished);
				arguments.putInt("argOnlineCount", anchorInfo.onlineCount);
				arguments.putString("argAnchorHead", anchorInfo.headKey);
				arguments.putString("argAnchorNickName", anchorInfo.title);
				arguments.putLong("argAnchorHeadTimeStamp", anchorInfo.headTimestamp);
				arguments.putLong("argAnchorAccount", anchorInfo.uin);
				arguments.putLong("argRoomId", anchorInfo.mainRoomId);
				AnchorInfoDialogFragment.show(this.fragment.getFragmentManager(), arguments);
			}
			
			new ReportBuilder().setAction("anchor_info_view")
            	.addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
            	.addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
            	.addParam("anchor", RoomContext.getInstance().getRoomId()).report();
		} else if (view == this.fullScreenButton) {
			if (fragment != null) {
				// Stays empty if the orientation is neither portrait nor landscape; the report is
				// still sent, with an empty action.
				String actionType = "";
				if (fragment.orientation == Configuration.ORIENTATION_PORTRAIT) {
					fragment.hideInputMethod();
					actionType = "fullscreen_on";
					// Side value 3 requests LANDSCAPE, and any other value requests
					// REVERSE_LANDSCAPE.
					if (fragment.orientationSide == 3) {
						fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);  
					}
				} else if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE){
					fragment.lockPortrait();
					actionType = "fullscreen_off";
				}
            	new ReportBuilder().setAction(actionType )
            		.addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
            		.addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
            		.addParam("anchor", RoomContext.getInstance().getRoomId()).report();
			}     	
		} else if (view == this.menuButton) {
			if (menuButton != null) {
				// Example: a 48x48 button gives xoff 48 and yoff -24+5 = -19, so the popup opens
				// to the right of the button with its top 5px below the button's vertical middle.
				final int xoff = menuButton.getMeasuredWidth();
				int height = menuButton.getMeasuredHeight();
				height = height / 2;
				popupWindow.showAsDropDown(menuButton, xoff, -height + 5);
			} else {
				// Fallback anchor: the popup opens at the header bar's right edge, level with its
				// bottom.
				popupWindow.showAsDropDown(headerBar, headerBar.getWidth(), 0);
			}
			new ReportBuilder().setAction("menu_click")
            	.addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
            	.addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
            	.addParam("anchor", RoomContext.getInstance().getRoomId()).report();
		}
	}

	/**
	 * INVISIBLE keeps the button's space, so the other header views do not move when it is hidden.
	 */
	final void setFullScreenVisible(boolean visible) {
		this.fullScreenButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
