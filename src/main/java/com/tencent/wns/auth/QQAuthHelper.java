/*
 * Logs in with a code through one GetUidByBusiId request: the code becomes the account's openId,
 * and the uin is looked up from AccountCache. A placeholder account is stored with putClient
 * before the request, so lookups by the code resolve while the reply is pending. On a result, the
 * server's account replaces the placeholder and sendAuthSuccess reports to the caller; on an
 * error, sendAuthFailure does.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.account.AccountCache;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.oauth.OAuthAccount;

public final class QQAuthHelper extends AuthHelper {
    private final static AuthTaskBase INSTANCE = new QQAuthHelper();

    public static AuthTaskBase getInstance() {
        return INSTANCE;
    }

    /**
     * Requires a non-empty code. It fails with 522, or with 519 when offline, and returns -1 in
     * both cases. A return of 0 means the request was sent; the RemoteCallback then gets the
     * server's result or error.
     */
    @Override
    public int authenticate(BaseArgs.OAuthArgs params, final RemoteCallback callback) throws RemoteException {
        if (params == null || params.getCode() == null
                || params.getCode().length() <= 0) {
            BaseArgs.CommandResult result = new BaseArgs.CommandResult();
            result.setResultCode(522);
            if (callback != null)
                callback.onCallback(result.getBundle());
            return -1;
        }

        if (!NetworkMonitor.isAvailable()) {
            BaseArgs.CommandResult result = new BaseArgs.CommandResult();
            result.setResultCode(519);
            if (callback != null)
                callback.onCallback(result.getBundle());
            return -1;
        }

        final String code = params.getCode();
        // The uin cached in AccountCache for this code is the one the request is sent with and the
        // one the placeholder carries.
        final long uin = AccountCache.getUin(code);
        final int loginType = params.getLoginType();

        OAuthAccount client = new OAuthAccount();
        client.openId = code;
        client.type = loginType;
        client.userInfo = new UserIdentity(code, uin);
        AuthManager.getInstance().putClient(code, client);

        // Sends request login type 1, with the caller's login type as bizCode and no business
        // buffer; unlike the other helpers, no secret channel is built first.
        sendSecretRequest(1, code, uin, new RequestCallback() {
            @Override
            public void onResult(long uin, int resultCode,
                                 Object extras, boolean hasMore) {

                // extras must be an OAuthAccount. Otherwise this throws, and nothing here
                // catches it.
                OAuthAccount client = (OAuthAccount) extras;
                client.openId = code;
                WnsLogger.debug("QQAuthHelper", "b2ticket present=" + (client.getExtra("b2ticket") != null));
                PushCacheDb.saveTicket(uin, (RecordInfo)client.getExtra("b2ticket"), loginType);

                if (client.enabled) {
                    PushCacheDb.saveTicket(uin, (RecordInfo)client.getExtra("b2ticket"), loginType);
                } else {
                    // A disabled account takes the uin's decimal string as its account name.
                    client.setAccountName(String.valueOf(uin));
                    PushCacheDb.saveTicket(uin, (RecordInfo)client.getExtra("b2ticket"), loginType);
                }

                client.setUin(uin);
                client.type = loginType;
                AuthManager.getInstance().putClient(client.openId, client);
                // extraBusiCode must be present with a numeric text form; otherwise toString or
                // Integer.valueOf throws out of onResult, and sendAuthSuccess is not reached.
                sendAuthSuccess(callback, uin, resultCode, client.getExtra("extraBusiBuff"),
                        Integer.valueOf(client.getExtra("extraBusiCode").toString()));
            }

            @Override
            public void onError(long uin, int resultCode, String errMsg) {
                sendAuthFailure(callback, uin, resultCode, errMsg);
            }

            @Override
            public void onPush(long uin, boolean hasMore, byte[] data) {

            }
        }, loginType, null);

        return 0;
    }
}
