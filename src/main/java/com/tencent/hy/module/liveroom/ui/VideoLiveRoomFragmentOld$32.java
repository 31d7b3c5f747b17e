/*
 * Restores the chat view when the gift panel closes. The fragment first hides its keyboard and
 * goes back. Any soft keyboard still attached to the focused view's window is then hidden, and the
 * chat panel is shown.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.inputmethod.InputMethodManager;

import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;

final class VideoLiveRoomFragmentOld$32
	implements GiftPanel.GiftPanelCloseListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$32(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClose()
	{
		this.fragment.hideKeyboardAndBack();
		InputMethodManager inputMethodManager = this.fragment.getActivity() == null ? null : (InputMethodManager)this.fragment.getActivity().getSystemService("input_method");
		// The manager is null only when there is no activity, and this check also requires an
		// activity.
		if ((this.fragment.getActivity() != null) && (this.fragment.getActivity().getCurrentFocus() != null))
			inputMethodManager.hideSoftInputFromWindow(this.fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
		this.fragment.showChatPanel();
	}
}
