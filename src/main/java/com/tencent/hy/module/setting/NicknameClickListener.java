/*
 * Any click puts the activity's nickname into STATE_EDIT, whatever view was clicked.
 */
package com.tencent.hy.module.setting;

import android.view.View;

/**
 * 点击昵称或编辑图标：进入昵称编辑状态。
 */
final class NicknameClickListener implements View.OnClickListener {
	final ModifySelfInfoActivity activity;

	NicknameClickListener(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.switchNicknameMode(ModifySelfInfoActivity.STATE_EDIT);
	}
}
