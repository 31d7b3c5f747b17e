/*
 * Collects a service name and two callbacks, then sends through the WnsClient singleton as soon as
 * setMessage or setPayload is called.
 */
package com.tencent.hy.kernel.cs.wns;

import com.tencent.mobileqq.pb.MessageMicro;

public final class RequestBuilder {

    public String serviceName;

    public WnsResponseCallback successCallback;
    public WnsErrorCallback errorCallback;

    public RequestBuilder setMessage(MessageMicro request) {
        setPayload(request.toByteArray());
        return this;
    }

    /**
     * The fields are read at this call, so serviceName and both callbacks must be set beforehand.
     */
    public RequestBuilder setPayload(byte[] payload) {
        WnsClient.getInstance().sendRequest(serviceName, payload, successCallback, errorCallback);
        return this;
    }
}
