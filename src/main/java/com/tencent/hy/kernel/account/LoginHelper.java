/*
 * Drives account login through a WtloginHelper built on the app context, which is wrapped in
 * PluginContextWrapper in plugin mode. The constructor registers wtLoginListener and seeds uin
 * from the last stored login. Each listener callback then updates the shared uin, userSigInfo or
 * pendingSigInfo fields and forwards the outcome to loginCallback, or to pictureCallback for
 * picture checks. Static helpers read quick-login results out of an Intent and build a
 * QuickLoginParam from appId and sigMap.
 */
package com.tencent.hy.kernel.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.hy.AppController;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.pluginHelper.PluginContextWrapper;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public final class LoginHelper {

    private static final String TAG = "QTWtLoginHelper";

    /**
     * Read by buildQuickLoginParam, refreshOpenKey and the clear-data step of onQuickLogin; as a
     * mutable static, a change affects every later call.
     */
    public static long appId = 1600000419L;

    /**
     * Copied into each QuickLoginParam by buildQuickLoginParam, its only reader here.
     */
    public static int sigMap = 996082;

    /**
     * Fed by OnCheckPictureAndGetSt and OnRefreshPictureData; the bitmap is null when decoding
     * fails, and onCaptchaResult also gets null whenever the result is not 2.
     */
    public interface CaptchaCallback {
        
    	void onCaptchaResult(int result, String uin, Bitmap img);
        
    	void onPictureRefreshed(Bitmap bmp);
    }

    /**
     * onLoginCode gets only a code, from the paths that set pendingSigInfo; onLoginResult gets
     * account, code and SDK message from the other paths, failed quick logins included.
     */
    public interface LoginResultCallback {
        void onLoginCode(int code);
        
        void onLoginResult(String uin, int ret, String msg);
    }

    /**
     * Set by the non-ticket paths of OnGetStWithoutPasswd and OnCheckPictureAndGetSt whatever
     * their result, and by a successful quick login.
     */
    public WUserSigInfo userSigInfo;
    
    WtloginListener wtLoginListener = new WtloginListener() { 

        @Override
        public final void OnGetStWithoutPasswd(String account, long appID, long dwSrcAppid, int subAppid,
                final long dwRet, final WUserSigInfo sigInfo, int result, ErrMsg msg) {

            Logger2.info(TAG, "OnGetStWithoutPasswd, account" + account +",ret = " + result);
            BuglyLog.i(TAG, "OnGetStWithoutPasswd, account=" + account + ",ret = " + result + "skey.length==" + WtloginHelper.GetTicketSig(sigInfo, 4096).length);

            // Only a reply whose source app id equals the value refreshOpenKey passes takes this
            // branch, which checks the 32768 tickets and answers through onLoginCode.
            if(1104763709L == dwSrcAppid) {

                byte[] newTickets = WtloginHelper.GetTicketSig(sigInfo, 32768);
                byte[] newTicketKeys = WtloginHelper.GetTicketSigKey(sigInfo, 32768);

                // a successful result without ticket data is treated as a failure
                if(result == 0 && (newTickets.length == 0 || newTicketKeys.length == 0)) {
                    result = -67687346;
                }

                // Stored even on failure, so pendingSigInfo holds this branch's latest reply; uin
                // changes only on success.
                pendingSigInfo = sigInfo;

                if (result == 0) {
                    uin = Long.parseLong(account);
                }

                if (null != loginCallback) {
                    loginCallback.onLoginCode(result);
                }

            } else {
                // Stored whatever the result; uin is updated only when result is 0.
                userSigInfo = sigInfo;

                if(result == 0) {
                    uin = Long.parseLong(account);
                }

                if(null != loginCallback) {
                    loginCallback.onLoginResult(account, result, msg.getMessage());
                }

            }

            return;
        }

        @Override
        public final void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int result, ErrMsg msg)
        {
            Logger2.info(TAG, "onQuickLogin userAccount:" + account + " ret:" + result);
            if (result != 0)
            {
                // When the SDK says the failure calls for it, the account's stored login data for
                // appId is cleared before the failure is forwarded.
                if (true == util.shouldKick(result))
                {
                    wtloginHelper.ClearUserLoginData(account, appId);
                }

                if (loginCallback != null)
                {
                    loginCallback.onLoginResult(account,  result, msg.getMessage());
                }
            }
            else
            {
                userSigInfo = param.userSigInfo;

                // If the signature or its uin is absent, uin keeps its previous value, but the
                // success is still forwarded.
                if(userSigInfo != null && userSigInfo.uin != null) {
                    uin = Long.parseLong(userSigInfo.uin);
                }
                if (loginCallback != null)
                {
                    loginCallback.onLoginResult(account, result, msg.getMessage());
                }
            }
        }

        @Override
        public final void OnCheckPictureAndGetSt(String account, byte[] pictureData, WUserSigInfo sigInfo, int result, ErrMsg msg)
        {
            BuglyLog.i("Account", "OnCheckPictureAndGetSt, account=" + account + ",ret = " + result
                    + "errMsg==" + msg + "skey.length==" + WtloginHelper.GetTicketSig(sigInfo, 4096).length);
            Bitmap pictureBitmap = null;

            // Result 2 is the case that fetches a new picture: its bytes and prompt are read from
            // wtloginHelper by account. With no picture data the method returns before
            // pictureCallback hears anything.
            if (result == 2)
            {
                byte[] pictureRaw = wtloginHelper.GetPictureData(account);
                if (pictureRaw == null)
                {
                    return;
                }
                byte[] pictureReason = wtloginHelper.GetPicturePrompt(account);
                parsePictureReason(pictureReason);
                // decodeByteArray yields null for undecodable bytes, and that null then reaches
                // onCaptchaResult.
                pictureBitmap = BitmapFactory.decodeByteArray(pictureRaw, 0, pictureRaw.length);
            } else {
                // Non-empty 32768 tickets take the ticket path, which sets pendingSigInfo and
                // calls onLoginCode but leaves uin untouched; otherwise the login-result path
                // runs, updating uin only on success.
                byte[] newTickets = WtloginHelper.GetTicketSig(sigInfo, 32768);
                if(newTickets.length != 0) {
                    pendingSigInfo = sigInfo;
                    if(loginCallback != null) {
                        loginCallback.onLoginCode(result);
                    }
                } else {
                    if (result == 0) {
                        uin = Long.parseLong(account);
                    }
                    userSigInfo = sigInfo;
                    if(loginCallback != null) {
                        loginCallback.onLoginResult(account, result, msg.getMessage());
                    }
                }
            }
            // Reached for every result except the early return, so the captcha listener also hears
            // non-picture results, with a null image.
            if (pictureCallback != null)
            {
                pictureCallback.onCaptchaResult(result, account, pictureBitmap);
            }
        }

        @Override
        public final void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] pictureData, int result,
                ErrMsg msg)
        {
            BuglyLog.i("Account", "OnRefreshPictureData, account=" + account + ",ret = " + result + "errMsg==" + msg
                    + "skey.length==" + WtloginHelper.GetTicketSig(sigInfo, 4096).length);
            // Non-zero results are dropped and neither callback is told.
            if (result == 0)
            {
                byte[] pictureRaw = wtloginHelper.GetPictureData(account);
                if (pictureRaw == null)
                {
                    return;
                }
                byte[] pictureReason = wtloginHelper.GetPicturePrompt(account);
                parsePictureReason(pictureReason);
                Bitmap pictureBitmap = BitmapFactory.decodeByteArray(pictureRaw, 0, pictureRaw.length);
                if (pictureCallback != null)
                {
                    pictureCallback.onPictureRefreshed(pictureBitmap);
                }
            }
        }

    };

    public CaptchaCallback pictureCallback;

    public WtloginHelper wtloginHelper = new WtloginHelper(
            AppController.getInstance().pluginMode ? new PluginContextWrapper(ServiceLocator.getInstance().context)
                    : ServiceLocator.getInstance().context);

    /**
     * Shared by the constructor and every listener callback; refreshOpenKey sends it as the
     * account string. It stays 0 until a login or the last-login record sets it.
     */
    public long uin;

    /**
     * Registers wtLoginListener, then restores uin from the SDK's last-login record; a missing
     * record or an unparsable account leaves uin at 0.
     */
    LoginHelper()
    {

        wtloginHelper.SetAppClientVersion(256);
        wtloginHelper.SetTimeOut(0);
        wtloginHelper.SetListener(wtLoginListener);

        WloginLastLoginInfo lastLoginInfo = wtloginHelper.GetLastLoginInfo();
        if (lastLoginInfo != null) {
            try {
                uin = Long.parseLong(lastLoginInfo.mAccount);
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
    }
    
    /**
     * Written by the ticket paths of OnGetStWithoutPasswd and OnCheckPictureAndGetSt.
     */
    WUserSigInfo pendingSigInfo;
    
    /**
     * May be null; every listener callback checks it before forwarding.
     */
    LoginResultCallback loginCallback;

    // Buffer layout: entry count (int32), then per entry a key length (int8), the key,
    // a value length (int32) and the value. Returns the value stored under "pic_reason".
    public static String parsePictureReason(byte[] dataIn)
    {
        // Fewer than four bytes cannot hold the entry count, so null is returned. Each later read
        // is bounds-checked first, and a truncated entry ends the scan with null.
        if (dataIn == null || dataIn.length <= 3) {
            return null;
        }

        int iDataLen = util.buf_to_int32(dataIn, 0);

        String sOneKey = "";
        String sOneValue = "";
        int iOneKeyLen = 0;
        int iOneValueLen = 0;
        int i = 4;

        // Example: count 1, key length 10, key pic_reason, value length 3, value abc makes
        // 4+1+10+4+3 = 22 bytes; i moves 4, 5, 15, 19, 22 and abc is returned.
        for (int iNum = 0; iNum < iDataLen; iNum++) {

            if( (dataIn.length) < (i+1)) {
                break;
            }

            iOneKeyLen = util.buf_to_int8(dataIn, i);

            i++;

            if(  (dataIn.length) < (i+iOneKeyLen)  )  {
                break;

            }

            sOneKey = new String(dataIn, i, iOneKeyLen);

            i +=  iOneKeyLen;

            if( (dataIn.length) < (i + 4)  ) {
                break;
            }

            iOneValueLen = util.buf_to_int32(dataIn, i);

            i += 4;

            if ((dataIn.length) < (i + iOneValueLen))
            {
                break;
            }

            i += iOneValueLen;

            // i already points past the value, so the value's start is found by subtracting its
            // length.
            sOneValue = new String(dataIn, i - iOneValueLen, iOneValueLen);

            util.LOGI("key_data:" + sOneKey + " value:" + sOneValue);

            // The first pic_reason entry wins; later entries are not read.
            if (sOneKey.equals("pic_reason"))
            {
                return sOneValue;
            }
        }

        return null;
    }


    public final void refreshOpenKey()
    {
        WUserSigInfo sigInfo = new WUserSigInfo();
        // uin + "" turns the shared uin into the account string, so an unset uin sends "0".
        // 1104763709 is the source id that OnGetStWithoutPasswd tests for its ticket branch.
        wtloginHelper.GetOpenKeyWithoutPasswd(uin + "", appId, 1104763709L, 32768, sigInfo);
    }
    
    /**
     * Builds a fresh parameter object on each call from the current static sigMap and appId.
     */
    static WtloginHelper.QuickLoginParam buildQuickLoginParam() {
    	WtloginHelper.QuickLoginParam param = new WtloginHelper.QuickLoginParam();
		param.sigMap = sigMap;
		param.appid = appId;
		return param;
	}
    
    /**
     * True only with extras present, quicklogin_ret equal to 0, and both quicklogin_uin and
     * quicklogin_buff set. Bundle.getInt returns 0 for a missing key, so an absent quicklogin_ret
     * counts as 0.
     */
    public static boolean hasQuickLoginData(Intent intent) {
    	if(null == intent || null == intent.getExtras()) {
    		return false;
    	}
    	if(intent.getExtras().getInt("quicklogin_ret") != 0) {
    		return false;
    	}
    	String uinStr = intent.getExtras().getString("quicklogin_uin");
		byte[] buf = intent.getExtras().getByteArray("quicklogin_buff");
		return !(uinStr == null || buf == null);
    }
    
    /**
     * Prefers quicklogin_uin and falls back to the uin extra when that is null or empty. Returns 0
     * when there is no intent, no extras or no id; a non-numeric id such as "abc" also gives 0,
     * after its stack trace is printed.
     */
    public static long getQuickLoginUin(Intent intent) {
    	if(null == intent || null == intent.getExtras()) {
    		return 0;
    	}
    	
    	String uinStr = intent.getExtras().getString("quicklogin_uin");
    	if(TextUtils.isEmpty(uinStr)) {
    		uinStr = intent.getExtras().getString("uin");
    	}
    	if(!TextUtils.isEmpty(uinStr)) {
    		try {
				return Long.parseLong(uinStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
    	}
    	return 0;
    }

}
