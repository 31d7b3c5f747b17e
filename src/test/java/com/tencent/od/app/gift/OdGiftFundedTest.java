package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.core.ODCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.OdGiftPart;

@RunWith(RobolectricTestRunner.class)
// the chat stamps each gift with System.currentTimeMillis and the combo queue joins those within 3 s: Robolectric instruments the
// chat's classes as it does Android's, so there System.currentTimeMillis reads the looper's clock
@Config(instrumentedPackages = "com.tencent.od.app.fragment.chat")
public class OdGiftFundedTest {
    /** Two sends of one gift within the combo window (3 s) are charged, pushed and shown as one combo: "*1", then "*2". */
    @Test
    public void aFundedSendIsChargedPushedAndShownAsACombo() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        // the dating part's log task query reaches the stand-in (loopj retries a failed one with SystemClock.sleep, which here moves the main looper's clock)
        System.setProperty("http.access.base", OdRun.server.httpBase());
        // as on a device, a frame waits for its time on the clock (Robolectric's Choreographer otherwise moves the clock 16 ms a frame by itself)
        ShadowChoreographer.setPaused(true);
        OdGiftPart.balances.put(ODCore.getUin(), 200);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        RoomScreens.waitForText(panel(room), "200");
        OdGiftTest.send(panel(room), R.id.item00); // 9 玫瑰 at 10 each
        long sent = SystemClock.uptimeMillis();
        View combo = room.findViewById(R.id.od_bom_ctrl);
        TextView count = combo.findViewById(R.id.gift_count);
        onDevice(() -> combo.getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("*1", count.getText().toString()); // the combo's first send

        // the panel opened again keeps the guest and the count; the user taps the rose and sends again
        View first = panel(room);
        room.findViewById(R.id.gift_button).performClick();
        onDevice(() -> panel(room) != null && panel(room) != first && RoomScreens.texts(panel(room)).contains("1号 南枝"));
        panel(room).findViewById(R.id.item00).performClick();
        assertTrue(SystemClock.uptimeMillis() - sent < 3000); // within the window
        panel(room).findViewWithTag("ok_to_gift").performClick();
        onDevice(() -> "*2".equals(count.getText().toString()));
        assertEquals("*2", count.getText().toString());
        onDevice(() -> combo.getVisibility() != View.VISIBLE); // the combo ends and hides
        assertEquals(1f, count.getScaleX(), 0f); // its count's last pop-in ended at full size
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3133") && OdGiftPart.balances.get(ODCore.getUin()) == 20); // the cashier's batch closes 3 s of real time after its last send: one, or two on a slow machine
        assertEquals(20, (int) OdGiftPart.balances.get(ODCore.getUin()));
    }

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    /** The gift panel's window, while it shows. */
    private static View panel(Activity room) {
        DialogFragment gifts = (DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo");
        return gifts == null || gifts.getDialog() == null || !gifts.getDialog().isShowing() ? null : gifts.getDialog().getWindow().getDecorView();
    }

    /**
     * Runs the main looper as a device's: its clock (SystemClock: handlers, animations, the combo window) moves on
     * 10 ms for each 10 ms the other threads (Timer, replies) are given, not with the time the machine takes, until
     * condition holds (up to 1000 steps).
     */
    private static void onDevice(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
