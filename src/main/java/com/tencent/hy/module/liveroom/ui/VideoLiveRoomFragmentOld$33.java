/*
 * On close, returns the room to its default layout. It expands the tab layout if collapsed, hides
 * the input bar's panel if shown and clears its shown flag, then shows the chat panel.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.widget.OnCloseListener;

final class VideoLiveRoomFragmentOld$33
	implements OnCloseListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$33(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClose()
	{
		if (!this.fragment.tabLayout.isExpanded())
		{
			this.fragment.tabLayout.expand();
		}
		if (this.fragment.inputBarController.isPanelShown())
		{
			this.fragment.inputBarController.hidePanel();
			this.fragment.inputBarController.setPanelShown(false);
		}
		this.fragment.showChatPanel();
	}
}
