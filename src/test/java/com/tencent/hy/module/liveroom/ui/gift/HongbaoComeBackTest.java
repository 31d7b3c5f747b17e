package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GiftPart;
import stubserver.LiveRoomPart;
import stubserver.StubServer;

/** A red packet its giver sent is still there when the giver leaves and comes back within its lifetime, and can be grabbed; past it, it is refunded and gone. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoComeBackTest extends GiftRoom {
    @Test
    public void aRedPacketIsStillThereWhenItsGiverComesBackAndCanBeGrabbed() throws Exception {
        GiftPart.balances.put(3500001502L, 100); // the test gives its user the packet's 100 beans
        openSheet(3500001502L);
        sheet.getView().findViewById(R.id.tab_hongbao).performClick();
        await(() -> sheet.hongBaoFragment != null && sheet.hongBaoFragment.getView() != null
                && sheet.hongBaoFragment.getView().findViewById(R.id.container_hb) != null);
        View packet = sheet.hongBaoFragment.getView().findViewById(R.id.container_hb); // dragged up: sent
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 150, 0));
        await(() -> room.findViewById(R.id.hongbao_view).getVisibility() == View.VISIBLE);
        assertEquals(0, (int) GiftPart.balances.get(3500001502L));

        for (int i = 0; i < 5 && !room.isFinishing(); i++) { // back: the sheet, then the room
            room.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> !LiveRoomPart.members.get(15001L).contains(3500001502L));
        long asked = refunds();
        room = Robolectric.buildActivity(LiveRoomActivity.class, link(hall, "15001", "20150001")).setup().get();
        await(() -> refunds() > asked && room.findViewById(R.id.hongbao_view).getVisibility() == View.VISIBLE);
        assertTrue(refunds() > asked); // entering again asked for the expired packets' refund: this one is not expired
        assertEquals(0, (int) GiftPart.balances.get(3500001502L));

        room.findViewById(R.id.hongbao_view).performClick();
        await(() -> room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT") != null);
        DialogFragment result = (DialogFragment) room.liveRoomFragment.getChildFragmentManager().findFragmentByTag("HONGBAO_FRAGMENT");
        assertEquals("20", ((TextView) result.getView().findViewById(R.id.total_money)).getText().toString()); // one of its 5 shares
        assertEquals(20, (int) GiftPart.balances.get(3500001502L));

        // past its lifetime (the test shortens seed hongbaoSeconds to 0) coming back refunds the other 80 and shows the packet no more
        StubServer.get().seed.data.optJSONObject("giftPart").put("hongbaoSeconds", 0);
        for (int i = 0; i < 5 && !room.isFinishing(); i++) {
            room.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> !LiveRoomPart.members.get(15001L).contains(3500001502L));
        room = Robolectric.buildActivity(LiveRoomActivity.class, link(hall, "15001", "20150001")).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("80", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.hongbao_view).getVisibility());
    }

    private static long refunds() {
        return StubServer.get().received.stream().filter(call -> call.cmd.endsWith("0x440_0x5")).count();
    }
}
