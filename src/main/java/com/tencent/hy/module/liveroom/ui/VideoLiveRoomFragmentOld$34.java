/*
 * Expands the fragment's tab layout whenever the gift panel reports that it has been hidden.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;

final class VideoLiveRoomFragmentOld$34
	implements GiftPanel.GiftPanelListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$34(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onHide()
	{
		this.fragment.tabLayout.expand();
	}
}
