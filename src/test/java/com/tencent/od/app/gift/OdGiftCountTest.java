package com.tencent.od.app.gift;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.fragment.gift.ODGiftSelectCountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The gift panel's count list (the server's counts, seed [1 9 99]) ends with 其他数量, also when the count button is tapped before the panel has slid in (its count still 0). */
@RunWith(RobolectricTestRunner.class)
public class OdGiftCountTest {
    @Test
    public void countButtonAtOnceOffersOtherCounts() throws Exception {
        Activity room = OdRun.start(3500000138L, 604, ODRoomActivity.class);
        ShadowChoreographer.setPaused(true); // frames wait for the clock, which stands still: the panel's slide-in does not end
        room.findViewById(R.id.gift_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        tapWithin20s(panel.findViewWithTag("select_count"));
        String counts = RoomScreens.texts(RoomScreens.find(panel, ODGiftSelectCountView.class));
        assertTrue(counts, counts.contains("99 天长地久") && counts.contains("其他数量"));
    }

    /** Taps view; a tap that holds the main thread 20 s is stopped with an error (Robolectric's @Test timeout only interrupts it). */
    @SuppressWarnings("deprecation")
    static void tapWithin20s(View view) {
        Thread main = Thread.currentThread();
        Thread guard = new Thread(() -> {
            try {
                Thread.sleep(20000);
                main.stop();
            } catch (InterruptedException tapEnded) {
            }
        });
        guard.setDaemon(true);
        guard.start();
        view.performClick();
        guard.interrupt();
    }
}
