package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdGiftPart;

/** The dating room's gift queue (its own class: one sign-in a process). */
@RunWith(RobolectricTestRunner.class)
public class OdGiftQueueTest {
    /** A gift sent in the room starts its combo queue's worker thread; leaving the room ends it. */
    @Test
    public void leavingTheRoomEndsTheGiftQueuesThread() throws Exception {
        OdGiftPart.balances.put(3600000001L, 20);
        long before = giftQueueThreads();
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        OdGiftStripTest.tapStrip(room, 1, "x9");
        OdRun.waitFor(() -> giftQueueThreads() > before);
        assertEquals(before + 1, giftQueueThreads());

        room.onBackPressed();
        RoomScreens.confirm(room);
        OdRun.settle();
        OdRun.destroyFinished();
        OdRun.waitFor(() -> giftQueueThreads() == before);
        assertEquals(before, giftQueueThreads());
    }

    private static long giftQueueThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("od_gift_event_queue")).count();
    }
}
