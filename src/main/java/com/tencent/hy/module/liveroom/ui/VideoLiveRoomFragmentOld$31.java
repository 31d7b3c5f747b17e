/*
 * A runnable that refreshes the fragment's chat session each time it runs, on whichever thread
 * executes it.
 */
package com.tencent.hy.module.liveroom.ui;

final class VideoLiveRoomFragmentOld$31
	implements Runnable
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$31(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		this.fragment.chatSession.refresh();
	}
}
