package com.tencent.od.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.od.OdRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OdPart;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ODRoomEnterTest {
    @Test
    public void aDatingTileSignsInEntersTheRoomAndLeavesIt() throws Exception {
        Activity room = OdRun.start(3500000001L, 601, ODRoomActivity.class);

        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
        assertTrue(OdRun.opened.get(0) instanceof ODLoaderActivity && finished(OdRun.opened.get(0)));
        assertEquals(1060001L, room.getIntent().getLongExtra("room_true_id", 0));
        assertEquals("@TGS#od601", room.getIntent().getStringExtra("chatroomid"));
        assertEquals("周末交友", ((TextView) room.findViewById(R.id.title_top)).getText().toString());
        assertEquals("601 | 1人", ((TextView) room.findViewById(R.id.title_bottom)).getText().toString());
        OdRun.waitFor(() -> OdRun.received("QIQIODHeartBeat.2101"));
        assertTrue(OdRun.received("QIQIODRoom.1001") && OdRun.received("QIQIODHeartBeat.2101"));
        assertEquals(1, OdPart.members(1060001L).size());

        // the title bar's back arrow asks first; confirming leaves the room
        room.findViewById(R.id.ivTitleBtnLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) room.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.tencent.od.app.ui.CommonDialog).findFirst().get();
        ask.getDialog().findViewById(R.id.button_positive).performClick();
        OdRun.waitFor(() -> finished(room) && OdPart.members(1060001L).isEmpty());
        assertTrue(OdRun.received("QIQIODRoom.1002"));
        assertTrue(finished(room));
        assertTrue(OdPart.members(1060001L).isEmpty());
    }

    /** Activity.finish was called (BaseActivity.isFinishing reports only a parent's state). */
    static boolean finished(Activity activity) {
        return ReflectionHelpers.getField(activity, "mFinished");
    }
}
