/*
 * Follows the anchor of room 14001 from the room, checks the server's follow set, leaves and
 * reopens the room to see the followed state come back from the server, then unfollows from the
 * anchor card and checks the server dropped the follow.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HallPart;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomFollowTest {
    @Test
    public void followIsRememberedByTheServerAndTheAnchorCardUnfollows() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001404L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        room.findViewById(R.id.btn_subscribe).performClick();
        LiveRoomTest.await(() -> "已关注".equals(LiveRoomTest.text(room, R.id.btn_subscribe)));
        // The server keys follows by the user's uin and holds the anchor's id 20140001.
        assertTrue(HallPart.follows.get(3500001404L).contains(20140001L));

        room.onBackPressed();
        // A new room activity, so its 已关注 label has to come from the server's state, not from the
        // first room.
        LiveRoomActivity again = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(() -> "已关注".equals(LiveRoomTest.text(again, R.id.btn_subscribe)));
        assertEquals("已关注", LiveRoomTest.text(again, R.id.btn_subscribe));

        again.findViewById(R.id.tv_anchor_name).performClick(); // the anchor card
        // Waits until the card itself shows 取消关注, so the click below unfollows.
        LiveRoomTest.await(() -> card(again) != null && "取消关注".equals(LiveRoomTest.text(card(again), R.id.follow)));
        assertEquals("主播甜甜", LiveRoomTest.text(card(again), R.id.nick_name));
        card(again).findViewById(R.id.follow).performClick();
        LiveRoomTest.await(() -> !HallPart.follows.get(3500001404L).contains(20140001L));
        assertFalse(HallPart.follows.get(3500001404L).contains(20140001L));
    }

    /**
     * Returns null until the fragment exists and its dialog is created, so callers can poll it
     * inside await conditions.
     */
    static View card(LiveRoomActivity room) {
        DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("AnchorInfoDialogFragment");
        return card == null || card.getDialog() == null ? null : card.getDialog().getWindow().getDecorView();
    }
}
