/*
 * Groups gift sends into combos and places them in on-screen slots. A worker HandlerThread owns
 * the entries list. Sends from one sender for one gift join a combo when they arrive within
 * COMBO_INTERVAL of its last update, and own sends are shown at once. releasePending drops a key
 * from pendingGifts and schedules dispatchRunnable on the main thread. That runnable sends the
 * worker the free slot count and a copy of pendingGifts, and the worker fills the slots.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gift sends waiting for a combo slot. workHandler (worker thread) takes message 1 = a new send
 * (ComboAnimationInfo), 2 = a combo ended (PendingGift, arg1 = last count shown), 3 = free slots
 * (arg1 = count, obj = the combos on screen). dataSource is called on the main thread.
 */
public class GiftEventQueue {
    /**
     * Compared against createTime minus the combo's updateTime.
     */
    static final long COMBO_INTERVAL = 3000;
    public static volatile boolean running = false;
    public static final ThreadStopper threadStopper = new ThreadStopper();

    public volatile boolean stopped = false;
    public volatile GiftQueueListener dataSource;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Set<PendingGift> pendingGifts = new HashSet<PendingGift>();
    public Handler workHandler;
    public HandlerThread workThread;
    /**
     * Set by releasePending and cleared by dispatchRunnable, so at most one dispatch is queued at
     * a time.
     */
    public boolean dispatchScheduled = false;
    final long selfUin;
    private final List<QueueEntry> entries = new ArrayList<QueueEntry>();
    /**
     * Starts at 1 and is advanced only on the worker, giving each new combo a distinct sequence.
     */
    private long nextSequence = 1;

    /**
     * Asks the worker for as many combos as the slots can take.
     */
    public final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a release that happens after this point schedules a fresh
            // dispatch.
            dispatchScheduled = false;
            GiftQueueListener listener = dataSource;
            if (stopped || listener == null || workHandler == null) {
                return;
            }
            // The set is copied, so later changes on the main thread never reach the worker's
            // copy.
            workHandler.obtainMessage(3, listener.availableSlots(), 0, new HashSet<PendingGift>(pendingGifts))
                    .sendToTarget();
        }
    };

    public GiftEventQueue(GiftQueueListener dataSource, long selfUin) {
        this.dataSource = dataSource;
        this.selfUin = selfUin;
        workThread = new HandlerThread("od_gift_event_queue");
        workThread.start();
        // GiftEvent is the Handler.Callback, so every message is processed on the worker thread.
        workHandler = new Handler(workThread.getLooper(), new GiftEvent(this));
        running = true;
    }

    /**
     * Called by the combo slot when its combo ends.
     */
    public final void onComboEnd(long senderUin, long sequence, int shownCount) {
        // Reads the field once, so the check and the send use the same handler.
        Handler handler = workHandler;
        if (handler != null) {
            handler.obtainMessage(2, shownCount, 0, new PendingGift(senderUin, sequence)).sendToTarget();
        }
    }

    static void releasePending(GiftEventQueue queue, PendingGift pending) {
        queue.pendingGifts.remove(pending);
        if (!queue.stopped && !queue.dispatchScheduled) {
            queue.mainHandler.post(queue.dispatchRunnable);
            queue.dispatchScheduled = true;
        }
    }

    /**
     * Worker side of the queue: only it touches entries.
     */
    final class GiftEvent implements Handler.Callback {
        final GiftEventQueue queue;

        GiftEvent(GiftEventQueue queue) {
            this.queue = queue;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    add((ComboAnimationInfo) msg.obj);
                    return true;
                case 2:
                    end((PendingGift) msg.obj, msg.arg1);
                    return true;
                case 3:
                    offer(msg.arg1, (Set<PendingGift>) msg.obj);
                    return true;
            }
            // Unknown codes return false, which leaves the message to the handler's own handling.
            return false;
        }

        private void add(ComboAnimationInfo info) {
            if (info == null) {
                return;
            }
            QueueEntry entry = null;
            for (QueueEntry e : entries) {
                if (e.info.senderUin == info.senderUin && e.info.giftId == info.giftId
                        && info.createTime - e.info.updateTime <= COMBO_INTERVAL) {
                    entry = e;
                }
            }
            if (entry == null) {
                entry = new QueueEntry();
                entry.info = info;
                info.comboCount = 1;
                info.sequence = nextSequence++;
                entries.add(entry);
            } else {
                entry.info.comboCount++;
                // A joining send only raises the count and moves updateTime forward; its other
                // fields are dropped.
                entry.info.updateTime = info.updateTime;
            }
            // own sends go to a slot at once
            if (info.senderUin == selfUin) {
                entry.shown = true;
                entry.offeredCount = entry.info.comboCount;
                // A clone is posted, so the main thread does not share the worker's record.
                mainHandler.post(new GiftEventQueue$GiftEvent$2(this, copy(entry.info)));
            }
        }

        private void end(PendingGift pending, int shownCount) {
            for (Iterator<QueueEntry> it = entries.iterator(); it.hasNext(); ) {
                QueueEntry e = it.next();
                if (e.info.senderUin == pending.senderUin && e.info.sequence == pending.sequence) {
                    // The combo goes back to waiting even if it stays in the list, so offer can
                    // place it again.
                    e.shown = false;
                    // With a count of 7 and 4 shown, the combo stays; ending with 7 shown removes
                    // it.
                    e.offset = Math.max(e.offset, shownCount);
                    if (e.offset >= e.info.comboCount) {
                        it.remove();
                    }
                    break;
                }
            }
            // Posted whether or not a matching entry was found.
            mainHandler.post(new GiftEventQueue$GiftEvent$3(this, pending));
        }

        // combos on screen that grew first, then own sends, then the oldest
        private void offer(int freeSlots, Set<PendingGift> onScreen) {
            List<QueueEntry> waiting = new ArrayList<QueueEntry>();
            for (QueueEntry e : entries) {
                if (e.shown) {
                    // A combo on screen that grew since its last offer is posted again without
                    // using a free slot.
                    if (e.info.comboCount > e.offeredCount) {
                        e.offeredCount = e.info.comboCount;
                        post(e);
                    }
                } else if (!onScreen.contains(new PendingGift(e.info.senderUin, e.info.sequence))) {
                    if (e.info.senderUin == selfUin) {
                        // Own combos go to the front, so among them the later one ends up first.
                        // Other combos keep list order.
                        waiting.add(0, e);
                    } else {
                        waiting.add(e);
                    }
                }
            }
            // With 2 free slots and waiting [own X, A, B], X and A are placed, and B waits for the
            // next dispatch.
            for (int i = 0; i < freeSlots && i < waiting.size(); i++) {
                QueueEntry e = waiting.get(i);
                e.shown = true;
                e.offeredCount = e.info.comboCount;
                post(e);
            }
        }

        private void post(QueueEntry e) {
            mainHandler.post(new GiftEventQueue$2(queue, e, new PendingGift(e.info.senderUin, e.info.sequence)));
        }

        private ComboAnimationInfo copy(ComboAnimationInfo info) {
            try {
                return (ComboAnimationInfo) info.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public interface GiftQueueListener {
        boolean offer(QueueEntry entry);

        void dispatch(ComboAnimationInfo entry);

        int availableSlots();
    }

    /**
     * A combo and how many of its counts were shown already (offset).
     */
    public static final class QueueEntry {
        public ComboAnimationInfo info;
        /**
         * Raised in end, and the combo is removed once it reaches comboCount.
         */
        public int offset;
        public volatile boolean shown;
        /**
         * The count last posted. offer posts again only when comboCount has grown past it.
         */
        int offeredCount;
    }

    public static final class PendingGift {
        final long senderUin;
        final long sequence;

        PendingGift(long senderUin, long sequence) {
            this.senderUin = senderUin;
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PendingGift && ((PendingGift) o).senderUin == senderUin
                    && ((PendingGift) o).sequence == sequence;
        }

        @Override
        public int hashCode() {
            // Combines the same fields that equals compares.
            return (int) (senderUin * 31 + sequence);
        }
    }

    public static final class ThreadStopper {
        public void stop(Thread thread) {
            // Only interrupts; whether the thread stops is up to the code it is running.
            thread.interrupt();
        }
    }
}
