/*
 * Delivers one response to the callback CsHelper recorded for its cookie.
 */
package com.tencent.hy.kernel.cmd;

/**
 * 实现异步分发回调方法
 */
public final class ResponseDispatcher implements Runnable {

    final CsHelper owner;
    final short cookie;
    final int cmd;
    final byte[] data;

    public ResponseDispatcher(CsHelper owner, short cookie, int cmd, byte[] data) {
        this.owner = owner;
        this.cookie = cookie;
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public final void run() {
        PendingRequest request = owner.pendingRequests.get(cookie);
        // A cmd mismatch leaves the entry to time out later; a match removes it after the
        // callback, so repeated responses are ignored.
        if (request != null && request.cmd == cmd) {
            if (request.responseCallback != null) {
                request.responseCallback.onResponse(data);
            }
            owner.pendingRequests.remove(cookie);
        }
    }
}
