/*
 * Runs the room menu's notice from both sides. The room starts for a seed account, and the dot on
 * the title's right shows while a notice is unread. Opening menu entry 2 shows a NoticeDialog and
 * clears the dot. A notice then set on the server side brings the dot back, and the menu shows the
 * new text. notice() always reads the dialog created last.
 */
package com.tencent.od.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OdRoomPart;

/** The room menu's notice shows the room's notice; the host changing it pushes the new one (4029). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Test
    public void theNoticeShowsAndAPushUpdatesIt() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        View dot = room.findViewById(R.id.ivImageRightPonint);
        OdRun.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        assertEquals(null, RoomScreens.menu(room, 2));
        assertEquals("欢迎来到周末相亲角，文明交友", notice());
        // The dot clears only after the dialog has opened, so the test waits for it.
        OdRun.waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(OdRun.received("QIQIODRoom.1023"));
        // Dismissed so that, if the second menu tap opened no dialog, notice()'s isShowing check
        // fails instead of rereading this one.
        ShadowDialog.getLatestDialog().dismiss();

        // The changed notice is pushed to the room (4029), and the dot waits on that push.
        OdRoomPart.setNotice(1060004L, "今晚八点相亲专场");
        OdRun.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        RoomScreens.menu(room, 2);
        assertEquals("今晚八点相亲专场", notice());
    }

    static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is another type or was already closed.
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        // texts ends each text with a newline, as the photo wall's checks show, so trim leaves
        // only the notice.
        return RoomScreens.texts(dialog.findViewById(R.id.notice_content)).trim();
    }
}
