/*
 * Signs a user into room 15001 through the inherited GiftRoom helpers and sends a 1000-bean gift.
 * It then checks that the room fragment's notifier loads a __clientToWeb script carrying the
 * sender's nick, the anchor and the room id into its hidden WebView.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GiftPart;

/** A big gift makes the server push a global notice; the room's notifier hands it to its banner page. */
@RunWith(RobolectricTestRunner.class)
public class GlobalNotifyTest extends GiftRoom {
    @Test
    public void aBigGiftsGlobalNoticeReachesTheBannerPage() throws Exception {
        GiftPart.balances.put(3500001503L, 1000);
        openSheet(3500001503L);
        send(2, 1); // the 1000-bean car
        // The notifier is a private field of the fragment, so it is read by reflection.
        GlobalNotifyMgr notifier = ReflectionHelpers.getField(room.liveRoomFragment, "globalNotifier");
        // String.valueOf turns a not-yet-loaded null URL into "null", so the wait keeps polling
        // instead of throwing.
        await(() -> String.valueOf(shadowOf(notifier.webNotifier.hiddenWebView).getLastLoadedUrl()).startsWith("javascript:__clientToWeb"));
        String sent = shadowOf(notifier.webNotifier.hiddenWebView).getLastLoadedUrl();
        assertTrue(sent, sent.contains("\"nick\":\"抢红包的小美\"") && sent.contains("\"anchor\":\"主播糖糖\"") && sent.contains("\"room_id\":\"15001\""));
    }
}
