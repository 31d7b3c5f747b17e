/*
 * Forwards any click, whatever view received it, to the activity's photo source dialog.
 */
package com.tencent.hy.module.setting;

import android.view.View;

/**
 * 点击头像：弹出拍照/相册选择。
 */
final class CameraClickListener implements View.OnClickListener {
	final ModifySelfInfoActivity activity;

	CameraClickListener(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showPhotoDialog();
	}
}
