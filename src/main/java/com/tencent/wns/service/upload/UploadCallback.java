/*
 * Receives the outcome of an upload as a single success flag.
 */
package com.tencent.wns.service.upload;

public interface UploadCallback {
    void onComplete(boolean success);
}
