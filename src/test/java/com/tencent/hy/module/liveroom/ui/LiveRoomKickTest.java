/*
 * Joins room 14001, has the server kick the user with a message, checks the kickout alert shows
 * that message while the room stays open, then taps the alert's right button and checks the room
 * finishes.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.CustomizedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LiveRoomPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomKickTest {
    @Test
    public void theServersKickShowsTheAlertAndClosesTheRoom() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001406L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        // The kick must succeed on the server before the client's alert is awaited.
        assertTrue(LiveRoomPart.kick(StubServer.get(), 14001L, 3500001406L, "你已被请出直播间"));
        LiveRoomTest.await(() -> room.getSupportFragmentManager().findFragmentByTag("kickout") != null);
        View alert = ((CustomizedDialog) room.getSupportFragmentManager().findFragmentByTag("kickout")).getDialog().getWindow().getDecorView();
        assertEquals("你已被请出直播间", LiveRoomTest.text(alert, R.id.dialog_msg_text));
        // The kick alone does not close the room; the alert stays up until the user answers it.
        assertFalse(room.isFinishing());

        alert.findViewById(R.id.dialog_right_btn).performClick();
        // Runs the main-looper work the click posted, so the room's finishing can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }
}
