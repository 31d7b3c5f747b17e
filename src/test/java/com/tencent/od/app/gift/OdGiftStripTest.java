package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.SendGiftReq;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdGiftPart;

@RunWith(RobolectricTestRunner.class)
public class OdGiftStripTest {
    /** A seated guest's mini card: its gift strip's x9 -> 赠送 sends 9 of gift 1992 (price 1) to her, 9 charged; x99 over the balance asks to top up and charges nothing. */
    @Test
    public void theCardsGiftStripSendsToTheCardsUser() throws Exception {
        OdGiftPart.balances.put(3600000001L, 20); // the user (the stand-in's first dating account, seed od.firstUin) has beans before signing in
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        tapStrip(room, 1, "x9");
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3101") && OdGiftPart.balances.get(ODCore.getUin()) == 11);
        SendGiftReq req = MessageNano.mergeFrom(new SendGiftReq(), OdRun.server.received.stream().filter(c -> c.cmd.equals("QIQIODGift.3101")).findFirst().get().body);
        assertEquals(1992, req.giftId);
        assertEquals(9, req.totalValue);
        assertEquals(3500000182L, req.receiverUin); // 南枝, the card's user
        assertEquals(11, (int) OdGiftPart.balances.get(ODCore.getUin()));

        tapStrip(room, 2, "x99");
        OdRun.waitFor(() -> OdGiftTest.dialog(room) != null);
        assertEquals(room.getString(R.string.od_dialog_not_enough_balance), ((TextView) OdGiftTest.dialog(room).getDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(1, OdRun.server.received.stream().filter(c -> c.cmd.equals("QIQIODGift.3101")).count());
        assertEquals(11, (int) OdGiftPart.balances.get(ODCore.getUin()));
    }

    /** Opens the first woman guest's mini card, taps the strip's item (its count reads count) and its popup's 赠送, which shows whole. */
    static void tapStrip(Activity room, int item, String count) throws Exception {
        ViewGroup women = room.findViewById(R.id.female_zone);
        OdRun.waitFor(() -> ((TextView) women.getChildAt(0).findViewById(R.id.nick_text)).getText().length() > 0);
        women.getChildAt(0).findViewById(R.id.touch_view).performClick();
        OdRun.settle();
        DialogFragment card = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
        RecyclerView strip = (RecyclerView) RoomScreens.find(card.getDialog().findViewById(R.id.panelGiftBar), RecyclerView.class);
        strip.getChildAt(item).performClick();
        PopupWindow popup = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertEquals(count, ((TextView) popup.getContentView().findViewById(R.id.tvGiftCount)).getText().toString());
        View send = popup.getContentView().findViewById(R.id.btnSendGift);
        shadowOf(Looper.getMainLooper()).idle(); // lays the popup out
        assertTrue(send.isShown() && send.getHeight() >= send.getMinimumHeight() && send.getBottom() <= popup.getContentView().getHeight()); // 赠送 whole in the popup
        popup.getContentView().performClick(); // 赠送 (the button leaves the tap to the popup)
    }
}
