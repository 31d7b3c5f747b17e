/*
 * Reacts to an avatar upload result for ModifySelfInfoActivity. Result code 0 counts as success,
 * and any other code is turned into a message through Account.getErrorMessage.
 */
package com.tencent.hy.module.setting;

import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AvatarUploader;

/**
 * 上传成功后重新查询资料以取得新头像；失败时提示并恢复头像区域。
 */
final class AvatarUploadCallback implements AvatarUploader.UploadCallback {
	final ModifySelfInfoActivity activity;

	AvatarUploadCallback(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUploaded(int result) {
		// A destroyed activity gets no profile query, toast or view change.
		if (activity.isDestroyed) {
			return;
		}
		if (result == 0) {
			activity.queryUserProfile();
			return;
		}
		UIUtil.showToast(Account.getErrorMessage(result), true);
		AvatarLoadingListener.enableAvatarViews(activity);
	}
}
