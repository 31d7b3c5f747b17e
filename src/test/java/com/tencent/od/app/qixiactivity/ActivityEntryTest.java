/*
 * Checks that tapping the first activity icon in a room's entry row opens CommonActivityActivity
 * with that activity's page address in its activityUrl extra.
 */
package com.tencent.od.app.qixiactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityEntryTest {
    @Test
    public void theRoomsActivityIconOpensItsPage() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        ViewGroup icons = room.findViewById(R.id.activityEntryIconContainer);
        OdRun.waitFor(() -> icons.getChildCount() > 0 && OdRun.received("http/img/odact71.png")); // 8012, then its icon from the stand-in
        ((ViewGroup) icons.getChildAt(0)).getChildAt(0).performClick();
        Activity page = RoomScreens.open(room);
        assertEquals(CommonActivityActivity.class, page.getClass());
        assertEquals("https://web.example/jiaoyou/act/71.html", page.getIntent().getStringExtra("activityUrl"));
        assertTrue(OdRun.received("http/img/odact71.png"));
    }
}
