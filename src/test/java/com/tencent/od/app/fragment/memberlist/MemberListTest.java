/*
 * Opens room 604, opens the member screen through RoomScreens.menu(room, 1), and waits for the
 * seeded rows, host included. An enter request for another uin is fed straight into the stub
 * server's 1001 handler, as if sent from another device. The list is then scrolled to its end on
 * each poll until the newcomer appears, and the room title's count must read 8. Back at the top,
 * tapping the noble's icon must open NobilityDetailActivity with her uin, level and title in the
 * url.
 */
package com.tencent.od.app.fragment.memberlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.qixiactivity.NobilityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The member list shows the room's members, follows another user coming in, and a noble's icon opens the nobility page. */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
    @Test
    public void membersFollowAJoinAndANobleOpensTheNobilityPage() throws Exception {
        Activity room = OdRun.start(3500000181L, 604, ODRoomActivity.class);
        Activity members = RoomScreens.menu(room, 1);
        View list = members.findViewById(R.id.member_activity);
        RoomScreens.waitForText(list, "侯爵大人");
        assertTrue(RoomScreens.texts(list), RoomScreens.texts(list).contains("阿杰\n主持人\n"));

        // 夜航 enters the room from another phone
        EnterRoomReq enter = new EnterRoomReq();
        enter.showNo = 604;
        enter.uin = 3500000004L;
        // The call's own uin and the request body's uin both name the newcomer. The body is the
        // serialized EnterRoomReq.
        OdRun.server.od.get(1001).handle(new StubServer.Call(3500000004L, "QIQIODRoom.1001", 1001, 0, MessageNano.toByteArray(enter)));
        RecyclerView rows = (RecyclerView) RoomScreens.find(list, RecyclerView.class);
        // The adapter's count grows only after the join is handled, so each round scrolls to the
        // current last position. A RecyclerView lays out only rows inside its viewport, so the new
        // last row must be brought into view before its text can be read.
        OdRun.waitFor(() -> { // the user scrolls to the list's end
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return RoomScreens.texts(list).contains("夜航");
        });
        assertTrue(RoomScreens.texts(list).contains("夜航"));
        // The title changes separately from the list, so it gets its own wait. trim drops any
        // whitespace around the collected text.
        OdRun.waitFor(() -> "604 | 8人".equals(RoomScreens.texts(room.findViewById(R.id.title_bottom)).trim()));
        assertEquals("604 | 8人", RoomScreens.texts(room.findViewById(R.id.title_bottom)).trim());

        rows.scrollToPosition(0); // back to the top, where the noble is
        // Lets the scroll and row binding finish. findViewById then returns the first
        // sender_nobility_icon in the tree, which should be the top row's.
        OdRun.settle();
        members.findViewById(R.id.sender_nobility_icon).performClick();
        Activity page = RoomScreens.open(members);
        assertEquals(NobilityDetailActivity.class, page.getClass());
        // Only the url's query part is checked, by a substring match.
        assertTrue(page.getIntent().getStringExtra("url").contains("uin=3500000183&jueweilevel=3&jueweiname=侯爵"));
    }
}
