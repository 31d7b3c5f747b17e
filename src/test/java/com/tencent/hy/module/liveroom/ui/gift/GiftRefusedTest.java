/*
 * Gives the account 100 beans, lets the sheet show them, then cuts the server's balance to 5 so
 * the client still holds 100 when it sends a 20-bean gift. The refusal must arrive as the toast,
 * and the server balance must stay at 5.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tencent.huayang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GiftPart;

/** The server refuses a send the client's last known balance allowed (the beans were spent meanwhile). */
@RunWith(RobolectricTestRunner.class)
public class GiftRefusedTest extends GiftRoom {
    @Test
    public void aSendTheServerRefusesShowsTheShortBalanceMessage() throws Exception {
        GiftPart.balances.put(3500001501L, 100);
        openSheet(3500001501L);
        // This wait makes the client's known balance 100 before the server's is lowered.
        await(() -> "100".equals(((TextView) sheet.getView().findViewById(R.id.balance)).getText().toString()));
        GiftPart.balances.put(3500001501L, 5);
        send(1, 1);
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message) != null);
        assertEquals("您的花豆余额不足，请先充值", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertEquals(5, (int) GiftPart.balances.get(3500001501L));
    }
}
