/*
 * Reports a failed join-team request. It logs the transport error code and hands it unchanged to
 * each listener's onJoinTeamResult, the method the join reply handler also uses for server result
 * codes.
 */
package com.tencent.hy.module.badge;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class FansteamManager$8 implements WnsErrorCallback {
	final FansteamManager manager;

	public FansteamManager$8(FansteamManager manager) {
		this.manager = manager;
	}

	public void onError(int code) {
		Logger2.error("FansteamManager", "requestJoinTeam onError! %d", Integer.valueOf(code));
		for (FansteamManager.FansteamListener listener : this.manager.listeners.getAll()) {
			listener.onJoinTeamResult(code);
		}
	}
}
