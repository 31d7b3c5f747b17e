package com.tencent.hyodcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaySwitchTest {
    private static final long UIN = 3500001901L; // seed: also paid on an iPhone
    private static final long MOVED = 3500001902L; // seed: also paid on an iPhone, balance already moved

    @After
    public void tearDown() {
        System.clearProperty("http.access.base");
        GiftPart.balances.remove(UIN);
        GiftPart.balances.remove(MOVED);
    }

    /** Each sign-in asks the pay switch; with a balance to move, the dating room shows the transfer prompt. */
    @Test
    public void theSignInSwitchLeadsToTheRoomsTransferPrompt() throws Exception {
        System.setProperty("http.access.base", StubServer.start().httpBase());
        GiftPart.balances.put(UIN, 60); // this test's own user has beans to move
        Activity room = OdRun.start(UIN, 601, ODRoomActivity.class);
        OdRun.waitFor(() -> asks() == 2);
        assertEquals(2, asks()); // the live program's sign-in and the dating part's
        OdRun.waitFor(() -> room.getFragmentManager().findFragmentByTag("AccountTransferDialog") != null); // 2 s, then 3013
        DialogFragment prompt = (DialogFragment) room.getFragmentManager().findFragmentByTag("AccountTransferDialog");
        View shown = prompt.getView();
        assertEquals("花豆余额账户切换", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        TextView android = shown.findViewById(R.id.button_positive);
        assertEquals("转安卓手机", android.getText().toString());
        android.performClick();
        OdRun.settle();
        assertNull(room.getFragmentManager().findFragmentByTag("AccountTransferDialog"));
    }

    /** Once the server says the balance has moved, the state is kept: the dating sign-in asks no more and the room prompts nothing. */
    @Test
    public void aMovedBalanceIsAskedOnceAndPromptsNothing() throws Exception {
        System.setProperty("http.access.base", StubServer.start().httpBase());
        GiftPart.balances.put(MOVED, 60);
        Activity room = OdRun.start(MOVED, 601, ODRoomActivity.class);
        for (int i = 0; i < 4; i++) {
            OdRun.settle(); // past the room's 2 s
        }
        assertEquals(1, asks(MOVED));
        assertNull(room.getFragmentManager().findFragmentByTag("AccountTransferDialog"));
    }

    private static long asks() {
        return asks(UIN);
    }

    private static long asks(long uin) {
        return StubServer.get().received.stream().filter(c -> c.uin == uin && c.cmd.equals("http/cgi-bin/videohub/gift_pay_switch")).count();
    }
}
