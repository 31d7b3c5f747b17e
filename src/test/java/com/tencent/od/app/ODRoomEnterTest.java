/*
 * Checks entering and leaving a dating room against the stub server, with Robolectric drawing real
 * pixels. Each test signs a user in through OdRun, follows the started activities up to
 * ODRoomActivity, and waits until the server has recorded the room-entry and heartbeat commands.
 * It then leaves through a confirming CommonDialog and checks the room's member list in OdPart.
 * OdRun.server is replaced on every OdRun.begin, so calls only sees the current test's requests.
 */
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
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.OdPart;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ODRoomEnterTest {
    @Test
    public void aDatingTileSignsInEntersTheRoomAndLeavesIt() throws Exception {
        // Enters through the hall's first dating tile instead of quick find, so the loader screen
        // is the first activity follow creates.
        Activity room = OdRun.startFromTile(3500000001L, ODRoomActivity.class);

        assertTrue(String.valueOf(room), room instanceof ODRoomActivity);
        // opened keeps creation order, so index 0 is the loader; it must have called finish before
        // the room appeared.
        assertTrue(OdRun.opened.get(0) instanceof ODLoaderActivity && finished(OdRun.opened.get(0)));
        assertEquals(620L, room.getIntent().getLongExtra("room_true_id", 0));
        assertEquals("@TGS#od620", room.getIntent().getStringExtra("chatroomid"));
        assertEquals("花样相亲会", ((TextView) room.findViewById(R.id.title_top)).getText().toString());
        assertEquals("620 | 2人", ((TextView) room.findViewById(R.id.title_bottom)).getText().toString());
        // The heartbeat arrives on the server's threads, so waitFor keeps idling the looper; after
        // 30 s it gives up and the next assert fails instead.
        OdRun.waitFor(() -> OdRun.received("QIQIODHeartBeat.2101"));
        assertTrue(OdRun.received("QIQIODRoom.1001") && OdRun.received("QIQIODHeartBeat.2101"));
        assertEquals(2, OdPart.members(620L).size());
        shoot(room);


        // the title bar's back arrow asks first; confirming leaves the room
        room.findViewById(R.id.ivTitleBtnLeft).performClick();
        // Idling runs the click's posted work so the CommonDialog is attached before the fragment
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) room.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.tencent.od.app.ui.CommonDialog).findFirst().get();
        // texts walks the decor view depth first: the question, then cancel, then confirm, each
        // ending in a newline.
        assertEquals("确定离开房间吗？\n取消\n确认\n", RoomScreens.texts(ask.getDialog().getWindow().getDecorView())); // no view id shows
        ask.getDialog().findViewById(R.id.button_positive).performClick();
        // Leaving finishes the screen and sends 1002 asynchronously, so both the finish and the
        // server's drop to one member are awaited.
        OdRun.waitFor(() -> finished(room) && OdPart.members(620L).size() == 1);
        assertTrue(OdRun.received("QIQIODRoom.1002"));
        assertTrue(finished(room));
        assertTrue(OdPart.members(620L).size() == 1);
    }

    @Test
    public void theBackKeyAsksThenLeavesTheRoomAndItsHeartbeatsStop() throws Exception {
        // The same room is later looked up in OdPart as 1060006, not by the typed 606.
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        OdRun.waitFor(() -> OdRun.received("QIQIODHeartBeat.2101"));
        List<StubServer.Call> entered = calls("QIQIODRoom.1001");
        // The uin of the newest 1001 request is the member id the server keeps, which is not the
        // sign-in number.
        long uid = entered.get(entered.size() - 1).uin; // the user's dating id
        assertTrue(OdPart.members(1060006L).contains(uid));

        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this check, a back key that left at once would also pass.
        assertFalse(finished(room)); // it asks first, as the title's arrow does
        RoomScreens.confirm(room);
        OdRun.waitFor(() -> finished(room) && !OdPart.members(1060006L).contains(uid));
        assertTrue(finished(room));
        assertTrue(calls("QIQIODRoom.1002").stream().anyMatch(c -> c.uin == uid));
        assertFalse(OdPart.members(1060006L).contains(uid));
        int beats = calls("QIQIODHeartBeat.2101").size();
        for (int i = 0; i < 10; i++) { // two minutes: four of the stand-in's 30 s heartbeat intervals
            Thread.sleep(20);
            // Ten rounds of 12 s of looper time give 120 s; the short sleeps let server threads
            // deliver anything that was sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        }
        OdRun.settle();
        // Any heartbeat still scheduled after leaving would raise this count.
        assertEquals(beats, calls("QIQIODHeartBeat.2101").size());
    }

    /** The requests of the dating part's command name that reached the server. */
    static List<StubServer.Call> calls(String cmd) {
        return OdRun.server.received.stream().filter(c -> cmd.equals(c.cmd)).collect(Collectors.toList());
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
        // Reads Activity's private flag that finish sets, since the room's own isFinishing cannot
        // be used.
        return ReflectionHelpers.getField(activity, "mFinished");
    }
}
