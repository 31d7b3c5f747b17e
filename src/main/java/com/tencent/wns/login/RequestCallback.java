/*
 * Receives a finished request, together with its result, from PendingRequest.dispatch.
 */
package com.tencent.wns.login;

public interface RequestCallback {
    void onResult(PendingRequest request, RequestResult result);
}
