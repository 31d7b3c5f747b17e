/*
 * Logs in with a numeric openid and a token. The openid is parsed as the uin, and the token is
 * stored as a refresh token with the fixed ticketLifetime. When OpenSSL is loaded, a NoUinRequest
 * builds the secret channel first and its reply stores the B2 ticket; after that, or at once
 * otherwise, a B2LoginRequest for the uin is sent. Its reply is saved as the ticket and reported
 * through sendAuthSuccess, and any exception there is reported as 601.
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

public final class TinyQQAuthHelper extends AuthHelper {
	private final static AuthTaskBase INSTANCE = new TinyQQAuthHelper();
	/** 票据有效期：30天（毫秒） */
	long ticketLifetime = 2592000000L;

	public static AuthTaskBase getInstance() {
		return INSTANCE;
	}

	@Override
	public int authenticate(BaseArgs.OAuthArgs params, final RemoteCallback callback) throws RemoteException {
		if (params == null || params.getToken() == null
				|| params.getToken().length() <= 0 || params.getOpenid() == null
				|| params.getOpenid().length() <= 0) {
			sendAuthFailure(callback, 0, 522, "");
			return -1;
		}
		
		if (!NetworkMonitor.isAvailable()) {
			sendAuthFailure(callback, 0, 519, "");
			return -1;
		}

		final String openid = params.getOpenid();
		final int loginType = params.getLoginType();
		String token = params.getToken();

		final OAuthAccount client = new OAuthAccount();
		client.openId = openid;
		client.type = loginType;
		// openid must be a decimal number: otherwise Long.valueOf throws NumberFormatException
		// from authenticate before any request is sent or callback made.
		long uin = Long.valueOf(openid);
		client.userInfo = new UserIdentity(openid, uin);
		// The caller's expire time is not read; every token gets ticketLifetime.
		client.refreshToken = new OAuthToken(token, ticketLifetime);
		final long finalUin = uin;

		AuthManager.getInstance().putClient(openid, client);

		final RequestCallback authCallback = new RequestCallback() {
			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long arg0, int arg1, Object extras, boolean arg3) {
				try {
					PushCacheDb.saveTicket(Long.valueOf(arg0), (RecordInfo)extras, loginType);
					// No business buffer is passed, and the result code also fills the bizCode
					// slot.
					sendAuthSuccess(callback, arg0, arg1, null, arg1);
				} catch (Exception e) {
					WnsLogger.infoWithThrowable("TinyQQAuthHelper", "auth failed", e);
					sendAuthFailure(callback, arg0, 601, "");
				}
			}
		};

		if (!buildSecretChannel(openid, Long.valueOf(openid), new RequestCallback() {
			@Override
			public void onError(long arg0, int eCode, String eMessage) {
				sendAuthFailure(callback, arg0, eCode, eMessage);
			}

			@Override
			public void onPush(long arg0, boolean arg1, byte[] arg2) {

			}

			@Override
			public void onResult(long arg0, int arg1, Object extras, boolean arg3) {
				PushCacheDb.saveB2Ticket(arg0, (RecordInfo)extras);
				sendAuthRequest(finalUin, authCallback);
			}
		})) {
			sendAuthRequest(finalUin, authCallback);
		}

		return 0;
	}
}
