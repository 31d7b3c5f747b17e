package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.core.ODCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.OdGiftPart;

/** A gift with an animation page: the server's push (4042) shows the room's full-screen animation page. */
@RunWith(RobolectricTestRunner.class)
public class GiftAnimationTest {
    @Test
    public void aBigGiftPlaysItsFullScreenAnimation() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        // the page hides 10 s after it shows on the main looper's clock: keep that clock from leaping ahead of real time (loopj's
        // retries of the log task query sleep on SystemClock, the Choreographer moves it 16 ms a frame by itself; see OdGiftFundedTest)
        System.setProperty("http.access.base", OdRun.server.httpBase());
        ShadowChoreographer.setPaused(true);
        OdGiftPart.balances.put(ODCore.getUin(), 20000);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        RoomScreens.waitForText(panel, "20000");
        OdGiftTest.send(panel, R.id.item01); // 9 钻戒
        WebView page = (WebView) ((ViewGroup) room.findViewById(R.id.web_layout)).getChildAt(0);
        OdRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://web.example/jiaoyou/anim/102.html?webviewopen="));
    }

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }
}
