package com.tencent.od.app.gift2;

/**
 * 各模块就绪状态
 */
public interface GiftStateProvider {
  /**
   * 开始工作: 注册座位监听
   */
  public boolean onCreate();

  /**
   * 停止工作: 注销座位监听
   */
  public boolean onDestroy();
}
