/*
 * Signs a user in, opens room 14001 from the hall and waits for the join, then presses back. It
 * checks that the room activity finishes, that the stub server's member list for the room no
 * longer holds the user, and that the hall stays open.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LiveRoomPart;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomLeaveTest {
    @Test
    public void backLeavesTheRoomOnTheServerAndTheHallShows() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001407L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        assertTrue(LiveRoomPart.members.get(14001L).contains(3500001407L));

        room.onBackPressed(); // the joined room has no drawer open: back leaves
        // Until a call from this uin ending in 0x181_0x3 has reached the stub server, the
        // membership check below could still see the old list.
        LiveRoomTest.await(() -> LiveRoomTest.reached(3500001407L, "0x181_0x3"));
        assertTrue(room.isFinishing());
        assertFalse(LiveRoomPart.members.get(14001L).contains(3500001407L));
        assertFalse(hall.isFinishing());
    }
}
