package com.tencent.wns.session;

/**
 * A receive error of a session, with the WNS error code the session reports for it.
 */
public class WnsSocketExecption extends Exception {
    public final int errCode;

    public WnsSocketExecption(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }
}
