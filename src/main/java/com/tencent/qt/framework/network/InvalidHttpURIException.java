/*
 * Thrown by QTHttpClient.fetchInternetResource; the message is the rejected url.
 */
package com.tencent.qt.framework.network;

public class InvalidHttpURIException extends RuntimeException {
    public InvalidHttpURIException(String url) {
        super(url);
    }
}
