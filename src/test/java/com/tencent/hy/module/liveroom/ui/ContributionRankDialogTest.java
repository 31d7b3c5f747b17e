package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;
import stubserver.StubServer;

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

    @Test
    public void aRowShowsTheNameAndTheValueWithinIts50dp() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001403L);
        LiveRoomTest.otherMemberSays(3500000183L, 13101, "晚上好"); // 侯爵大人 is in 糖糖's room and gives her 3 roses
        GiftPart.balances.put(3500000183L, 60);
        pbpaygiftsvr.GivePayGiftReq give = new pbpaygiftsvr.GivePayGiftReq();
        give.uin.set(3600000131L);
        give.room_id.set(13101);
        give.gift_id.set(102);
        give.gift_num.set(3);
        StubServer.get().wns.get("huayang.commproxy.noauth.0x4006_0x01").handle(new StubServer.Call(3500000183L, null, 0, 0, give.toByteArray()));
        LiveRoomActivity room = LiveRoomTest.open(hall, "13101", "3600000131");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.rank_view).performClick();
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") != null);
        View sheet = ((ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog")).getDialog().getWindow().getDecorView();
        ListView ranks = (ListView) sheet.findViewById(R.id.contribution_list);
        LiveRoomTest.await(() -> ranks.getChildCount() > 0);
        assertShownInRow((ViewGroup) ranks.getChildAt(0));
        sheet.findViewById(R.id.nobility_tab).performClick();
        ListView nobles = (ListView) sheet.findViewById(R.id.nobility_list);
        LiveRoomTest.await(() -> nobles.getChildCount() > 0);
        assertShownInRow((ViewGroup) nobles.getChildAt(0));
        sheet.findViewById(R.id.back).performClick(); // the sheet leaves the locator, as it found it
        LiveRoomTest.await(() -> DefaultServiceLocator.getInstance().get("ContributionRankDialog") == null);
    }

    private static void assertShownInRow(ViewGroup row) {
        assertEquals("侯爵大人", LiveRoomTest.text(row, R.id.nick_name));
        for (int id : new int[] {R.id.nick_name, R.id.contribution_value}) {
            View text = row.findViewById(id);
            Rect bounds = new Rect();
            text.getDrawingRect(bounds);
            row.offsetDescendantRectToMyCoords(text, bounds);
            assertTrue(text.isShown() && text.getWidth() > 0 && bounds.bottom <= row.getHeight());
        }
    }
}
