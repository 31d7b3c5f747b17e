/*
 * Exercises the web pages a room hosts by feeding jsbridge addresses to each WebView's client
 * through call, the way a page navigates. It then checks how the app reacts: the banner's
 * visibility, a full activity page, a mini dialog, and the sign dialog closing. Both tests start
 * the room and wait for the WebView's first load before sending any bridge call.
 */
package com.tencent.od.app.qixiactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's banner (8012, kind 1) and sign page: their pages load after the web sign-in (3013) and call the app as a page would. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivitiesTest {
    @Test
    public void theBannersPageOpensItsActivityPages() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        WebView banner = room.findViewById(R.id.annualCeremonyBanner);
        // After its first load the banner is still GONE; only the setVisibility call below makes
        // it visible.
        OdRun.waitFor(() -> shadowOf(banner).getLastLoadedUrl() != null);
        assertTrue(shadowOf(banner).getLastLoadedUrl(), shadowOf(banner).getLastLoadedUrl().startsWith("http://web.example/jiaoyou/act/72.html?"));
        assertEquals(View.GONE, banner.getVisibility());

        call(banner, "jsbridge://window/setVisibility?visible=true");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The target address is encoded so its own colon and slashes stay inside the url
        // parameter; the opened page must receive it decoded, as the activityUrl check shows.
        call(banner, "jsbridge://window/openwebpage?url=" + Uri.encode("https://web.example/jiaoyou/act/72/detail.html"));
        Activity page = RoomScreens.open(room);
        assertEquals(CommonActivityActivity.class, page.getClass());
        assertEquals("https://web.example/jiaoyou/act/72/detail.html", page.getIntent().getStringExtra("activityUrl"));
        call(banner, "jsbridge://window/openMiniWebPage?height=300&url=" + Uri.encode("https://web.example/jiaoyou/act/72/mini.html"));
        OdRun.settle();
        // The mini page is a framework-fragment dialog, so the room's framework FragmentManager is
        // searched for a MiniActivityDialog once settle has let it commit.
        assertNotNull(room.getFragmentManager().getFragments().stream().filter(f -> f instanceof MiniActivityDialog).findFirst().orElse(null));
    }

    @Test
    public void theSignIconShowsTheSignPageUntilItCloses() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        room.findViewById(R.id.ivTitleBtnRight2).performClick();
        OdRun.settle();
        DialogFragment sign = (DialogFragment) room.getFragmentManager().findFragmentByTag("ODSignDialogWebFragment");
        // The sign page's WebView lives in the dialog's own window, so RoomScreens.find searches
        // the dialog's decor view, not the room's layout.
        WebView page = (WebView) RoomScreens.find(sign.getDialog().getWindow().getDecorView(), WebView.class);
        OdRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://sign.example/mobile/signed.html?webviewopen="));
        assertTrue(OdRun.received("QIQIODUser.3013"));

        call(page, "jsbridge://signDialog/closeClick");
        // Closing is awaited through isAdded, because the fragment leaves the manager only after
        // the work posted by the bridge call runs.
        OdRun.waitFor(() -> !sign.isAdded());
        assertEquals(false, sign.isAdded());
    }

    /** What the page does to call the app: it loads a jsbridge:// address. */
    static void call(WebView page, String url) {
        // Calling the client directly skips real page loading; idling the main looper then runs
        // whatever the bridge posted, so checks right after call see its effect.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
