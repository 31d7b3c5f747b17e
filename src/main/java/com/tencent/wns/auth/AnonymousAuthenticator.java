/*
 * Performs anonymous login under the fixed uin 999. When a stored anony_id and a cached B2 ticket
 * with both keys exist, it binds the id to the anonymous servant, replies success at once and
 * registers push without any network request. Otherwise, if the network is up, it sends an
 * AnonyUidRequest whose callback caches the returned ticket, stores the new id, binds the servant
 * and replies. Failures at each step reach the callback as a LoginResult carrying a numeric code.
 * Servants come from ServantHost, which is asked to initialise them when the first lookup finds
 * none.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.data.protocol.AnonyUidRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.BaseArgs.LoginResult;
import com.tencent.wns.ipc.BaseArgs.OAuthArgs;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.AnonymousServant;
import com.tencent.wns.service.ServantHost;
import com.tencent.wns.session.SessionManager;

public final class AnonymousAuthenticator extends AuthTaskBase {

    /**
     * 启动登陆流程
     * <p/>
     * 首先检查是否已有登陆状态可以复用, 若不能则向服务器请求 anony signature
     *
     * @param args     OAuth 登陆参数
     * @return 0 表示已成功启动登陆, -1 表示失败
     */
    @Override
    public final int authenticate(final OAuthArgs args, final RemoteCallback callback) throws RemoteException {
        if (null == args) {
            sendErrorReply(522, "", callback);
            return -1;
        }

        // An empty value means no earlier anonymous login finished; the id is written only on the
        // success path in onResult.
        String anonyId = LifetimeStore.getString("anony_id", "");

        if (!TextUtils.isEmpty(anonyId)) {

            //如果缓存里存有 anonymous ticket, 直接复用并返回
            RecordInfo record = PushCacheDb.getB2Ticket(999L);
            // Reuse needs both b2Key and gtKeyB2; a record missing either falls through to a fresh
            // request.
            if (null != record && record.b2Key != null && record.gtKeyB2 != null) {
                AnonymousServant servant = (AnonymousServant) ServantHost.instance.getServant(999L);
                if (null == servant) {
                    try {
                        // A failure here is ignored and the second lookup decides; if the servant
                        // is still missing, the cache path is abandoned for a fresh request.
                        ServantHost.instance.initServants(true);
                    } catch (RemoteException ignored) {
                    }
                }
                servant = (AnonymousServant) ServantHost.instance.getServant(999L);
                if (null != servant) {
                    servant.anonyId = anonyId;
                    ServantHost.instance.refreshServants();
                    // The caller gets its reply before the servant registers push.
                    sendSuccessReply(999L, 0, null, callback);
                    servant.registerPush(true, (short) 1);
                    return 0;
                }
            }
        }

        // Checked only after the cache path, so a cached ticket still works offline; without a
        // network the reply is 519.
        if (!NetworkMonitor.isAvailable()) {
            sendErrorReply(519, "", callback);
            return -1;
        }

        // The caller's business buffer is forwarded, and the server's answer arrives through
        // onResult or onError.
        final AnonyUidRequest request = new AnonyUidRequest(args.getBusiBuff());
        request.setCallback(new RequestCallback() {

            @Override
            public void onResult(long requestId, int command, Object rspBody, boolean hasCache) {
                if (null != rspBody) {
                    // The body is read as an array of response bytes, anony id and ticket record,
                    // in that order.
                    Object[] retValue = (Object[]) rspBody;
                    byte[] respData = (byte[]) retValue[0];
                    String anonyId = (String) retValue[1];
                    RecordInfo ri = (RecordInfo) retValue[2];

                    // The ticket is cached before the servant lookup, so it is kept even when the
                    // reply below is an error.
                    PushCacheDb.saveB2Ticket(requestId, ri);

                    AnonymousServant servant = (AnonymousServant) ServantHost.instance.getServant(requestId);
                    if (null == servant) {
                        try {
                            ServantHost.instance.initServants(true);
                        } catch (RemoteException ignored) {
                        }
                    }
                    servant = (AnonymousServant) ServantHost.instance.getServant(requestId);
                    if (null != servant) {
                        servant.anonyId = anonyId;
                        ServantHost.instance.refreshServants();
                        // anony_id is persisted only here, next to the cached ticket, so the next
                        // authenticate call can take the cache path.
                        LifetimeStore.putString("anony_id", anonyId).commit();
                        sendSuccessReply(requestId, command, respData, callback);
                        servant.registerPush(true, (short) 1);
                    } else {
                        // 533 means no servant exists even after initServants.
                        sendErrorReply(533, "cannot create bizServant", callback);
                    }
                } else {
                    // A null response body is reported as 601.
                    sendErrorReply(601, " rsp is invalid", callback);
                }
            }

            @Override
            public void onPush(long requestId, boolean isHostSocketActive, byte[] data) {
            }

            @Override
            public void onError(long requestId, int errorCode, String errorInfo) {
                sendErrorReply(errorCode, errorInfo, callback);
            }
        });

        // 0 means only that sendRequest accepted the request; the login outcome comes later
        // through the callback.
        return SessionManager.getInstance().sendRequest(request) ? 0 : -1;
    }

    /**
     * Reports success with the fixed account 999, attaching the anonymous identity only when a
     * servant is found for uin; a RemoteException from the callback is logged, not rethrown.
     */
    private static void sendSuccessReply(final long uin, final int retCode, byte[] data, RemoteCallback callback) {
        if (null != callback) {
            LoginResult result = new LoginResult();
            result.setResultCode(retCode);
            result.setBizBuffer(data);
            AccountInfo accnt = new AccountInfo();
            accnt.uin = 999L;
            accnt.account = "999";
            AnonymousServant servant = (AnonymousServant) ServantHost.instance.getServant(uin);
            if (null != servant) {
                accnt.userIdentity = new UserIdentity(servant.anonyId, 999L);
            }
            result.setAccountInfo(accnt);
            try {
                callback.onCallback(result.getBundle());
            } catch (RemoteException e) {
                WnsLogger.errorWithThrowable("AuthHelper", "", e);
            }
        }
    }

    /**
     * The result is built even with a null callback, in which case nothing is sent.
     */
    private static void sendErrorReply(final int retCode, String errorInfo, RemoteCallback callback) {

        LoginResult result = new LoginResult();
        result.setResultCode(retCode);
        result.setErrorMessage(errorInfo);

        if (null != callback) {
            try {
                callback.onCallback(result.getBundle());
            } catch (RemoteException e) {
                WnsLogger.errorWithThrowable("AuthHelper", "", e);
            }
        }
    }

    /**
     * One shared instance serves every call; per-login data lives in the arguments, callback and
     * servant.
     */
    private static final AuthTaskBase instance = new AnonymousAuthenticator();

    public static AuthTaskBase getInstance() {
        return instance;
    }
}
