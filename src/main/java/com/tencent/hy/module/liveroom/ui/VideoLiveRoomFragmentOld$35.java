/*
 * When the contribution rank view closes, hides any shown input bar panel, clears its shown flag
 * and then shows the chat panel.
 */
package com.tencent.hy.module.liveroom.ui;

final class VideoLiveRoomFragmentOld$35
	implements HContributionRankView.ContributionRankListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$35(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClose()
	{
		// A missing input bar controller is tolerated here; only the chat panel is shown then.
		if ((this.fragment.inputBarController != null) && (this.fragment.inputBarController.isPanelShown()))
		{
			this.fragment.inputBarController.hidePanel();
			this.fragment.inputBarController.setPanelShown(false);
		}
		this.fragment.showChatPanel();
	}
}
