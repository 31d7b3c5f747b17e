/*
 * Checks the room's PK panel and the end of its refresh thread. The first test starts a seed room
 * and reads the scores and the countdown. It then pushes a score change and the end of the PK
 * through OdRoomPart, and waits for each to show on the panel. The second test leaves the room and
 * waits until PKManager's scheduler, read by reflection, has terminated. text() reads a TextView
 * by id.
 */
package com.tencent.od.app.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OdRoomPart;

/** The room's PK (1067) shows its panel with scores and a countdown; pushes (4043) move the scores and end it. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
    @Test
    public void thePkPanelCountsDownFollowsTheScoresAndEnds() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        View panel = room.findViewById(R.id.pk_container);
        TextView time = room.findViewById(R.id.left_time);
        // The panel can become visible before the countdown is filled, so the test waits for both.
        OdRun.waitFor(() -> panel.getVisibility() == View.VISIBLE && time.getText().length() > 0);
        assertEquals("12", text(room, R.id.left_score));
        assertEquals("30", text(room, R.id.right_score));
        // The pattern accepts 00:40:00 to 00:59:59, such as 00:47:05, so time that has passed does
        // not break the check.
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:[45]\\d:\\d\\d"));

        // Adds 520 to the left side: 12 + 520 = 532, pushed to the room (4043).
        OdRoomPart.pkScore(1060004L, true, 520);
        OdRun.waitFor(() -> text(room, R.id.left_score).equals("532"));
        assertEquals("532", text(room, R.id.left_score));

        OdRoomPart.endPk(1060004L);
        OdRun.waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void leavingTheRoomEndsThePkRefreshThread() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        OdRun.waitFor(() -> room.findViewById(R.id.pk_container).getVisibility() == View.VISIBLE); // the next refresh is scheduled
        // pkManager is kept, because its scheduler is checked after the room is destroyed.
        PKManager pk = ReflectionHelpers.getField(room, "pkManager");
        room.onBackPressed();
        // Idling shows the confirmation that onBackPressed opens before confirm answers it.
        shadowOf(Looper.getMainLooper()).idle();
        RoomScreens.confirm(room);
        // destroyFinished needs the room to be finishing first.
        OdRun.waitFor(() -> ReflectionHelpers.<Boolean>getField(room, "mFinished"));
        OdRun.destroyFinished();
        // isTerminated is true only after shutdown and after every task has ended, so destroying
        // the room must stop the scheduler.
        OdRun.waitFor(pk.scheduler::isTerminated);
        assertTrue(pk.scheduler.isTerminated());
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    static String text(Activity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }
}
