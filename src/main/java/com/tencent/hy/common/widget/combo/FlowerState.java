/*
 * Pairs an integer result with a RoomInfo that is created eagerly, so roomInfo starts non-null.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.hy.module.room.RoomInfo;

public class FlowerState
{
  public int result;
  public RoomInfo roomInfo = new RoomInfo();
}
