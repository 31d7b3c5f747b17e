/*
 * Called by CsHelper's sweep when a tracked request exceeds its timeout.
 */
package com.tencent.hy.kernel.cmd;

public interface TimeoutCallback {

    void onTimeout();
}
