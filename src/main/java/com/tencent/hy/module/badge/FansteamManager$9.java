/*
 * Handles a join-team reply. The bytes are parsed as JoinFansTeamRsp, the result is logged as
 * success when zero and as an error otherwise, and it is forwarded to each listener's
 * onJoinTeamResult. A reply that fails to parse is logged, and the handler returns without calling
 * any listener.
 */
package com.tencent.hy.module.badge;

import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

public final class FansteamManager$9 implements WnsResponseCallback {
	final FansteamManager manager;

	public FansteamManager$9(FansteamManager manager) {
		this.manager = manager;
	}

	public void onResponse(String refId, byte[] data) {
		pbfansteam.JoinFansTeamRsp rsp = new pbfansteam.JoinFansTeamRsp();
		try {
			rsp.mergeFrom(data);
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
			Logger2.error("FansteamManager", "requestJoinTeam pb struct error! %s", e);
			return;
		}
		int result = rsp.result.get();
		if (result != 0) {
			Logger2.error("FansteamManager", "requestJoinTeam onRecv result !=0 error! %s", ProtoUtils.toDebugString(rsp));
		} else {
			Logger2.verbose("FansteamManager", "requestJoinTeam onRecv success! %s", ProtoUtils.toDebugString(rsp));
		}

		for (FansteamManager.FansteamListener listener : this.manager.listeners.getAll()) {
			listener.onJoinTeamResult(result);
		}
	}
}
