/*
 * Handles the reply to a nickname change. It ends the loading state, then on result 0 puts
 * activity.newNickname into both views and the account; on any other code it shows that code's
 * error message.
 */
package com.tencent.hy.module.setting;

import android.view.View;

import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.ProfileModifyEvent;

/**
 * 修改昵称的应答：成功时显示新昵称并写回账号资料，失败时提示原因；两种情况都结束等待状态。
 */
final class ProfileModifyObserver implements Listener<ProfileModifyEvent> {
	final ModifySelfInfoActivity activity;

	ProfileModifyObserver(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent(ProfileModifyEvent event) {
		if (activity.isDestroyed) {
			return;
		}
		// The views are re-enabled before the result check, so a failure leaves the old text
		// editable again.
		activity.nickLoading.setVisibility(View.GONE);
		activity.nicknameEdit.setEnabled(true);
		activity.nicknameLabel.setEnabled(true);
		if (event.resultCode == 0) {
			activity.nicknameLabel.setText(activity.newNickname);
			activity.nicknameEdit.setText(activity.newNickname);
			Account account = (Account) ServiceLocator.getInstance().get("account_service");
			// If the account service or its userInfo is absent, only the views change.
			if (account != null && account.userInfo != null) {
				account.userInfo.name = activity.newNickname;
			}
		} else {
			UIUtil.showToast(Account.getErrorMessage(event.resultCode), true);
		}
	}
}
