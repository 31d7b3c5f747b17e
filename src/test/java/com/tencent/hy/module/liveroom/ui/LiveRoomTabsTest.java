/*
 * Drives the room's three tabs against the stub server: the contribution rank, the guardians and
 * the fan team. The first test checks each tab in a room where nothing was given or bought. The
 * second has another member pay for a gift at the server before this viewer opens the room, then
 * checks that the rank lists the giver. The guardians check registers a listener on the
 * GuardianshipManager singleton to capture the state the tab's query produces.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.guardianship.GuardianshipManager;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.GiftPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTabsTest {
    @Test
    public void theTabsShowTheRankTheGuardiansAndTheFanTeam() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001401L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.contribution_tab_button).performClick();
        LiveRoomTest.await(() -> room.findViewById(R.id.contribution_list) != null && room.findViewById(R.id.contribution_list).isShown());
        assertEquals(0, ((ListView) room.findViewById(R.id.contribution_list)).getCount()); // no one has given a paid gift
        // A CopyOnWriteArrayList, because the listener may add entries on another thread while
        // await polls on the test thread.
        final List<GuardianshipManager.MyGuardianState> answered = new CopyOnWriteArrayList<>(); // the tab's own state query (0x4032_0x2), as the program read its answer
        GuardianshipManager.getInstance().addListener(new GuardianshipManager.GuardianListener() {
            public void onGuardiansLoaded(List<GuardianshipManager.GuardianItem> items) {
            }

            public void onStateChanged(GuardianshipManager.MyGuardianState state) {
                answered.add(state);
            }

            public void onGiftResult(int result) {
            }
        });
        room.findViewById(R.id.guardianship_tab_button).performClick();
        // await returns after its round limit even if nothing arrived, in which case
        // answered.get(0) below would throw.
        LiveRoomTest.await(() -> !answered.isEmpty());
        assertEquals(20140001L, answered.get(0).anchorUin); // the anchor asked about
        assertFalse(answered.get(0).isGuardian); // nothing was bought: the tab offers to buy, not to renew
        assertEquals("开通守护", LiveRoomTest.text(room, R.id.buy_guardianship_button));
        assertTrue(room.findViewById(R.id.guardianship_list).isShown());
        room.findViewById(R.id.fansteam_tab_button).performClick();
        // The fan team view may not exist until the tab is built; the null check keeps text from
        // dereferencing a missing view.
        LiveRoomTest.await(() -> room.findViewById(R.id.text_fansteam_name) != null
                && LiveRoomTest.text(room, R.id.text_fansteam_name).contains("主播甜甜"));
        assertEquals("粉丝团：主播甜甜", LiveRoomTest.text(room, R.id.text_fansteam_name));
    }

    @Test
    public void theContributionTabListsWhoGaveAnAnchorWhoseUinIsPast2To31() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001401L);
        // Gives the other member a balance of 60 at the gift server so the gift below can be paid;
        // 60 is also the value the rank row is expected to show.
        GiftPart.balances.put(3500001404L, 60); // another member, on another phone (played at the server), gives 3 roses to 糖糖 (3600000131 >= 2^31)
        pbpaygiftsvr.GivePayGiftReq give = new pbpaygiftsvr.GivePayGiftReq();
        give.uin.set(3600000131L);
        give.room_id.set(13101);
        give.sub_room_id.set(13101);
        give.gift_id.set(102);
        give.gift_num.set(3);
        // Calls the stub server's WNS handler directly, as that member's client would, so the gift
        // exists before this viewer joins.
        StubServer.get().wns.get("huayang.commproxy.noauth.0x4006_0x01").handle(new StubServer.Call(3500001404L, null, 0, 0, give.toByteArray()));
        LiveRoomActivity room = LiveRoomTest.open(hall, "13101", "3600000131");
        LiveRoomTest.await(LiveRoomTest.joined(room));

        room.findViewById(R.id.contribution_tab_button).performClick();
        // Waits for a non-empty list rather than a shown one, since the list may be shown before
        // its data loads.
        LiveRoomTest.await(() -> room.findViewById(R.id.contribution_list) != null && ((ListView) room.findViewById(R.id.contribution_list)).getCount() > 0);
        ListView list = (ListView) room.findViewById(R.id.contribution_list);
        assertTrue(list.isShown());
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("看客东东", LiveRoomTest.text(row, R.id.nick_name));
        assertEquals("60", LiveRoomTest.text(row, R.id.contribution_value));
    }
}
