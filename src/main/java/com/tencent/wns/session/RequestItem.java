/*
 * Pairs a request with a flag and byte data, set by the constructor and held in package-private
 * fields.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Request;

public final class RequestItem {
    Request request = null;
    boolean flag = false;
    byte[] data = null;

    public RequestItem(Request request, boolean flag, byte[] data) {
        this.request = request;
        this.flag = flag;
        this.data = data;
    }
}
