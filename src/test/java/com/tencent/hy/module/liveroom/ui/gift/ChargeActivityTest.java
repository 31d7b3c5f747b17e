/*
 * Walks the top-up activity from start to end. It enters room 15002 through the inherited enter
 * helper, waits for the activity's tip in the chat tab, and opens the gift sheet's charge button.
 * It then follows the links on the page the stub server serves: the first must start PayActivity
 * and, after an unpaid exit, load the payCallback script; the second must raise the reward toast.
 * The links are read from the served HTML and passed to the WebView's client by hand.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.kernel.PayActivity;
import com.tencent.hy.module.liveroom.ui.OperActivityDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The room's top-up activity (the server's operations reply): its tip shows in the chat tab, the sheet's charge button
 * opens its page in OperActivityDialogFragment; the page's top-up link leads to the pay page and, unpaid, back with
 * result 100; its spring festival link gives the reward's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest extends GiftRoom {
    @Test
    public void theChargeButtonOpensTheActivityPageWhoseLinksLeadToThePayPageAndTheReward() throws Exception {
        enter(3500001505L, "15002", "20150002");
        await(() -> withText(room.liveRoomFragment.getChatMessageTabView(), "充值有礼") != null);
        room.findViewById(R.id.gift).performClick();
        // Assigns the inherited sheet field inside the condition, so the wait ends only once the
        // gift dialog exists and has built its view.
        await(() -> (sheet = room.getBottomBarController().giftDialog) != null && sheet.getView() != null);
        sheet.getView().findViewById(R.id.charge).performClick();
        // Drains the main looper so the dialog fragment's transaction commits before the fragment
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        OperActivityDialogFragment dialog = (OperActivityDialogFragment) room.getSupportFragmentManager().findFragmentByTag("OPR_ACTIVITY_DIALOG");
        // Takes the dialog's root as a ViewGroup whose first child is the WebView; a change in
        // that layout breaks this cast.
        WebView page = (WebView) ((ViewGroup) dialog.getView()).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(StubServer.get().httpBase() + "/activity/15002?uin=3500001505&anchorUin=20150002&mainRoomId=15002&subRoomId=1500201", url);
        assertNull(withText(room.liveRoomFragment.getChatMessageTabView(), "充值有礼")); // the tip is gone once used

        List<String> links = new ArrayList<String>(); // the page as the server serves it
        try (InputStream in = new URL(url).openStream()) {
            // Collects every href value in document order, so links.get(0) and links.get(1) depend
            // on the order in which the server writes them.
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (href.find()) {
                links.add(href.group(1));
            }
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0)); // the top-up link
        // The next started intent reported by StartRun; the assertion requires it to be the pay
        // page.
        Intent pay = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(100, pay.getIntExtra("intent_key_payCount", 0));
        ActivityController<PayActivity> payPage = Robolectric.buildActivity(PayActivity.class, pay).setup();
        payPage.get().findViewById(R.id.btnBack).performClick(); // left unpaid
        // Pausing, stopping and destroying the pay page runs its exit path; the wait below expects
        // the page to receive payCallback(100, 0) after that.
        payPage.pause().stop().destroy();
        await(() -> "javascript:window.payCallback(100, 0);".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("javascript:window.payCallback(100, 0);", shadowOf(page).getLastLoadedUrl());

        assertEquals("huayang://openpage/springfestival?uin=3500001505", links.get(1));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(1));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("100花豆24小时内到账，可进房间买礼物送给主播",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none matches. Unlike the room helpers' finder, it ignores visibility.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
