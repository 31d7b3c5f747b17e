/*
 * Carries a login outcome: uin, result code, error code and error message. toString renders all
 * four as space-separated key=value pairs.
 */
package com.tencent.hy.common.d;

public class LoginResult {
    public int errCode;
    public String errMsg;
    public int result;
    public String uin;

    public LoginResult(String uin, int result, int errCode, String errMsg) {
        this.uin = uin;
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String toString() {
        return String.format("uin=%s result=%d errCode=%d errMsg=%s", this.uin, Integer.valueOf(this.result), Integer.valueOf(this.errCode), this.errMsg);
    }
}
