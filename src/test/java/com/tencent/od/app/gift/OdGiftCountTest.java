package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.fragment.gift.ODGiftSelectCountView;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubserver.OdGiftPart;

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

    /** 其他数量's field starts empty: 确定 with it empty gives 礼物数量不正确 (it held "input", which threw NumberFormatException); 7 typed is sent, 7 roses at 10 charged. */
    @Test
    public void otherCountTypedIsSent() throws Exception {
        Activity room = OdRun.start(3500000134L, 605, ODRoomActivity.class);
        OdGiftPart.balances.put(ODCore.getUin(), 100);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        RoomScreens.waitForText(panel, "100");
        otherCount(panel); // as it opens
        panel.findViewWithTag("confirm").performClick();
        OdGiftTest.send(panel, R.id.item00); // 玫瑰 to the guest on seat 1
        assertEquals("礼物数量不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) otherCount(panel)).setText("7");
        panel.findViewWithTag("confirm").performClick();
        assertEquals("7", ((TextView) panel.findViewById(R.id.gift_count)).getText().toString());
        panel.findViewWithTag("ok_to_gift").performClick();
        OdRun.waitFor(() -> OdGiftPart.balances.get(ODCore.getUin()) == 30);
        assertEquals(30, (int) OdGiftPart.balances.get(ODCore.getUin()));
    }

    /** Taps the count button, then 其他数量; the count field it opens. */
    private static View otherCount(View panel) throws Exception {
        panel.findViewWithTag("select_count").performClick();
        OdRun.settle();
        View counts = RoomScreens.find(panel, ODGiftSelectCountView.class);
        for (int i = 0; counts.findViewWithTag(i) != null; i++) {
            if (RoomScreens.texts(counts.findViewWithTag(i)).contains("其他数量")) {
                counts.findViewWithTag(i).performClick();
            }
        }
        OdRun.settle();
        return panel.findViewById(R.id.input);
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
