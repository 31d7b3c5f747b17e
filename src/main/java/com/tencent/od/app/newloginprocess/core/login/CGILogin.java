/*
 * Performs the HTTP(S) GET against the login CGI and turns its reply into a LoginResult. fetchJson
 * opens the given URL, requires status 200, reads the whole body as text and parses it as one JSON
 * object. parseLoginResult then checks errCode and data.checkData.result before copying the
 * checkData fields out. Any failure surfaces as CGILoginException, whether it is I/O, HTTP status,
 * JSON shape or a server-side error, and the exception carries the server errCode only when the
 * server itself reported one. AuthParams and LoginOptions are plain holders for values a caller
 * puts into the request URL.
 */
package com.tencent.od.app.newloginprocess.core.login;

import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责请求登录CGI
 */
public final class CGILogin {

    public CGILogin() {
    }

    /**
     * 从登录CGI获取服务器返回的Json数据(进行网络请求，调用HTTP的get方法)
     */
    public final JSONObject fetchJson(URL url) throws CGILoginException {
        URLConnection connection;
        //1. 打开HTTP(s)链接
        try {
            // openConnection only creates the connection object. The request is actually sent when
            // getResponseCode is called below, so network errors mostly show up in the later
            // IOException handler.
            connection = url.openConnection();
        } catch (IOException e) {
            /*
                打开连接出错.
             */
            throw new CGILoginException("打开连接出错", e);
        }

        /*
        解析服务器回发的JSon数据
         */
        if (connection instanceof HttpsURLConnection) {
            // HttpsURLConnection is tested first because it is a subclass of HttpURLConnection and
            // would otherwise fall into the next branch. The two branches do the same work.
            HttpsURLConnection urlConnection = (HttpsURLConnection) connection;
            try {
                /*
                    读取返回的HTTP状态码，不是200就抛出异常
                 */
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Any code other than 200 is treated as failure, including other 2xx codes.
                    // This is a CGILoginException, not an IOException, so it passes straight out
                    // of the catch below without being rewrapped.
                    throw new CGILoginException("请求服务器端失败, HTTP返回码:" + responseCode);
                } else {
                    /*
                        读取服务器返回的JSon数据
                     */
                    InputStream inputStream = urlConnection.getInputStream();
                    String responseData;
                    try {
                        // The finally closes the stream and disconnects even when reading fails,
                        // so the connection is released before the IOException reaches the handler
                        // below. Parsing happens after the connection is already gone.
                        responseData = readStream(inputStream);
                    } finally {
                        inputStream.close();
                        urlConnection.disconnect();
                    }

                    try {
                        // A body that is empty, or that is a JSON array rather than an object,
                        // makes the constructor throw JSONException, which is reported as a parse
                        // error.
                        return new JSONObject(responseData);
                    } catch (JSONException e) {
                        //json解析出错
                        throw new CGILoginException("解析服务器返回Json发生错误", e);
                    }
                }
            } catch (IOException e) {
                /*
                发生IO异常.
                */
                throw new CGILoginException("IOException", e);
            }
        } else if (connection instanceof HttpURLConnection) {
            HttpURLConnection urlConnection = (HttpURLConnection) connection;
            try {
                /*
                    读取返回的HTTP状态码，不是200就抛出异常
                 */
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new CGILoginException("请求服务器端失败, HTTP返回码:" + responseCode);
                } else {
                    /*
                        读取服务器返回的JSon数据
                     */
                    InputStream inputStream = urlConnection.getInputStream();
                    String responseData;
                    try {
                        responseData = readStream(inputStream);
                    } finally {
                        inputStream.close();
                        urlConnection.disconnect();
                    }

                    try {
                        return new JSONObject(responseData);
                    } catch (JSONException e) {
                        //json解析出错
                        throw new CGILoginException("解析服务器返回Json发生错误", e);
                    }
                }
            } catch (IOException e) {
                /*
                发生IO异常.
                */
                throw new CGILoginException("IOException", e);
            }
        } else {
            // Reached for URLs whose scheme gives neither connection type, for example file: or
            // jar: URLs.
            throw new CGILoginException("既不是https连接也不是http连接,不认识.错误!");
        }
    }

    /**
     * Reads the stream to its end line by line and joins the lines with \n. Every line, including
     * the last, ends with a newline and \r\n endings are normalised, so a body a\r\nb yields
     * a\nb\n. The reader uses the platform default charset, not one taken from the response
     * headers.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder("");
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();

        return builder.toString();
    }

    /**
     * 用于传递登录请求服务的必要参数
     */
    public static final class AuthParams {
        public String authAppId;
        public String authId;
        public String authKey;
        public int authType;

        /**
         * The last argument becomes authAppId, so the parameter order differs from the field
         * order. ODCGILogin passes its own fields in this same order.
         */
        public AuthParams(String authId, String authKey, int authType,
                          String appIDAt3rdString) {
            this.authAppId = appIDAt3rdString;
            this.authId = authId;
            this.authKey = authKey;
            this.authType = authType;
        }
    }

    /**
     * 用于传递登录CGI请求的可选参数.
     */
    public static final class LoginOptions {
        /**
         * ODCGILogin reads both fields when it builds the URL: refresh true adds refresh=1, and
         * the environment decides whether isTest=1 is added.
         */
        public boolean refresh;
        public ServerEnvironment environment;

        /**
         * @param environment 是否请求测试环境的登陆CGI
         */
        public LoginOptions(boolean refresh, ServerEnvironment environment) {
            this.refresh = refresh;
            this.environment = environment;
        }
    }

    /**
     * 从JSonObject里解析出登录方法的返回数据
     */
    public final LoginResult parseLoginResult(JSONObject json) throws CGILoginException {
        // Expected shape is an integer errCode and an optional message. On success it also holds
        // data.checkData with result, uid, enableReport, is_need_init, uin and user_sig. Any
        // missing key or wrong type raises JSONException, which the outer catch turns into the
        // generic shape error with errCode left at 0.
        try {
            int errCode = json.getInt("errCode");
            String message = null;
            // isNull is true both for a missing key and for an explicit JSON null. Either way
            // message stays null and is left out of the exception text.
            if (!json.isNull("message")) {
                message = json.getString("message");
            }
            // For example, errCode 5 with message busy gives the text 登录CGI返回错误.errCode==5
            // message:busy, and getErrorCode() returns 5. The exception is thrown inside the try
            // but is not a JSONException, so the catch below does not rewrap it.
            if (errCode != 0) {
                //登录CGI返回错误数据
                CGILoginException exception;
                if (message != null) {
                    exception = new CGILoginException("登录CGI返回错误."
                            + "errCode==" + errCode
                            + " message:" + message);
                } else {
                    exception = new CGILoginException("登录CGI返回错误."
                            + "errCode==" + errCode);
                }
                exception.setErrorCode(errCode);
                throw exception;
            }

            JSONObject data = json.getJSONObject("data");

            JSONObject checkData = data.getJSONObject("checkData");

            int result = checkData.getInt("result");
            // Only result 1 counts as success. Any other value fails without a server error code,
            // so getErrorCode() on this exception returns 0.
            if (result != 1) {
                //登录返回值不正确
                throw new CGILoginException("登录CGI返回失败数据.checkData.result==" + result);
            }
            String uid = checkData.getString("uid");

            boolean enableReport = checkData.getBoolean("enableReport");

            boolean isNeedInit = checkData.getBoolean("is_need_init");

            String uin = checkData.getString("uin");//TIM ID
            String userSig = checkData.getString("user_sig");//TIM userSig.

            // result is always 1 here, because every other value was rejected above.
            return new LoginResult(result, uid, enableReport, isNeedInit, uin, userSig);

        } catch (JSONException e) {
            /*
                服务器返回的Json格式不符合预期
             */
            throw new CGILoginException("Json数据不符合预期", e);
        }
    }

    /**
     * 用于存放登录返回数据的包装.
     */
    public static final class LoginResult {

        /**
         * Private with no getter, so it only affects equals and hashCode.
         */
        private int result;
        public String userId;

        public boolean reportEnabled;
        public boolean isNeedInit;

        /**
         * tim ID
         */
        public String uin;
        /**
         * tim userSig.
         */
        public String userSig;

        public LoginResult(int r, String userId, boolean enableReport, boolean isNeedInit,
                           String uin, String userSig) {
            reportEnabled = enableReport;
            this.isNeedInit = isNeedInit;
            result = r;
            this.userId = userId;
            this.uin = uin;
            this.userSig = userSig;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LoginResult that = (LoginResult) o;
            return result == that.result &&
                    reportEnabled == that.reportEnabled &&
                    isNeedInit == that.isNeedInit &&
                    userId.equals(that.userId) &&
                    uin.equals(that.uin) &&
                    userSig.equals(that.userSig);
        }

        @Override
        public final int hashCode() {
            // Combines the fields with the usual multiply-by-31 scheme, each boolean adding 1 or
            // 0. Objects equal under equals produce the same hash, which keeps the two methods
            // consistent for hash-based collections.
            int r = result;
            r = 31 * r + userId.hashCode();
            r = 31 * r + (reportEnabled ? 1 : 0);
            r = 31 * r + (isNeedInit ? 1 : 0);
            r = 31 * r + uin.hashCode();
            r = 31 * r + userSig.hashCode();
            return r;
        }
    }

    /**
     * 请求登录服务器CGI失败时遇到的错误
     */
    public class CGILoginException extends ErrorCodeException {
        /**
         * This is an inner, non-static class, so each instance is tied to an enclosing CGILogin
         * and is created from CGILogin's instance methods.
         */
        public CGILoginException(String message, Throwable cause) {
            super(message, cause);
        }

        public CGILoginException(String message) {
            super(message);
        }

        /**
         * Package-private, so only code in this package, such as parseLoginResult, can attach a
         * server errCode. When none is attached, getErrorCode() reports 0.
         */
        void setErrorCode(int errCode) {
            this.errCode = errCode;
        }
    }
}
