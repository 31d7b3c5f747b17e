/*
 * Passes a combo animation info to the owning queue's data source through dispatch, and does
 * nothing when that data source is null at run time.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

final class GiftEventQueue$GiftEvent$2 implements Runnable {
  final ComboAnimationInfo info;
  final GiftEventQueue.GiftEvent event;

  GiftEventQueue$GiftEvent$2(GiftEventQueue.GiftEvent event, ComboAnimationInfo info) {
    this.event = event;
    this.info = info;
  }

  @Override
  public final void run() {
    if (event.queue.dataSource != null) {
      event.queue.dataSource.dispatch(info);
    }
  }
}
