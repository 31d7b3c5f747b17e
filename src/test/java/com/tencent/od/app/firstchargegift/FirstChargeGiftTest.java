/*
 * Checks the first-charge gift offer in a dating room for a user with no balance. The entry icon
 * appears once the server grants the right; tapping it opens the offer. Paying with no balance
 * leads to PayActivity, whose web page closes through a bridge URL, which triggers a new balance
 * query. Because the balance stays at zero, the test expects no 3110 purchase; giving the offer up
 * then sends 3110 and hides the entry.
 */
package com.tencent.od.app.firstchargegift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.gift.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstChargeGiftTest {
    @Test
    public void anUnpaidUserIsSentToTheCashierThenGivesTheGiftUp() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        View entry = room.findViewById(R.id.imgFirstChargeGiftEntry);
        OdRun.waitFor(() -> entry.getVisibility() == View.VISIBLE); // 3019: the new user has the right
        entry.performClick();
        Activity offer = RoomScreens.open(room);
        offer.findViewById(R.id.btnPay).performClick(); // balance 0: to the cashier first
        PayActivity pay = (PayActivity) RoomScreens.open(offer);
        WebView page = pay.findViewById(R.id.payWebView);
        // The page loads its URL after setup, so the last loaded URL is polled until it exists.
        OdRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://pay.qq.com/h5/index.shtml?m=buy&c=game"));
        String cookies = CookieManager.getInstance().getCookie("http://www.app.example/");
        // The session cookies are checked by substring only, on the domain the cashier page reads
        // them from.
        assertTrue(cookies, cookies.contains("uin=o3600000001") && cookies.contains("skey=@"));

        // The balance queries are counted before the close, so only queries the close triggers
        // raise the count.
        int balanceQueries = (int) OdRun.server.received.stream().filter(c -> c.cmd.endsWith(".3104")).count();
        // The page's close link is fed straight to the WebViewClient, which must finish
        // PayActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://huayangPay/close");
        assertTrue(org.robolectric.util.ReflectionHelpers.<Boolean>getField(pay, "mFinished"));
        // the manager hears the page close and asks the balance again; still 0, so nothing is bought
        OdRun.waitFor(() -> OdRun.server.received.stream().filter(c -> c.cmd.endsWith(".3104")).count() > balanceQueries);
        OdRun.settle();
        assertFalse(OdRun.received("QIQIODRoomLogic.3110"));

        entry.performClick();
        // The offer screen opens again from the room; its give-up button sends 3110, and the entry
        // hides afterwards.
        RoomScreens.open(room).findViewById(R.id.btnGiveup).performClick();
        OdRun.waitFor(() -> OdRun.server.received.stream().anyMatch(c -> c.cmd.endsWith(".3110")));
        assertEquals(View.GONE, entry.getVisibility());
    }
}
