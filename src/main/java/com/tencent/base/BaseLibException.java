package com.tencent.base;

/**
 * Thrown when the base library is used before Global.init.
 */
public class BaseLibException extends RuntimeException {
    public BaseLibException(String message) {
        super(message);
    }
}
