/*
 * Base for local objects built from a protocol object. fromProtocol rejects null, lets the
 * subclass copy fields in readProtocol, validates them with checkError, and only then returns
 * newLocal().
 */
package com.tencent.od.common;

public abstract class IODLocalObject<LOCAL extends IODLocalObject<LOCAL, PROTOCOL, EXTRA>, PROTOCOL, EXTRA> {

    /**
     * 创建具体的本地语义对象
     */
    public abstract LOCAL newLocal();

    /**
     * 检查Object是否合法
     * 为{@code null}表示合法
     */
    public String checkError() {
        return null;
    }

    /**
     * 从远程协议对象初始化
     *
     * @param protocol 远程协议对象
     * @return 初始化之后的本地对象
     */
    public final LOCAL fromProtocol(PROTOCOL protocol) throws IllegalArgsException {
        if (protocol == null) {
            throw new IllegalArgsException("fromProtocol, protocol object null");
        }

        // readProtocol fills this object's state for checkError to inspect; any non-null message
        // aborts with IllegalArgsException.
        readProtocol(protocol);
        String error = checkError();
        if (error != null) {
            throw new IllegalArgsException(error);
        }
        return newLocal();
    }


    public abstract void readProtocol(PROTOCOL protocol) throws IllegalArgsException;

    /**
     * Object的非法参数异常
     */
    public static class IllegalArgsException extends Exception {

        public IllegalArgsException(String detailMessage) {
            super(detailMessage);
        }
    }

}
