/*
 * Exercises GiftEventQueue through a recording listener. offer and dispatch append readable lines
 * to seen, and availableSlots reports freeSlots. Sends are posted as message 1 to the work
 * handler, and settle lets work pass between threads. dispatchRunnable is then run directly to
 * hand waiting combos to the free slot. The expected log shows an own send dispatched at once and
 * two close sends from another viewer merged into one combo. After onComboEnd, that combo is
 * offered again from the count already shown.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftEventQueueTest {
    /**
     * SELF is the id given to the queue's constructor, so sends from it count as the viewer's own.
     */
    static final long SELF = 100, OTHER = 200;
    final List<String> seen = new ArrayList<String>();
    int freeSlots = 1;

    final GiftEventQueue.GiftQueueListener listener = new GiftEventQueue.GiftQueueListener() {
        @Override
        public boolean offer(GiftEventQueue.QueueEntry entry) {
            // Lines read like "offer 200x2 from 0": sender, combo count and the offset the slot
            // starts from.
            seen.add("offer " + entry.info.senderUin + "x" + entry.info.comboCount + " from " + entry.offset);
            return true;
        }

        @Override
        public void dispatch(ComboAnimationInfo info) {
            seen.add("dispatch " + info.senderUin + "x" + info.comboCount);
        }

        @Override
        public int availableSlots() {
            return freeSlots;
        }
    };

    /**
     * createTime and updateTime are equal, so each send starts as a fresh event at the given time.
     */
    private static ComboAnimationInfo send(long sender, long giftId, long time) {
        ComboAnimationInfo info = new ComboAnimationInfo();
        info.senderUin = sender;
        info.giftId = giftId;
        info.level = 1;
        info.createTime = info.updateTime = time;
        return info;
    }

    /**
     * Two rounds of worker-then-main idling let a hop to the main thread and back to the worker
     * both finish.
     */
    private void settle(GiftEventQueue queue) {
        shadowOf(queue.workThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(queue.workThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repeatedSendsBecomeOneComboAndOwnSendsGoStraightToASlot() {
        GiftEventQueue queue = new GiftEventQueue(listener, SELF);
        // Gift 7 at 1000 and 2000 ms merges into 200x2. Gift 8 at 2500 and gift 7 at 9000 stay
        // separate and wait behind it.
        queue.workHandler.obtainMessage(1, send(OTHER, 7, 1000)).sendToTarget();
        queue.workHandler.obtainMessage(1, send(OTHER, 7, 2000)).sendToTarget();
        queue.workHandler.obtainMessage(1, send(OTHER, 8, 2500)).sendToTarget();
        queue.workHandler.obtainMessage(1, send(OTHER, 7, 9000)).sendToTarget();
        queue.workHandler.obtainMessage(1, send(SELF, 7, 9000)).sendToTarget();
        settle(queue);
        queue.dispatchRunnable.run();
        settle(queue);

        // one free slot: the oldest waiting combo (gift 7 sent twice within 3 s)
        assertEquals("[dispatch 100x1, offer 200x2 from 0]", seen.toString());

        // the slot showed 1 of 2: the combo waits again from count 1; the next free slot takes it
        seen.clear();
        queue.onComboEnd(OTHER, 1, 1);
        settle(queue);
        // The same combo of 2 is offered again, now starting from offset 1.
        assertEquals("[offer 200x2 from 1]", seen.toString());
    }
}
