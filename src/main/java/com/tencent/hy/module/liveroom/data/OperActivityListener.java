/*
 * Callback contract: implementers receive one OperActivityInfo per onOperActivity call.
 */
package com.tencent.hy.module.liveroom.data;

public interface OperActivityListener {
    void onOperActivity(OperActivityInfo info);
}
