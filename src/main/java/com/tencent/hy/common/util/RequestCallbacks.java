/*
 * Adapters that let one ResultCallback serve as both the response callback and the error callback
 * of a Wns request. SuccessCallback reports true for any reply, ignoring the command and the
 * payload. ErrorCallback reports false for any error code.
 */
package com.tencent.hy.common.util;

import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

/**
 * Folds a request's reply and error into one ResultCallback: any reply is true, an error false.
 */
public final class RequestCallbacks {

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static final class SuccessCallback implements WnsResponseCallback {
        /**
         * Called with no null check, so it must be supplied.
         */
        private final ResultCallback callback;

        public SuccessCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String cmd, byte[] data) {
            // The payload is not inspected, so any reply, even an empty one, counts as success.
            callback.onResult(true);
        }
    }

    public static final class ErrorCallback implements WnsErrorCallback {
        private final ResultCallback callback;

        public ErrorCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errCode) {
            // The error code is dropped, so the caller cannot tell errors apart.
            callback.onResult(false);
        }
    }
}
