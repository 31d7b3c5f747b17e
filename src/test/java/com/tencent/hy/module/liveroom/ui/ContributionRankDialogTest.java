package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.module.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContributionRankDialogTest {
    @Test
    public void theRankStripsNobilityTabListsTheRoomsNobles() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001403L);
        LiveRoomTest.otherMemberSays(3500000183L, 13102, "晚上好"); // 侯爵大人 (seed nobility 3) is in the room
        LiveRoomActivity room = LiveRoomTest.open(hall, "13102", "3600000132");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.rank_view).performClick();
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") != null);
        View sheet = ((ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog")).getDialog().getWindow().getDecorView();
        ListView ranks = (ListView) sheet.findViewById(R.id.contribution_list);
        ListView nobles = (ListView) sheet.findViewById(R.id.nobility_list);
        sheet.findViewById(R.id.nobility_tab).performClick();
        LiveRoomTest.await(() -> nobles.getCount() > 0);
        assertTrue(nobles.isShown());
        assertFalse(ranks.isShown());
        assertEquals(1, nobles.getCount());
        assertEquals("侯爵大人", LiveRoomTest.text(nobles.getAdapter().getView(0, null, nobles), R.id.nick_name));

        sheet.findViewById(R.id.contribution_tab).performClick();
        assertTrue(ranks.isShown());
        assertFalse(nobles.isShown());
        sheet.findViewById(R.id.nobility_tab).performClick();
        sheet.findViewById(R.id.nobility_intro_btn).performClick();
        Intent page = StartRun.nextStarted(room.getApplication());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("juewei_intro.html"));
    }
}
