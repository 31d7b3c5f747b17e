/*
 * Wraps one login SDK helper. Most methods forward straight to it, and the listener overrides here
 * turn SDK callbacks into LoginListener.onLoginResult calls. fetchSt passes the SDK's synchronous
 * return through normalizeRet and reports at once only when the result will not arrive later by
 * callback. Picture callbacks report under PIC_APPID, with subAppId -1 for a check and -2 for a
 * refresh, which keeps them apart from ticket results. The overrides are reached only once
 * SetListener has registered a manager with the SDK.
 */
package com.tencent.wns.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.wns.service.WnsGlobal;

import java.nio.charset.Charset;

import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * 包装登录 SDK：转发调用，并把 SDK 的回调转成 LoginListener 的回调，
 * 回调里的 appId/subAppId 与发起任务的 key(WtLoginTask.getLoginKey)一致
 */
public final class WtLoginManager extends WtloginListener {
    /** SDK 表示"结果稍后由回调给出"的返回值 */
    private static final int SDK_PENDING = -1001;
    /** 图片验证码相关回调使用的固定 key */
    private static final long PIC_APPID = 0L;

    /**
     * Receiver of the results the manager forwards; of its methods, only onLoginResult is called
     * from this class.
     */
    public interface LoginListener {
        void onLoginResult(String account, long appId, long subAppId, WUserSigInfo sigInfo, WFastLoginInfo fastLoginInfo,
                byte[] picture, int ret, String errMsg);

        void onRegResult(int action, int type, int ret, String msg, int flags, int version, long timestamp, byte[] data,
                String token);

        void onVerifyResult(int action, String account, byte[] appName, byte[] errMsg, long sequence, int ret, byte[][] extra);

        void onException();

        void onRegError(int code);
    }

    /**
     * Created once per manager from the given context; fetchSt and every forwarding method go
     * through this instance.
     */
    private final WtloginHelper sdk;
    private final LoginListener listener;

    public WtLoginManager(Context context, LoginListener listener) {
        this.sdk = new WtloginHelper(context);
        this.listener = listener;
    }

    /** SDK 的"稍后回调"记为 257，其余返回值原样 */
    public static int normalizeRet(int ret) {
        // Example: -1001 returns 257, while 0 or any other code comes back unchanged.
        return ret == SDK_PENDING ? 257 : ret;
    }

    /** 不需要调用 SDK 的注册步骤直接成功 */
    public static int defaultResult() {
        return 0;
    }

    public static String extractPicReason(byte[] prompt) {
        // The prompt bytes are decoded as UTF-8; a null prompt makes the String constructor throw.
        return new String(prompt, Charset.forName("UTF-8"));
    }

    public static void addDomains(WUserSigInfo sigInfo) {
        // Appends WnsGlobal's domains to whatever the signature already holds rather than
        // replacing it.
        sigInfo._domains.addAll(WnsGlobal.getDomains());
    }

    public void SetListener(WtLoginManager manager) {
        sdk.SetListener(manager);
    }

    public void SetTestHost(int mode, String host) {
        sdk.SetTestHost(mode, host);
    }

    public int GetStWithoutPasswd(String account, long srcAppId, long dstAppId, long dstSubAppId, int sigMap,
            long subAppId, long[] subAppIds, WUserSigInfo sigInfo, byte[][] st, byte[][] stKey) {
        // The SDK call receives srcAppId, dstAppId, subAppId, sigMap and sigInfo. Its return value
        // comes back without normalizeRet, unlike in fetchSt.
        return sdk.GetStWithoutPasswd(account, srcAppId, dstAppId, subAppId, sigMap, sigInfo);
    }

    /** 用同步来的帐号(没有时用任务自己的帐号)换票，结果按 appId/subAppId 交给等待的任务 */
    public void fetchSt(String account, long appId, long subAppId, String syncAccount, byte[] ticket, byte[] ticketKey) {
        // The synced account wins when present. Example: task account a with syncAccount b asks
        // for b's ticket and reports under b.
        String name = syncAccount != null ? syncAccount : account;
        // appId is passed as both source and destination app, with a fresh signature holder.
        // Normalizing turns the SDK pending code into 257.
        int ret = normalizeRet(sdk.GetStWithoutPasswd(name, appId, appId, subAppId, 37088, new WUserSigInfo()));
        // 257 means OnGetStWithoutPasswd will deliver the result later, so reporting here as well
        // would give the task two results. Any other code, success or error, is reported now
        // without signatures.
        if (ret != 257) {
            listener.onLoginResult(name, appId, subAppId, null, null, null, ret, null);
        }
    }

    public WUserSigInfo GetLocalSig(String account, long appId) {
        return sdk.GetLocalSig(account, appId);
    }

    public void notifySuccess(String account, long appId, long subAppId, WUserSigInfo sigInfo, WFastLoginInfo fastLoginInfo,
            int ret, String errMsg) {
        // Lets a caller push a result to the listener in the same shape as an SDK result; no
        // picture bytes are passed.
        listener.onLoginResult(account, appId, subAppId, sigInfo, fastLoginInfo, null, ret, errMsg);
    }

    public int onQuickLoginActivityResultData(WtloginHelper.QuickLoginParam param, Intent data) {
        return sdk.onQuickLoginActivityResultData(param, data);
    }

    public String getUserAccountFromQuickLoginResultData(Intent data) {
        return sdk.getUserAccountFromQuickLoginResultData(data);
    }

    public int CheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sigInfo) {
        return sdk.CheckPictureAndGetSt(account, code, sigInfo);
    }

    public int RefreshPictureData(String account, WUserSigInfo sigInfo) {
        return sdk.RefreshPictureData(account, sigInfo);
    }

    public byte[] GetPictureData(String account) {
        return sdk.GetPictureData(account);
    }

    public byte[] GetPicturePrompt(String account) {
        return sdk.GetPicturePrompt(account);
    }

    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        return sdk.GetBasicUserInfo(account, info);
    }

    public int RegQueryAccount(int type, byte[] account, long appId, WUserSigInfo sigInfo) {
        return sdk.RegQueryAccount(type, account, appId, sigInfo);
    }

    public int RegRequestServerResendMsg(WUserSigInfo sigInfo) {
        return sdk.RegRequestServerResendMsg(sigInfo);
    }

    public int RegSubmitMsgChk(byte[] code, WUserSigInfo sigInfo) {
        return sdk.RegSubmitMsgChk(code, sigInfo);
    }

    public int RegGetAccount(byte[] account, byte[] password, byte[] nick, byte[] extra, int type, WUserSigInfo sigInfo) {
        return sdk.RegGetAccount(account, password, nick, extra, type, sigInfo);
    }

    @Override
    public void OnGetStWithoutPasswd(String account, long appID, long dstAppid, int subAppid, long dwRet,
            WUserSigInfo sigInfo, int result, ErrMsg msg) {
        // msg is dereferenced here, so the SDK has to supply an ErrMsg. appID and dwRet are not
        // passed on.
        listener.onLoginResult(account, dstAppid, subAppid, sigInfo, null, null, result, msg.getMessage());
    }

    @Override
    public void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int result, ErrMsg msg) {
        // App ids come from the QuickLoginParam the caller built, so the reported pair is whatever
        // that param carried.
        listener.onLoginResult(account, param.appid, param.subAppid, param.userSigInfo, null, null, result, msg.getMessage());
    }

    @Override
    public void OnCheckPictureAndGetSt(String account, byte[] pictureData, WUserSigInfo sigInfo, int result, ErrMsg msg) {
        // subAppId -1 under PIC_APPID marks the result of a captcha check.
        listener.onLoginResult(account, PIC_APPID, -1L, sigInfo, null, null, result, msg.getMessage());
    }

    @Override
    public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] pictureData, int result, ErrMsg msg) {
        // Only this callback forwards picture bytes to the listener; subAppId -2 under PIC_APPID
        // marks a refresh.
        listener.onLoginResult(account, PIC_APPID, -2L, sigInfo, null, pictureData, result, msg.getMessage());
    }
}
