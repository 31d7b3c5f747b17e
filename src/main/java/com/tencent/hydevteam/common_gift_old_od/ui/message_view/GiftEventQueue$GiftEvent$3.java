package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

final class GiftEventQueue$GiftEvent$3 implements Runnable {
  final GiftEventQueue.PendingGift pending;
  final GiftEventQueue.GiftEvent event;

  GiftEventQueue$GiftEvent$3(GiftEventQueue.GiftEvent event, GiftEventQueue.PendingGift pending) {
    this.event = event;
    this.pending = pending;
  }

  /**
   * Hands this pending gift to the queue's releasePending when the posted runnable runs.
   */
  @Override
  public final void run() {
    GiftEventQueue.releasePending(event.queue, pending);
  }
}
