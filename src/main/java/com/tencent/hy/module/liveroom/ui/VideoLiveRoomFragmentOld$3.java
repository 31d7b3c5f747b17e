/*
 * A runnable that expands the fragment's tab layout each time it is run.
 */
package com.tencent.hy.module.liveroom.ui;

final class VideoLiveRoomFragmentOld$3
	implements Runnable
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$3(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		this.fragment.tabLayout.expand();
	}
}
