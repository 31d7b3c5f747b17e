/*
 * Reports a failed check-in request. It logs the transport error code and passes that code
 * unchanged to each listener's onCheckInResult, the same method the check-in reply handler uses
 * for server results.
 */
package com.tencent.hy.module.badge;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class FansteamManager$12 implements WnsErrorCallback {
	final FansteamManager manager;

	public FansteamManager$12(FansteamManager manager) {
		this.manager = manager;
	}

	public void onError(int code) {
		Logger2.error("FansteamManager", "requestCheckIn onError! %d", Integer.valueOf(code));
		for (FansteamManager.FansteamListener listener : this.manager.listeners.getAll()) {
			listener.onCheckInResult(code);
		}
	}
}
