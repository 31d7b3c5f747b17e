/*
 * Shows the network-broken toast for each state event that reports the connection inactive, unless
 * the activity is destroyed. Active events do nothing.
 */
package com.tencent.hy.module.setting;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.net.StateEvent;

/**
 * 与代理的连接断开时提示检查网络。
 */
final class NetworkStateObserver implements Listener<StateEvent> {
	final ModifySelfInfoActivity activity;

	NetworkStateObserver(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent(StateEvent event) {
		if (!event.active && !activity.isDestroyed) {
			UIUtil.showToast(activity.getString(R.string.setting_network_broken), true);
		}
	}
}
