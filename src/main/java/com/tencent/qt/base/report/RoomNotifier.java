/*
 * Turns progress and range callbacks into RoomSlotState events posted to the shared
 * NotificationCenter. onProgress puts the progress in columnIndex with rowIndex fixed at -8, while
 * onRangeUpdate passes row and column through unchanged.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.module.room.RoomSlotState;
import com.tencent.qt.base.callback.ProgressListener;

public final class RoomNotifier implements ProgressListener
{
  @Override
  public final void onProgress(int progress)
  {
    RoomSlotState state = new RoomSlotState();
    state.rowIndex = -8;
    state.columnIndex = progress;
    NotificationCenter.getInstance().post(state);
  }
  
  @Override
  public final void onRangeUpdate(int row, int column)
  {
    RoomSlotState state = new RoomSlotState();
    state.rowIndex = row;
    state.columnIndex = column;
    NotificationCenter.getInstance().post(state);
  }
}
