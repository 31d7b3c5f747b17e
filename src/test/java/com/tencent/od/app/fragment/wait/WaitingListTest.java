/*
 * Opens the room's first menu entry and checks that the activity it starts lists the server's
 * waiting list. The list is grouped by side: the women header and the one waiting woman, then the
 * men header and its empty-queue line.
 */
package com.tencent.od.app.fragment.wait;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room menu's waiting guests open WaitingListActivity, which lists the server's waiting list. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {
    @Test
    public void theWaitingListShowsTheWaitingGuest() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        Activity waiting = RoomScreens.menu(room, 0);
        // The list fills in asynchronously, so the test waits for the waiting guest's name before
        // reading it.
        RoomScreens.waitForText(waiting.getWindow().getDecorView(), "小鹿");

        assertEquals(WaitingListActivity.class, waiting.getClass());
        String shown = RoomScreens.texts(waiting.findViewById(com.tencent.huayang.R.id.waitingListRecycleView));
        // texts ends each text with a newline, so four rows give four lines with a trailing
        // newline.
        assertEquals("女嘉宾\n小鹿\n男嘉宾\n暂无男嘉宾排队\n", shown);
    }
}
