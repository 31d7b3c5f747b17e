package com.tencent.od.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.od.OdRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.OdPart;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ODRoomEnterTest {
    @Test
    public void aDatingTileSignsInEntersTheRoomAndLeavesIt() throws Exception {
        Activity room = OdRun.startFromTile(3500000001L, ODRoomActivity.class);

        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
        assertTrue(OdRun.opened.get(0) instanceof ODLoaderActivity && finished(OdRun.opened.get(0)));
        assertEquals(620L, room.getIntent().getLongExtra("room_true_id", 0));
        assertEquals("@TGS#od620", room.getIntent().getStringExtra("chatroomid"));
        assertEquals("花样相亲会", ((TextView) room.findViewById(R.id.title_top)).getText().toString());
        assertEquals("620 | 2人", ((TextView) room.findViewById(R.id.title_bottom)).getText().toString());
        OdRun.waitFor(() -> OdRun.received("QIQIODHeartBeat.2101"));
        assertTrue(OdRun.received("QIQIODRoom.1001") && OdRun.received("QIQIODHeartBeat.2101"));
        assertEquals(2, OdPart.members(620L).size());
        shoot(room);


        // the title bar's back arrow asks first; confirming leaves the room
        room.findViewById(R.id.ivTitleBtnLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) room.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.tencent.od.app.ui.CommonDialog).findFirst().get();
        ask.getDialog().findViewById(R.id.button_positive).performClick();
        OdRun.waitFor(() -> finished(room) && OdPart.members(620L).size() == 1);
        assertTrue(OdRun.received("QIQIODRoom.1002"));
        assertTrue(finished(room));
        assertTrue(OdPart.members(620L).size() == 1);
    }

    /** Draws the room screen into app/target/run/ODRoomActivity.png. */
    static void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/run").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/run/ODRoomActivity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Activity.finish was called (BaseActivity.isFinishing reports only a parent's state). */
    static boolean finished(Activity activity) {
        return ReflectionHelpers.getField(activity, "mFinished");
    }
}
