/*
 * Merges incoming gift events into entries and hands them to a listener that shows combo
 * animations. All list work runs on a dedicated HandlerThread, and every listener call is posted
 * to the main looper, so only the worker touches entries. An entry leaves the queue once its shown
 * count reaches its comboCount. The static isFull flag is shared by all instances, and release
 * stops the worker thread.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the gift events waiting for a combo slot. Its handler runs on a worker thread: message 1
 * brings a GiftEvent, 2 a finished PendingGift (arg1 = last count shown), 3 a free slot (obj = the
 * gifts on screen). The listener is called on the main thread.
 */
public class GiftEventQueue {
    /**
     * At this size isFull turns true, but entries are still added beyond it.
     */
    static final int MAX_ENTRIES = 50;
    /**
     * Static and volatile, so it is shared by all instances and readable from any thread. It is
     * recomputed after each add and each finish.
     */
    public static volatile boolean isFull = false;

    public Handler handler;
    public ComboGiftQueue callback;
    private final GiftQueueListener listener;
    private final long selfUin;
    private final HandlerThread workThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<QueueEntry> entries = new ArrayList<QueueEntry>();

    public GiftEventQueue(GiftQueueListener listener, long selfUin) {
        this.listener = listener;
        this.selfUin = selfUin;
        workThread = new HandlerThread("gift_event_queue");
        workThread.start();
        handler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        onGift((GiftEvent) msg.obj);
                        break;
                    case 2:
                        onFinished((PendingGift) msg.obj, msg.arg1);
                        break;
                    case 3:
                        onFreeSlot((Set<PendingGift>) msg.obj);
                        break;
                }
            }
        };
    }

    public void release() {
        // Queued messages and main-thread posts are dropped first, so nothing more is processed or
        // shown. The cleanup itself is posted so it runs on the worker.
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                entries.clear();
                isFull = false;
                workThread.quit();
            }
        });
        callback = null;
    }

    private void onGift(GiftEvent gift) {
        if (gift == null) {
            return;
        }
        QueueEntry entry = null;
        for (QueueEntry e : entries) {
            // Sender, gift id and seq must all match. The same sender and seq with a different
            // gift id becomes a separate entry.
            if (e.gift.senderId == gift.senderId && e.gift.giftId == gift.giftId && e.gift.seq == gift.seq) {
                entry = e;
                break;
            }
        }
        if (entry == null) {
            entry = new QueueEntry();
            entry.gift = gift;
            entries.add(entry);
        } else if (gift.comboCount > entry.gift.comboCount) {
            entry.gift.comboCount = gift.comboCount;
        }
        isFull = entries.size() >= MAX_ENTRIES;
        final ComboGiftQueue queue = callback;
        if (queue != null) {
            queue.running = true;
            queue.pendingCancel = false;
        }
        // Every gift, new or merged, is posted to the listener at once, without waiting for a free
        // slot.
        post(entry);
    }

    private void onFinished(PendingGift pendingGift, int shownCount) {
        boolean self = false;
        for (Iterator<QueueEntry> it = entries.iterator(); it.hasNext(); ) {
            QueueEntry e = it.next();
            if (e.gift.senderId == pendingGift.senderId && e.gift.seq == pendingGift.seq) {
                e.served = false;
                // Keeps the highest count shown. With comboCount 10, a finish showing 6 keeps the
                // entry, and a later finish showing 10 removes it.
                e.showedComboCount = Math.max(e.showedComboCount, shownCount);
                if (e.showedComboCount >= e.gift.comboCount) {
                    it.remove();
                    self = e.gift.senderId == selfUin;
                }
                break;
            }
        }
        isFull = entries.size() >= MAX_ENTRIES;
        // An empty queue reports all-finished, and that takes precedence over the self-finish
        // call.
        if (entries.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAllGiftEventFinish();
                }
            });
        } else if (self && !hasSelfEntry()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSelfGiftEventFinish();
                }
            });
        }
    }

    private boolean hasSelfEntry() {
        for (QueueEntry e : entries) {
            if (e.gift.senderId == selfUin) {
                return true;
            }
        }
        return false;
    }

    // own gifts first, then the oldest
    private void onFreeSlot(Set<PendingGift> onScreen) {
        QueueEntry next = null;
        for (QueueEntry e : entries) {
            // Skips entries already handed out and those whose sender and seq are on screen. A
            // null set skips only the served ones.
            if (e.served || (onScreen != null && onScreen.contains(new PendingGift(e.gift)))) {
                continue;
            }
            // Keeps the first eligible entry unless a later own entry replaces a non-own pick. For
            // example, [other A, own B, own C] picks B.
            if (next == null || (e.gift.senderId == selfUin && next.gift.senderId != selfUin)) {
                next = e;
            }
        }
        if (next != null) {
            // Marked served on the worker before posting, so the next free-slot message skips it
            // until onFinished clears the flag.
            next.served = true;
            post(next);
        }
    }

    private void post(final QueueEntry entry) {
        final PendingGift pendingGift = new PendingGift(entry.gift);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.handleGiftEvent(entry, pendingGift);
            }
        });
    }

    public interface GiftQueueListener {
        boolean handleGiftEvent(QueueEntry entry, PendingGift pendingGift);

        boolean offerEntry(QueueEntry top);

        int freeSlotCount();

        boolean offerGift(GiftEvent gift);

        void onAllGiftEventFinish();

        void onSelfGiftEventFinish();
    }

    public static final class QueueEntry {
        public GiftEvent gift;
        public volatile boolean served;
        public int showedComboCount;
    }

    /**
     * A gift on screen, known by sender and seq.
     */
    public static final class PendingGift {
        public long senderId;
        public long seq;

        public PendingGift() {
        }

        PendingGift(GiftEvent gift) {
            senderId = gift.senderId;
            seq = gift.seq;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PendingGift && ((PendingGift) o).senderId == senderId && ((PendingGift) o).seq == seq;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal keys hash alike.
            return (int) (senderId * 31 + seq);
        }
    }
}
