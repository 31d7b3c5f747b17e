/*
 * Logs in with an OAuth token in two steps. When OpenSSL is loaded, a NoUinRequest builds the
 * secret channel, and its reply stores the B2 ticket and sends a GetUidByBusiId request; otherwise
 * that request goes out at once. A placeholder account holding the openid and the refresh token is
 * stored first. The final reply copies these onto the server's account, stores the tickets, saves
 * the account under its openId and reports success, and any exception in that step becomes error
 * 601.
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
import com.tencent.wns.oauth.OAuthToken;

public final class QQOAuthHelper extends AuthHelper {
	private final static AuthTaskBase INSTANCE = new QQOAuthHelper();

	public static AuthTaskBase getInstance() {
		return INSTANCE;
	}

	@Override
	public int authenticate(BaseArgs.OAuthArgs params, final RemoteCallback callback) throws RemoteException {
		// Requires a non-empty token and a positive expire time; the openid is not checked.
		// Failures report 522, or 519 when offline, and return -1.
		if (params == null || params.getToken() == null
				|| params.getToken().length() <= 0
				|| params.getExpireTime() <= 0) {
			sendAuthFailure(callback, 0, 522, "");
			return -1;
		}

		if (!NetworkMonitor.isAvailable()) {
			sendAuthFailure(callback, 0, 519, "");
			return -1;
		}

		final String openid = params.getOpenid();
		final int loginType = params.getLoginType();
		final OAuthAccount client = new OAuthAccount();
		client.openId = openid;
		client.type = loginType;

		final long uin = queryInfo(openid);
		client.userInfo = new UserIdentity(openid, uin);

		String token = params.getToken();
		// The expire time is multiplied by 1000, so 7200 becomes 7,200,000 for the refresh token.
		long expireTime = params.getExpireTime() * 1000;
		client.refreshToken = new OAuthToken(token, expireTime);
		AuthManager.getInstance().putClient(openid, client);

		final RequestCallback authCallback  = new RequestCallback() {
			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long uin, int origResultCode,
							Object extras, boolean arg3) {

				// Any exception here is reported as 601, including a missing extraBusiCode or a
				// non-numeric account name.
				try {
					OAuthAccount extraClient = (OAuthAccount) extras;
					extraClient.openId = client.openId;
					extraClient.refreshToken = client.refreshToken;
					WnsLogger.debug("QQOAuthHelper", "b2ticket present=" + (extraClient.getExtra("b2ticket") != null));
					PushCacheDb.saveTicket(uin, (RecordInfo)extraClient.getExtra("b2ticket"), loginType);

					if (extraClient.enabled) {
						PushCacheDb.saveTicket(extraClient.getUin(), (RecordInfo)extraClient.getExtra("b2ticket"), loginType);
					} else {
						// A disabled account's name becomes the uin from queryInfo(openId) as a
						// string; the uin is then parsed back from that name.
						extraClient.setAccountName(String.valueOf(queryInfo(extraClient.openId)));
						PushCacheDb.saveTicket(Long.valueOf(extraClient.getAccountName()), (RecordInfo)extraClient.getExtra("b2ticket"), loginType);
					}

					// The uin always comes from the account name, so an enabled account needs a
					// numeric account name from the server.
					extraClient.setUin(Long.valueOf(extraClient.getAccountName()));
					extraClient.type = loginType;
					AuthManager.getInstance().putClient(extraClient.openId, extraClient);

					sendAuthSuccess(callback, extraClient.getUin(), origResultCode, extraClient.getExtra("extraBusiBuff"),
							Integer.valueOf(extraClient.getExtra("extraBusiCode").toString()));
				} catch (Exception e) {
					WnsLogger.infoWithThrowable("QQOAuthHelper", "auth failed", e);
					sendAuthFailure(callback, uin, 601, "");
				}
			}
		};

		final byte[] busiBuff = params.getBusiBuff();
		// Both paths end in the same authCallback. The channel path sends the second request only
		// after the channel's reply, so a channel error ends the login there.
		if (!buildSecretChannel(openid, uin, new RequestCallback() {
			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long arg0, int arg1, Object extras, boolean arg3) {
				// The channel reply's extras must be the B2 ticket RecordInfo, which is saved
				// under the uin given in that reply.
				PushCacheDb.saveB2Ticket(arg0, (RecordInfo)extras);
				sendSecretRequest(1, openid, uin, authCallback, loginType, busiBuff);
			}
		}))
			sendSecretRequest(1, openid, uin, authCallback, loginType, busiBuff);

		return 0;
	}
}
