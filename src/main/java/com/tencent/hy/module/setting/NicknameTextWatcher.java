/*
 * Switches the activity's save button on or off after each edit, based on the current text and the
 * nickname it started with.
 */
package com.tencent.hy.module.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class NicknameTextWatcher implements TextWatcher {
	final NickNameModifyActivity activity;
	final String initialText;

	NicknameTextWatcher(NickNameModifyActivity activity, String oldName) {
		this.activity = activity;
		this.initialText = oldName;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// With an initial name of "Tom", the text "" or "Tom" disables the button and "Tomy"
		// enables it.
		if (TextUtils.isEmpty(s.toString()) || initialText.equals(s.toString())) {
			this.activity.rightButton.setEnabled(false);
		} else {
			this.activity.rightButton.setEnabled(true);
		}
	}

}
