/*
 * Kicks the signed-in account from the server side while a room is open and checks the kicked-off
 * dialog's message. It then checks that the relogin button signs in again: a success toast, the
 * dialog gone, the session live, and a second cgi.login and im.login for the same uin.
 */
package com.tencent.od.common.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OdPart;

@RunWith(RobolectricTestRunner.class)
public class KickOffListenerTest {
    @Test
    public void aKickOffShowsItsDialogAndReloginSignsInAgain() throws Exception {
        Activity room = OdRun.start(3500000001L, 601, ODRoomActivity.class);
        long uin = ODCore.getUin();
        OdPart.kick(uin); // the account signed in elsewhere
        OdRun.waitFor(() -> dialog(room) != null);
        CommonDialog asked = dialog(room);
        assertEquals(room.getString(R.string.od_err_kicked_off), ((TextView) asked.getDialog().findViewById(R.id.dialog_message)).getText().toString());

        asked.getDialog().findViewById(R.id.button_positive).performClick(); // 重新登录
        OdRun.waitFor(() -> "重新登录成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新登录成功.", ShadowToast.getTextOfLatestToast());
        assertFalse(asked.isAdded());
        assertFalse(ODCore.isLoggedOut());
        // Two of each are expected: one from entering the room and one from the relogin.
        assertEquals(2, OdRun.server.received.stream().filter(c -> c.cmd.equals("cgi.login") && c.uin == uin).count());
        assertEquals(2, OdRun.server.received.stream().filter(c -> c.cmd.equals("im.login") && c.uin == uin).count());
    }

    /**
     * Returns the first added CommonDialog in the activity's framework fragment manager, or null
     * while none is added, so waitFor can poll until the kick's dialog appears; requiring isAdded
     * skips a dialog already dismissed.
     */
    static CommonDialog dialog(Activity activity) {
        return (CommonDialog) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog && f.isAdded()).findFirst().orElse(null);
    }
}
