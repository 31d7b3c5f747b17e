package com.tencent.od.app.gift2;

import com.tencent.od.kernel.room.Seat;

/**
 * 礼物管理器
 */
public interface GiftManager {
  /**
   * 注册观察者.
   * 
   * @param observer
   */
  public void register(GiftObserver observer);

  /**
   * 移除观察者<br>
   * 
   * @param observer
   */
  public void unregister(GiftObserver observer);

  /**
   * Added through register and removed through unregister. onChanged receives the current and the
   * old receiver seat.
   */
  public interface GiftObserver {
    /**
     * 通知业务 {@link GiftManager} 内部有事件触发
     * 
     * @param type
     *          事件类型
     * @param provider
     *          事件工作者
     */
    void onEvent(int type, GiftStateProvider provider);

    /**
     * 通知业务接收者发生了异动
     * 
     * @param newSeat
     *          目前接收者
     * @param oldSeat
     *          旧接收者
     */
    void onChanged(Seat newSeat, Seat oldSeat);
  }

  /**
   * 当前是否激活
   */
  public boolean isActive();

  public UinListener findByName(String name);
}
