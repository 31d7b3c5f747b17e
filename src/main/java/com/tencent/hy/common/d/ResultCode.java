/*
 * Wraps a single int code in a public mutable field.
 */
package com.tencent.hy.common.d;

public class ResultCode {
    public int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
