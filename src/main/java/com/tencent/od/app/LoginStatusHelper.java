/*
 * Builds a login request from the account, token and app key held by ODCore, sends it over
 * ODCSChannel as command 3013, and reports the outcome through one LoginCallback. On error code 0
 * the response's uin and skey are first written as cookies into the WebView cookie store and then
 * passed to the callback. A nonzero code, a parse failure or a raw/timeout response reports
 * failure with null values. login keeps the context and callback in fields that the response path
 * reads later, so calling login again before the first reply arrives sends that earlier reply to
 * the newer callback.
 */
package com.tencent.od.app;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.LoginRequest;
import com.tencent.jungle.love.proto.nano.LoginResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;

public final class LoginStatusHelper {
  private final String tag = "QQLoginStatusHelper";

  public void login(Context context, LoginCallback callback) {
    this.context = context;
    this.callback = callback;

    LoginRequest request = new LoginRequest();
    request.account = Integer.valueOf(ODCore.getAccount());
    request.token = ODCore.getToken();
    request.appKey = ODCore.getAppKey();

    byte[] cmd = MessageNano.toByteArray(request);
    ODCSChannel.sendRequest(cmd, 3013, new ODCSChannel.ResponseCallback() {
      @Override
      public boolean onResult(byte[] rspData, byte[] reqData, int windowId, final int nErrorCode, String strErrMsg) {

        Log.i(tag, "getUinSKey nErrorCode:" + nErrorCode);

        // A nonzero error code reports failure with no uin or skey and returns false; the body is
        // never parsed.
        if (nErrorCode != 0) {
          ODLog.debug(tag, "GET_BALANCE error code = " + nErrorCode);
          notifyResult(false, null, null);
          return false; // 错误
        }

        try {
          LoginResponse response = LoginResponse.parseFrom(rspData);
          // Cookies are synced before the callback runs, so a callback that opens a web page
          // already has uin and skey in the cookie store.
          syncCookie(response.uin, response.skey);
          notifyResult(true, String.valueOf(response.uin), response.skey);
          return true;
        } catch (Exception e) {
          // Reached when parsing fails or cookie syncing throws; failure is reported and the
          // method falls through to return false.
          notifyResult(false, null, null);
        }

        return false;
      }

      @Override
      public boolean onRawResponse(byte[] rspData, int windowId) {
        Log.e(tag, "getUinSKey:" + windowId + " timeout");
        notifyResult(false, null, null);
        return true;
      }
    });
  }

  private Context context;

  private LoginCallback callback;

  public interface LoginCallback {
    void onResult(boolean loginSucc, String uin, String skey);
  }

  /**
   * With no callback stored, the result is dropped.
   */
  void notifyResult(boolean loginSucc, String uin, String skey) {
    if (callback != null) {
      callback.onResult(loginSucc, uin, skey);
    }
  }

  /**
   * CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which throws
   * IllegalStateException otherwise.
   */
  private void syncCookie(final long uin, final String skey) {
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();

    // Wipes every cookie in the app's WebView store, not only this domain, before the two new ones
    // are set.
    cookieManager.removeAllCookie();
    cookieManager.setAcceptCookie(true);

    // The uin gets an "o" prefix: uin 12345 becomes the cookie "uin=o12345".
    cookieManager.setCookie("http://www.app.example/", "uin=" + String.format("o%d", uin) + "; domain=.app.example; path=/");
    cookieManager.setCookie("http://www.app.example/", "skey=" + skey + "; domain=.app.example; path=/");

    CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
    cookieSyncManager.sync();
  }

}
