/*
 * Follows one user through the seat button's three states: 上座, then 取消排队 while queued, then 下座
 * once the server seats them. Leaving goes through a confirmation dialog. The test then checks the
 * seat is freed, the server got the leave call, the button reads 上座 again and the microphone is
 * off. Room permission and the microphone state are read straight from the kernel and the AV
 * session.
 */
package com.tencent.od.app.fragment.vipseats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying for a seat puts the user in the waiting list, the server then seats them; leaving frees the seat and closes the microphone. */
@RunWith(RobolectricTestRunner.class)
public class SeatApplyTest {
    @Test
    public void applyWaitThenSitAndLeave() throws Exception {
        ODRoomActivity room = (ODRoomActivity) OdRun.start(3500000181L, 604, ODRoomActivity.class);
        long roomId = room.getIntent().getLongExtra("room_true_id", 0);
        TextView button = room.findViewById(R.id.request_button);
        assertEquals("上座", button.getText().toString());

        button.performClick();
        // In this flow checkRoomPermission turns true while the user is queued and false again
        // once seated (asserted below).
        OdRun.waitFor(() -> KernelUtil.checkRoomPermission(roomId));
        assertEquals("取消排队", button.getText().toString());
        OdRun.waitFor(() -> ThumbHelper.hasCurrentUserSeatInRoom(roomId));
        assertEquals("下座", button.getText().toString());
        assertTrue(!KernelUtil.checkRoomPermission(roomId));
        // The microphone opens after seating, so it is polled and not read once.
        OdRun.waitFor(SeatApplyTest::micOn);
        assertTrue(micOn());
        assertTrue(OdRun.received("QIQIODRoom.1066")); // DatingProcess reports the entered voice room

        // Tapping 下座 does not leave at once; it opens a CommonDialog asking to confirm.
        button.performClick();
        // Runs the main looper's pending work so the dialog fragment is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) room.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().get();
        // The positive button confirms; only then is the seat released.
        ask.getDialog().findViewById(R.id.button_positive).performClick();
        OdRun.waitFor(() -> !ThumbHelper.hasCurrentUserSeatInRoom(roomId));
        assertTrue(OdRun.received("QIQIODHost.2007"));
        assertEquals("上座", button.getText().toString());
        assertFalse(micOn());
    }

    /** The AV SDK stand-in's microphone (the seated user's voice goes out). */
    static boolean micOn() {
        // Reads the microphone flag from the current AV session's audio control.
        return ODCore.getAvSession().getSdkContext().getAudioCtrl().isMicOn();
    }
}
