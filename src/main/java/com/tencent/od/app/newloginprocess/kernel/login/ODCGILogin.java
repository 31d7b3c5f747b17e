/*
 * Builds the login CGI request from stored credentials and options and runs it through CGILogin.
 * requestLogin creates the GET URL, fetches the JSON and parses it, all on the calling thread, so
 * it blocks for the whole network round trip. refresh and environment are public and are read each
 * time the URL is built, so a caller can change them between requests.
 */
package com.tencent.od.app.newloginprocess.kernel.login;

import com.tencent.od.app.newloginprocess.core.login.CGILogin;
import com.tencent.od.app.newloginprocess.core.login.ErrorCodeException;
import com.tencent.od.base.device.AppEnvironment;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public final class ODCGILogin {
    /**
     * 登录的鉴权等数据
     */
    private String authAppId;
    private String authId;
    private String authKey;
    private int authType;

    /**
     * 是否强制刷新
     */
    public boolean refresh;
    /**
     * 环境配置,默认是发布环境
     */
    public ServerEnvironment environment;

    /**
     * Starts with refresh off and the PUBLIC environment. The argument order authId, authKey,
     * authType, authAppId matches the order AuthParams expects.
     */
    public ODCGILogin(String authId,
                      String authKey,
                      int authType,
                      String authAppId) {
        this.authType = authType;
        this.authKey = authKey;
        this.authId = authId;
        this.authAppId = authAppId;

        this.refresh = false;
        this.environment = ServerEnvironment.PUBLIC;
    }

    /**
     * 构造Login CGI url
     * 编译出一个可以供Login CGI HTTP(s) GET请求的URL
     *
     * @return url
     */
    private URL constructURL() throws MalformedURLException {
        CGILogin.AuthParams authParams = new CGILogin.AuthParams(authId, authKey, authType, authAppId);
        CGILogin.LoginOptions options = new CGILogin.LoginOptions(refresh, environment);
        String loginURLAsString;
        // When isHttpEnabled returns true, the https address is used as written. Otherwise the
        // scheme is rewritten to http and the host and path stay the same.
        if (AppEnvironment.isHttpEnabled()) {
            loginURLAsString = "https://api.example/cgi-bin/love/login";
        } else {
            loginURLAsString = "https://api.example/cgi-bin/love/login".replace("https:", "http:");
        }
        StringBuilder urlStringBuilder = new StringBuilder(loginURLAsString);

        // Example: authId a b, authKey k, authType 2, authAppId 9, refresh true and TEST give the
        // base address followed by
        // ?authId=a+b&authKey=k&authType=2&authAppId=9&refresh=1&isTest=1.
        urlStringBuilder.append("?");
        urlStringBuilder.append("authId=").append(encodeParam(authParams.authId));
        urlStringBuilder.append("&authKey=").append(encodeParam(authParams.authKey));
        urlStringBuilder.append("&authType=").append(authParams.authType);
        urlStringBuilder.append("&authAppId=").append(encodeParam(authParams.authAppId));

        if (options.refresh) {
            urlStringBuilder.append("&refresh=").append("1");
        }
        // TEST and STABLE both add isTest=1. PUBLIC and any other value add nothing.
        switch (options.environment) {
            case TEST:
            case STABLE:
                urlStringBuilder.append("&isTest=").append("1");//开发环境开启测试
                break;

            default:
                break;
        }

        return new URL(urlStringBuilder.toString());
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the IllegalStateException is not
     * expected in practice. A null value returns null, which StringBuilder then appends as the
     * text null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A malformed URL becomes an unchecked IllegalStateException. Every CGI failure is rewrapped
     * with the requested URL and the server errCode, which is 0 unless the server reported one.
     * url is always assigned by the time a CGILoginException can be thrown.
     */
    public final CGILogin.LoginResult requestLogin() throws ODCGILoginException {
        URL url = null;
        try {
            url = constructURL();
            CGILogin login = new CGILogin();
            JSONObject json = login.fetchJson(url);
            return login.parseLoginResult(json);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("登录CGI的URL不正确!完全无法继续.Crash!", e);
        } catch (CGILogin.CGILoginException e) {
            ODCGILoginException odcgiLoginException = new ODCGILoginException(url, e.getMessage(), e);
            odcgiLoginException.setErrorCode(e.getErrorCode());
            throw odcgiLoginException;
        }
    }

    public static class ODCGILoginException extends ErrorCodeException {
        URL loginURL;

        public ODCGILoginException(URL url, String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            this.loginURL = url;
        }

        /**
         * Package-private, so only code in this package, such as requestLogin, copies the error
         * code across.
         */
        void setErrorCode(int errCode) {
            this.errCode = errCode;
        }

        public URL getLoginURL() {
            return loginURL;
        }
    }
}
