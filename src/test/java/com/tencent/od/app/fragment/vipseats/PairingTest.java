/*
 * Walks room 604 through taking a seat, the final choice and the results, all driven by the stub
 * server's stage. Each step waits for the screen to reflect the previous server change before
 * acting. The user is seated before the stage changes. The progress label must read the choosing
 * text before the first woman's seat is tapped. The seat lookup must report the chosen uid before
 * the results stage is set.
 */
package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairFailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdRoomPart;

/** In the final round a seated guest chooses (3002) a guest of the other side; no one chose back, so the results show no pair. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    @Test
    public void aChoiceWithoutAnAnswerEndsInNoPair() throws Exception {
        // Room 604 is the room whose seats SeatsTest checks; the stub's stage calls take the
        // room's true id, read from the intent.
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        long roomId = room.getIntent().getLongExtra("room_true_id", 0);
        // As SeatApplyTest shows, the request first queues the user and the server seats them
        // later, so the test waits for the seat and not for the click.
        room.findViewById(R.id.request_button).performClick();
        OdRun.waitFor(() -> ThumbHelper.hasCurrentUserSeatInRoom(roomId));

        OdRoomPart.setStage(roomId, 2); // the host opens the final choice
        TextView progress = room.findViewById(R.id.progress_name);
        // The tap only counts as a final choice once this stage's label is shown.
        OdRun.waitFor(() -> progress.getText().toString().equals(room.getString(R.string.od_dating_progress_choose_lover)));
        ((ViewGroup) room.findViewById(R.id.female_zone)).getChildAt(0).findViewById(R.id.touch_view).performClick();
        OdRun.waitFor(() -> ThumbHelper.findCurrentUserSeatInRoom(roomId).getUid() == 3500000003L);
        assertEquals(3500000003L, ThumbHelper.findCurrentUserSeatInRoom(roomId).getUid());

        OdRoomPart.setStage(roomId, 3); // the host shows the results
        // The results arrive asynchronously, so the dialog fragment is polled for before it is
        // asserted.
        OdRun.waitFor(() -> room.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SeatPairFailDialog));
        assertTrue(room.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SeatPairFailDialog));
    }
}
