/*
 * Waits for the result of pulling the room's video URL and unregisters itself on the first result,
 * so later results are ignored. A result code of zero lets the fragment continue through
 * onVideoUrlPulled. Any other code logs the failure, shows an error dialog asking the user to
 * re-enter the room, and sends message 4 to the fragment's UI handler.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.AlertDialogBuilder;
import com.tencent.hy.module.room.VideoUrlResult;

final class VideoLiveRoomFragmentOld$9
	implements NotificationListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$9(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onNotify(Object data)
	{
		VideoUrlResult videoUrlResult = (VideoUrlResult)data;
		NotificationCenter.getInstance().removeObserver(VideoUrlResult.class, this);
		if (videoUrlResult.resultCode == 0)
		{
			this.fragment.onVideoUrlPulled();
		}
		else
		{
			Logger2.debug(VideoLiveRoomFragmentOld.TAG, "pull video url failed!");
			AlertDialogBuilder.createDialog(this.fragment.getActivity(), "错误", "连接服务器失败，请重新进房", "我知道了", new VideoLiveRoomFragmentOld$9$1(this)).show(this.fragment.getActivity().getSupportFragmentManager(), "connect");
			this.fragment.uiHandler.sendEmptyMessage(4);
		}
	}
}
