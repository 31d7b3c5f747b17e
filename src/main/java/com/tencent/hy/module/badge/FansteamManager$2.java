/*
 * Handles a check-in reply. The bytes are parsed as SignInRsp, the server result is logged, and
 * the result code is passed to each listener's onCheckInResult. Zero is logged as success and
 * other values pass through as they are. Listeners receive only the code, not the sign-in details
 * carried in rsp.info. A reply that cannot be parsed is logged, and the handler returns without
 * any listener callback.
 */
package com.tencent.hy.module.badge;

import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

public final class FansteamManager$2 implements WnsResponseCallback {
	final FansteamManager manager;

	public FansteamManager$2(FansteamManager manager) {
		this.manager = manager;
	}

	public void onResponse(String refId, byte[] data) {
		pbfansteam.SignInRsp rsp = new pbfansteam.SignInRsp();
		try {
			rsp.mergeFrom(data);
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
			Logger2.error("FansteamManager", "requestCheckIn pb struct error! %s", e);
			return;
		}
		int result = rsp.result.get();
		if (result != 0) {
			Logger2.error("FansteamManager", "requestCheckIn onRecv result !=0 error! %s", ProtoUtils.toDebugString(rsp));
		} else {
			Logger2.verbose("FansteamManager", "requestCheckIn onRecv success! %s", ProtoUtils.toDebugString(rsp));
		}

		FansteamManager.SignInStatus signInStatus = new FansteamManager.SignInStatus(rsp.info);
		for (FansteamManager.FansteamListener listener : this.manager.listeners.getAll()) {
			listener.onCheckInResult(result);
		}
	}
}
