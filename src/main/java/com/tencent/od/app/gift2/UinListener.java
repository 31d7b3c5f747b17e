/*
 * Declares a uin-change callback and an abstract adapter for command results and timeouts.
 */
package com.tencent.od.app.gift2;

/**
 * uin的监听接口
 */
public interface UinListener {
  void onUinChanged(long uin);

  abstract class UinListenerAdapter {
    public int version = 2;

    public abstract void onTimeout(int cmd);

    public abstract void onResult(int cmd, int errCode, String errMsg);
  }
}
