/*
 * Picks the signed-in user's entry out of a batch user-info result. It copies the new head key and
 * timestamp into the account's own UserInfo and reloads the avatar at size 156.
 */
package com.tencent.hy.module.setting;

import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;

/**
 * 头像上传后重新查询自己的资料：取到本人的新头像 key 和时间戳后写回账号资料并加载新头像，只处理一次。
 */
final class LoginUserInfoObserver implements Listener<UserBatchResult> {
	final ModifySelfInfoActivity activity;

	LoginUserInfoObserver(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent(UserBatchResult result) {
		// A non-zero result or a destroyed activity returns early and leaves the observer
		// registered, so a later batch can still deliver the update.
		if (result.result != 0 || activity.isDestroyed) {
			return;
		}
		UserInfo mine = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
		for (UserInfo user : result.users) {
			if (user.uin == mine.uin) {
				// Unregisters before applying the update, so only the first batch containing the
				// own uin is used. Batches without it are ignored.
				NotificationCenter.getInstance().removeObserver(UserBatchResult.class, this);
				mine.headKey = user.headKey;
				mine.timestamp = user.timestamp;
				activity.loadAvatar(ResourceUrls.getAvatarUrl(user.headKey, 156, user.timestamp));
				return;
			}
		}
	}
}
