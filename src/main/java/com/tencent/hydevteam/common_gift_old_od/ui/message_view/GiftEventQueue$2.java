/*
 * Offers a queue entry to the queue's data source. If a data source exists and accepts the entry,
 * the entry is marked shown and its pending gift is added to pendingGifts; otherwise it is marked
 * not shown and the pending gift is removed.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

final class GiftEventQueue$2 implements Runnable {
  final GiftEventQueue.QueueEntry entry;
  final GiftEventQueue.PendingGift pending;
  final GiftEventQueue queue;

  GiftEventQueue$2(GiftEventQueue queue, GiftEventQueue.QueueEntry entry,
      GiftEventQueue.PendingGift pending) {
    this.queue = queue;
    this.entry = entry;
    this.pending = pending;
  }

  @Override
  public final void run() {
    if ((queue.dataSource != null) && (queue.dataSource.offer(entry))) {
      entry.shown = true;
      queue.pendingGifts.add(pending);
      return;
    }
    entry.shown = false;
    queue.pendingGifts.remove(pending);
  }
}
