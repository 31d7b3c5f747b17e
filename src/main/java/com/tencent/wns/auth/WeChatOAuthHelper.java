/*
 * Logs in with a code that becomes the account's openId, using the same two-step flow as the QQ
 * OAuth helper but with request login type 0 and no token. The uin comes from queryInfo(code), and
 * a placeholder account is stored first. The final reply's account is saved under its own openId
 * and reported through sendAuthSuccess, and any exception in that step becomes error 601.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.oauth.OAuthAccount;

public final class WeChatOAuthHelper extends AuthHelper {
	private final static AuthTaskBase INSTANCE = new WeChatOAuthHelper();

	public static AuthTaskBase getInstance() {
		return INSTANCE;
	}

	@Override
	public int authenticate(BaseArgs.OAuthArgs params, final RemoteCallback callback) throws RemoteException {
		// Only a non-empty code is required; failures report 522, or 519 when offline, and return
		// -1.
		if (params == null || params.getCode() == null
				|| params.getCode().length() <= 0) {
			sendAuthFailure(callback, 0, 522, "");
			return -1;
		}
		
		if (!NetworkMonitor.isAvailable()) {
			sendAuthFailure(callback, 0, 519, "");
			return -1;
		}

		final String code = params.getCode();
		final int loginType = params.getLoginType();
		final OAuthAccount client = new OAuthAccount();
		client.openId = code;
		client.type = loginType;
		final long uin = queryInfo(code);
		client.userInfo = new UserIdentity(code, uin);

		AuthManager.getInstance().putClient(code, client);

		final byte[] busiBuff = params.getBusiBuff();
		final RequestCallback authCallback = new RequestCallback() {

			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long arg0, int eCode, Object extras,
								 boolean arg3) {
				try {
					// Unlike the QQ helpers, this does not copy the code onto the server's
					// account, so the account is saved under the openId the server returned.
					OAuthAccount client = (OAuthAccount) extras;
					WnsLogger.debug("WeChatOAuthHelper", "b2ticket present=" + (client.getExtra("b2ticket") != null));
					PushCacheDb.saveTicket(arg0, (RecordInfo) client.getExtra("b2ticket"), loginType);

					if (client.enabled) {
						PushCacheDb.saveTicket(client.getUin(), (RecordInfo) client.getExtra("b2ticket"), loginType);
					} else {
						// A disabled account uses queryInfo on the server's openId, as a string,
						// for its account name; the uin is then parsed back from that name.
						client.setAccountName(String.valueOf(queryInfo(client.openId)));
						PushCacheDb.saveTicket(Long.valueOf(client.getAccountName()), (RecordInfo) client.getExtra("b2ticket"), loginType);
					}

					client.setUin(Long.valueOf(client.getAccountName()));
					client.type = loginType;
					AuthManager.getInstance().putClient(client.openId, client);

					sendAuthSuccess(callback, client.getUin(), eCode,
							client.getExtra("extraBusiBuff"),
							Integer.valueOf(client.getExtra("extraBusiCode").toString()).intValue());
						
				} catch (Exception e) {
					WnsLogger.infoWithThrowable("WeChatOAuthHelper", "auth failed", e);
					sendAuthFailure(callback, arg0, 601, "");
				}
			}
		};

		if (!buildSecretChannel(code, uin, new RequestCallback() {

			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long arg0, int arg1, Object extras,
								 boolean arg3) {
				PushCacheDb.saveB2Ticket(arg0, (RecordInfo)extras);
				// Runs only after the channel's reply has saved its B2 ticket; a channel error
				// ends the login through sendAuthFailure instead.
				sendSecretRequest(0, code, uin, authCallback, loginType, busiBuff);
			}
		}))
			sendSecretRequest(0, code, uin, authCallback, loginType, busiBuff);

		return 0;
	}
}
