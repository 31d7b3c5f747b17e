package com.tencent.od.app.gift2;

/**
 * 各模块就绪状态
 */
public interface GiftStateProvider {
  /**
   * 逻辑层就绪情况
   */
  public boolean isReady();

  /**
   * 当前是否正在业务忙中
   */
  public boolean isBusy();
}
