/*
 * Opens room 604 and requests a seat, then waits until ThumbHelper reports the user seated in the
 * room id taken from the intent's room_true_id extra. tapFirstMoodFace opens the first man's seat
 * card and taps the first face. The first tap must reach the stub server as 3108. An immediate
 * second tap must only raise the countdown toast, leaving exactly one 3108 call on the server.
 */
package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.miniprofilecard.MagicEmotionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A seated user taps their own seat and sends a mood face (3108, pushed back as 4031); a second one within 5 s is held back. */
@RunWith(RobolectricTestRunner.class)
public class MoodFaceTest {
    @Test
    public void aSeatedUserSendsAMoodFaceAndTheNextWaits() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        long roomId = room.getIntent().getLongExtra("room_true_id", 0);
        room.findViewById(R.id.request_button).performClick();
        // Taking the seat is asynchronous. The helper below assumes the first man's seat is
        // already the user's own.
        OdRun.waitFor(() -> ThumbHelper.hasCurrentUserSeatInRoom(roomId));

        tapFirstMoodFace(room);
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3108"));
        assertTrue(OdRun.received("QIQIODGift.3108"));

        tapFirstMoodFace(room);
        // \d matches one digit, so the countdown shown must be 0 to 9 seconds. The toast text
        // doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("\\d秒后可以发送下一个表情哦"));
        // Counts server calls by their csCmd field, so any call with command 3108 counts whatever
        // its string name.
        assertEquals(1, OdRun.server.received.stream().filter(c -> c.csCmd == 3108).count());
    }

    /** Taps the user's own seat (the first man's seat) and the first mood face on the card it opens. */
    static void tapFirstMoodFace(Activity room) throws Exception {
        ((ViewGroup) room.findViewById(R.id.male_zone)).getChildAt(0).findViewById(R.id.touch_view).performClick();
        // The card dialog and its face row appear only after the click is handled. Polling until
        // the latest dialog is showing and contains a MagicEmotionView avoids tapping an earlier
        // dialog.
        OdRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RoomScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MagicEmotionView.class) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        // The face view is searched from the card's decor view. Its first child is taken as the
        // first face.
        View faces = RoomScreens.find(card.getWindow().getDecorView(), MagicEmotionView.class);
        ((ViewGroup) faces).getChildAt(0).performClick();
    }
}
