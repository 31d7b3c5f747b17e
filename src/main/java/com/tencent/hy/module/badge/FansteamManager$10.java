/*
 * Reports a failed leave-team request to listeners. It logs the transport error code, then passes
 * that code unchanged to each listener's onLeaveTeamResult, the same method the reply handler uses
 * for server result codes.
 */
package com.tencent.hy.module.badge;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class FansteamManager$10 implements WnsErrorCallback {
	final FansteamManager manager;

	public FansteamManager$10(FansteamManager manager) {
		this.manager = manager;
	}

	public void onError(int code) {
		Logger2.error("FansteamManager", "requestLeaveTeam onError! %d", Integer.valueOf(code));
		for (FansteamManager.FansteamListener listener : this.manager.listeners.getAll()) {
			listener.onLeaveTeamResult(code);
		}
	}
}
