/*
 * Drives the room's gift panel against the stub server through three paths. One is the seed's list
 * with out-of-stock and unfunded sends. One is a gift list (3103) the server refuses, and the
 * panel reopened after it is allowed again. One is a list whose stock is raised to 5 but does not
 * cover a 9-gift send. The stub's 3103 handler is swapped per test and put back afterwards. The
 * send and dialog helpers are shared with the other gift tests.
 */
package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.GetGiftListRsp;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.fragment.gift.ODGiftSelectUserView;
import com.tencent.od.app.fragment.gift.ODGiftViewNeo;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OdGiftTest {
    @Test
    public void giftListShowsTheSeedsGiftsAndAnUnpaidSendLeadsToThePayPage() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        // The panel is a framework DialogFragment found by its tag; its window's decor view holds
        // every control tapped below.
        DialogFragment gifts = (DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo");
        View panel = gifts.getDialog().getWindow().getDecorView();
        // The gift list arrives asynchronously, so the test waits for a gift name before reading
        // the panel.
        RoomScreens.waitForText(panel, "钻戒");
        assertTrue(RoomScreens.texts(panel).contains("玫瑰"));

        send(panel, R.id.item02); // 限量跑车: none in stock, not for sale
        OdRun.waitFor(() -> dialog(room) != null);
        assertEquals("抱歉，库存不足，请重新选择数量", ((TextView) dialog(room).getDialog().findViewById(R.id.dialog_message)).getText().toString());
        // Dismisses the stock notice. The panel is then opened again and its decor view fetched
        // anew, since the old view belongs to the earlier dialog.
        dialog(room).getDialog().findViewById(R.id.button_positive).performClick();
        OdRun.settle();

        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        send(panel, R.id.item00); // 玫瑰 to the guest on seat 1, with balance 0
        OdRun.waitFor(() -> dialog(room) != null);
        CommonDialog asked = dialog(room);
        assertEquals(room.getString(R.string.od_dialog_not_enough_balance), ((TextView) asked.getDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The balance dialog's positive button leads to PayActivity.
        asked.getDialog().findViewById(R.id.button_positive).performClick();
        Activity pay = OdRun.follow(PayActivity.class);
        assertTrue(pay instanceof PayActivity);
        // No send request (3101) reached the server: the unfunded send stops before it.
        assertFalse(OdRun.received("QIQIODGift.3101"));
    }

    /** With the gift list (3103) refused, the panel reads 暂无礼物 and keeps the receiver, count and 下一页 on screen; reopened once the list comes, it fetches it again and shows the gifts. */
    @Test
    public void aRefusedGiftListReadsNoGiftsAndReopeningShowsThem() throws Exception {
        // Signs in first so the 3103 handler can be replaced before the room is entered.
        Activity main = OdRun.begin(3500000138L);
        // Keeps the stub's real gift list handler so it can be restored at the reopening step.
        StubServer.WnsHandler list = OdRun.server.od.get(3103);
        OdRun.server.od.put(3103, call -> { throw new StubServer.StubError(1, "gift list refused"); });
        OdRun.quickFind(main, 603);
        Activity room = OdRun.follow(ODRoomActivity.class);
        // Counts the list requests made so far, so the wait below notices only the one that
        // opening the panel sends.
        long asked = OdRun.server.received.stream().filter(c -> "QIQIODGift.3103".equals(c.cmd)).count();
        RoomScreens.tap(room.findViewById(R.id.gift_button));
        OdRun.waitFor(() -> OdRun.server.received.stream().filter(c -> "QIQIODGift.3103".equals(c.cmd)).count() > asked);
        OdRun.settle(); // the refusal comes back
        View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        assertTrue(RoomScreens.texts(panel), RoomScreens.texts(panel).contains("暂无礼物"));
        // Even with no gifts, the receiver chooser, count button and 下一页 must be fully visible,
        // not squeezed or cut off by the empty view.
        assertTrue(whole(panel.findViewById(R.id.empty_view)) && whole(panel.findViewById(R.id.select_user))
                && whole(panel.findViewById(R.id.select_count)) && whole(panel.findViewById(R.id.btnNextPage)));

        OdRun.server.od.put(3103, list);
        View gifts = RoomScreens.find(panel, ODGiftViewNeo.class);
        int[] at = new int[2];
        gifts.getLocationInWindow(at);
        // The tap point is halfway down from the window's top to the gift view's top. For example,
        // a gift view at y 1200 gives a tap at y 600, inside the dimmed area.
        long down = SystemClock.uptimeMillis(); // a finger on the dimmed room above the panel closes it
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, panel.getWidth() / 2f, at[1] / 2f, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, panel.getWidth() / 2f, at[1] / 2f, 0));
        // Closing is asynchronous; the fragment is polled until the manager no longer holds it.
        OdRun.waitFor(() -> room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo") == null);
        assertTrue(room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo") == null);
        // Takes a fresh baseline so the assert below proves that reopening itself sent a list
        // request.
        long before = OdRun.server.received.stream().filter(c -> "QIQIODGift.3103".equals(c.cmd)).count();
        RoomScreens.tap(room.findViewById(R.id.gift_button));
        View reopened = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        RoomScreens.waitForText(reopened, "玫瑰");
        assertTrue(OdRun.server.received.stream().filter(c -> "QIQIODGift.3103".equals(c.cmd)).count() > before); // opening asks for the list again
        // With the list now served, the pager shows and the empty view is hidden.
        assertTrue(reopened.findViewById(R.id.pager).isShown() && !reopened.findViewById(R.id.empty_view).isShown());
    }

    /** 9 roses sent with 5 in stock and balance 0: the 4 beyond the stock are not covered, nothing is sent, and the 5 stay in stock. */
    @Test
    public void aSendTheBalanceDoesNotCoverKeepsTheStock() throws Exception {
        Activity main = OdRun.begin(3500000134L);
        StubServer.WnsHandler list = OdRun.server.od.get(3103);
        // Wraps the real handler: its reply is decoded, the first gift's stock is set to 5 and the
        // reply is re-encoded.
        OdRun.server.od.put(3103, call -> { // the list gives the user 5 roses
            try {
                GetGiftListRsp rsp = MessageNano.mergeFrom(new GetGiftListRsp(), list.handle(call));
                rsp.gifts[0].stock = 5;
                return MessageNano.toByteArray(rsp);
            } catch (InvalidProtocolBufferNanoException e) {
                // A reply that fails to decode becomes a stub error, as a refused call would.
                throw new StubServer.StubError(1, e.toString());
            }
        });
        // The finally block puts the real 3103 handler back even if an assertion fails.
        try {
            OdRun.quickFind(main, 604);
            Activity room = OdRun.follow(ODRoomActivity.class);
            OdRun.waitFor(() -> RoomScreens.texts(room.findViewById(R.id.female_zone)).contains("晴天")); // the guest on seat 1
            room.findViewById(R.id.gift_button).performClick();
            OdRun.settle();
            View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
            // Waits until the panel shows the stock of 5 from the changed list.
            RoomScreens.waitForText(panel, "已有5个");
            send(panel, R.id.item00); // 9 玫瑰
            OdRun.waitFor(() -> dialog(room) != null);
            assertEquals(room.getString(R.string.od_dialog_not_enough_balance), ((TextView) dialog(room).getDialog().findViewById(R.id.dialog_message)).getText().toString());
            // The manager's stock for gift 101, read at the current elapsed time, is still 5: the
            // refused send took none of it.
            assertEquals(5, ODFacade.getPlugin(ODGiftManager.class).getGift(101).currentStock(SystemClock.elapsedRealtime()));
            assertFalse(OdRun.received("QIQIODGift.3101"));
        } finally {
            OdRun.server.od.put(3103, list);
        }
    }

    /** Shown whole: on screen, not 0 px high, not cut by the window. */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false for a view clipped away entirely. Equal heights rule out
        // partial clipping: a 120 px view with 40 px cut gives 80 and fails.
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Taps the gift in slot item, the first seat guest as receiver, and send. */
    static void send(View panel, int item) throws Exception {
        // Selects the gift in the given slot first; the receiver and send steps act on that
        // selection.
        panel.findViewById(item).performClick();
        panel.findViewWithTag("select_user").performClick();
        // The receiver chooser appears after the click, so pending work is settled before its
        // first entry (tag 0) is tapped.
        OdRun.settle();
        RoomScreens.find(panel, ODGiftSelectUserView.class).findViewWithTag(0).performClick();
        OdRun.settle();
        panel.findViewWithTag("ok_to_gift").performClick(); // the caller waits for what follows
    }

    /**
     * Only an added CommonDialog counts, so a dismissed one still held by the manager is skipped.
     * Null is returned when none is shown, which lets callers poll with waitFor.
     */
    static CommonDialog dialog(Activity activity) {
        return (CommonDialog) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog && f.isAdded()).findFirst().orElse(null);
    }
}
