package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guardianship tab of an anchor the seed gives guardians (bought earlier) lists them; a seed guardian is told so. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGuardianTest {
    @Test
    public void theTabListsTheSeedsGuardiansAndTellsAGuardianTheyAreOne() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001801L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14002", "20140002");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.guardianship_tab_button).performClick();
        LiveRoomTest.await(() -> room.findViewById(R.id.guardianship_list) != null
                && ((ListView) room.findViewById(R.id.guardianship_list)).getChildCount() == 2
                && LiveRoomTest.text(room, R.id.buy_guardianship_button).startsWith("守护等级"));
        ListView list = room.findViewById(R.id.guardianship_list);
        assertEquals("守护骑士", LiveRoomTest.text(list.getChildAt(0), R.id.nick_name)); // the most guard value first
        assertEquals("3000", LiveRoomTest.text(list.getChildAt(0), R.id.contribution_value));
        assertEquals("守护小月", LiveRoomTest.text(list.getChildAt(1), R.id.nick_name));
        assertEquals("520", LiveRoomTest.text(list.getChildAt(1), R.id.contribution_value));
        String state = LiveRoomTest.text(room, R.id.buy_guardianship_button); // the user is a seed guardian, level 3: renew, not buy
        assertTrue(state, state.matches("守护等级3，剩余\\d+天，续费"));
    }
}
