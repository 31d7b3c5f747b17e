/*
 * Shared base for the login helpers. It builds the three request kinds, sends them through
 * SessionManager, and turns a login outcome into a CommandResult bundle for the caller's
 * RemoteCallback. Each request uses the configured RequestTimeout, or 60,000 ms when that is
 * unset. A helper usually calls buildSecretChannel first; from that channel's reply, or at once
 * when it returns false, it sends the next request, whose reply ends in sendAuthSuccess or
 * sendAuthFailure. sendAuthSuccess reads the account back from AuthManager, so the helper must
 * have stored it with putClient before calling it.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.account.AccountCache;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.WnsError;
import com.tencent.wns.jce.LANRITIX.UserInfo;
import com.tencent.wns.data.protocol.GetUidByBusiIdRequest;
import com.tencent.wns.data.protocol.NoUinRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.B2LoginRequest;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.oauth.OAuthAccount;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.ServantHost;
import com.tencent.wns.session.SessionManager;

/** 用户认证的抽象类
 *
 */
public abstract class AuthHelper extends AuthTaskBase {
    /**
     * Only errCode shapes the reply: errMsg is just logged, and the message sent is the text
     * WnsError gives for errCode. A null callback skips both the reply and reportLoginFailure.
     */
    protected final void sendAuthFailure(final RemoteCallback callback, final long uin, final int errCode, final String errMsg) {
        if (callback == null)
            return;

        try {
            WnsLogger.warn("AuthHelper", "auth failed, errCode=" + errCode + ", errMsg=" + errMsg);
            BaseArgs.CommandResult result = new BaseArgs.CommandResult();
            result.setResultCode(errCode);
            result.setErrorMessage(WnsError.getErrorMessage(errCode));
            callback.onCallback(result.getBundle());
            // reportLoginFailure runs after the callback, so a RemoteException from onCallback
            // skips it.
            reportLoginFailure(uin);
        } catch (RemoteException e) {
            WnsLogger.errorWithThrowable("AuthHelper", "", e);
        }
    }

    /** 建立加密通道，OpenSSL未加载时返回false */
    protected static boolean buildSecretChannel(String nameAccount, final long uin, final RequestCallback callback) {
        WnsLogger.info("AuthHelper", "buildSecretChannel with id=" + nameAccount);
        if (OpenSSLNative.isLoaded()) {
            // The long config value is cast to int; the default 60 * 1000 gives a 60,000 ms
            // timeout.
            int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60 * 1000);
            NoUinRequest req = new NoUinRequest(nameAccount, uin);
            req.setTimeout(timeout);
            req.setCallback(callback);

            SessionManager.getInstance().sendRequest(req);
            return true;
        }

        return false;
    }

    /**
     * The first argument is the login type carried in the request; the helpers in this code pass
     * the caller's own login type in the bizCode slot.
     */
    protected static void sendSecretRequest(int loginType, String nameAccount, long uin, final RequestCallback callback, int bizCode, byte[] bizBuff) {
        int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60 * 1000);
        GetUidByBusiIdRequest req = new GetUidByBusiIdRequest(loginType, nameAccount, uin, bizCode, bizBuff);
        req.setTimeout(timeout);
        req.setCallback(callback);

        SessionManager.getInstance().sendRequest(req);
    }

    protected static void sendAuthRequest(long uin, final RequestCallback callback) {
        int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60 * 1000);
        B2LoginRequest req = new B2LoginRequest(uin);
        req.setTimeout(timeout);
        req.setCallback(callback);

        SessionManager.getInstance().sendRequest(req);
    }

    protected static void sendAuthSuccess(final RemoteCallback callback, final long uin, int resultCode, Object bizBuff, int bizCode) {
        if (callback == null)
            return;

        try {
            // The account is found by the uin's decimal string, so it must be stored under that
            // key or carry that uin, openId or account name.
            AccountInfo ui = AuthManager.buildUserInfo(AuthManager.findClient(String.valueOf(uin)));
            BaseArgs.CommandResult result = new BaseArgs.CommandResult();

            // When no stored client matches, the result carries code 581 and no account info, and
            // the callback still fires.
            if (ui == null) {
                result.setResultCode(581);
                result.setErrorMessage("wtf");
            } else {
                result.setBizResultCode(bizCode);
                result.setAccountInfo(ui);
                result.setResultCode(resultCode);
                // The stored account row is looked up by userIdentity.account, or by "" when it is missing.
                result.setExtra(AccountCache.getAccountInfo(ui.userIdentity == null ? "" : ui.userIdentity.account));

                WnsLogger.info("AuthHelper", "auth result:" + ui.toString());

                OAuthAccount client = AuthManager.getInstance().findClient(String.valueOf(uin));
                UserInfo ur = client == null ? null : client.extraInfo;
                // bizBuff must be null or a byte[]; any other type throws ClassCastException,
                // which this method does not catch.
                result.setBizBuffer(bizBuff == null ? null : (byte[])bizBuff);

                // Records the account and login type with the service host before the caller is
                // told of success.
                ServantHost.instance.updateLoginAccount(ui.account, ui.loginType);

                WnsLogger.info("AuthHelper", "auth result userInfo:" + (ur == null ? null : ur.toString()) + ",bizCode=" + bizCode);
            }

            callback.onCallback(result.getBundle());
        } catch (RemoteException e) {
            WnsLogger.errorWithThrowable("AuthHelper", "", e);
        }
    }
}
