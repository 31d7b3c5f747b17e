/*
 * Saves the nickname when Enter is pressed in the field.
 */
package com.tencent.hy.module.setting;

import android.view.KeyEvent;
import android.view.View;

/**
 * 编辑昵称时按下回车即保存。
 */
final class NicknameKeyListener implements View.OnKeyListener {
	final ModifySelfInfoActivity activity;

	NicknameKeyListener(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Saves only on key release. Returning true for the down event as well consumes Enter, so
		// the field never receives it.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.saveNickname();
		}
		return true;
	}
}
