/*
 * Receives the dismissal of the connection-error dialog; the handler takes no action, so closing
 * the dialog changes nothing further.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;

import com.tencent.hy.common.widget.CustomizedDialog;

final class VideoLiveRoomFragmentOld$9$1
	implements CustomizedDialog.DialogDismissListener
{
	final VideoLiveRoomFragmentOld$9 outer;

	VideoLiveRoomFragmentOld$9$1(VideoLiveRoomFragmentOld$9 outer)
	{
		this.outer = outer;
	}

	@Override
	public final void onDismiss(Dialog dialog)
	{
	}
}
