/*
 * Checked exception base that may carry a numeric error code. Subclasses write the protected
 * errCode through their own setters, and when none is set getErrorCode returns the int default 0.
 */
package com.tencent.od.app.newloginprocess.core.login;

/**
 *
 * CGI,IM,AV等的错误
 */
public class ErrorCodeException extends Exception {
    protected int errCode;

    /**
     * CGI,IMSDK,AVSDK等没有有效的errCode的情况下会返回0
     */
    public int getErrorCode() {
        return errCode;
    }

    public ErrorCodeException() {
        super();
    }

    public ErrorCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ErrorCodeException(String message) {
        super(message);
    }

    public ErrorCodeException(Throwable cause) {
        super(cause);
    }
}
