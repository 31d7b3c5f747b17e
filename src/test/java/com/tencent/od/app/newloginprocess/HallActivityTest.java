package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.core.ODCore;
import com.tencent.od.app.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {
    @Test
    public void theWebHallUnderALeftRoomHasABridgeThatInstallsTheShortcutAndEntersARoom() throws Exception {
        // each room entered opens over the web hall; leaving it (back arrow, confirmed) shows the hall
        Activity hall = OdRun.start(3500000001L, 601, HallActivity.class);
        // follow hands back the room the hall opened, so its back arrow can be clicked.
        Activity first = OdRun.follow(ODRoomActivity.class);
        first.findViewById(R.id.ivTitleBtnLeft).performClick();
        // Idling the main looper attaches the confirmation dialog before it is looked up among the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) first.getFragmentManager().getFragments().stream().filter(f -> f instanceof CommonDialog).findFirst().get())
                .getDialog().findViewById(R.id.button_positive).performClick();
        // The hall is checked only once QIQIODRoom.1002 has reached the server.
        OdRun.waitFor(() -> OdRun.received("QIQIODRoom.1002"));
        WebView page = hall.findViewById(R.id.webView);
        // The last loaded URL stays null until the hall loads its page.
        OdRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the prefix is compared: uid must be the signed-in uin, and the value after fromid
        // is left open.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith("http://hall.example/jiaoyou_mobile/hall.html?uid=" + ODCore.getUin() + "&_bid=2298&fromid="));

        // the page's calls reach the app as jsbridge:// loads
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://shortcut/install");
        // The shadow keeps every broadcast sent in the run, so the newest one is the shortcut
        // request.
        List<Intent> sent = shadowOf(hall.getApplication()).getBroadcastIntents();
        assertEquals("花样交友", sent.get(sent.size() - 1).getStringExtra("android.intent.extra.shortcut.NAME"));
        assertTrue(new File(hall.getFilesDir(), "shortcutflag").exists());

        // roomShowNO travels as a query parameter and must arrive in the room intent as
        // ROOM_SHOW_NO.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://WebHall/EnterRoom?roomShowNO=603");
        Activity room = OdRun.follow(ODRoomActivity.class);
        // The default of 0 makes a missing extra fail rather than match.
        assertEquals(603L, room.getIntent().getLongExtra("ROOM_SHOW_NO", 0));
    }
}
