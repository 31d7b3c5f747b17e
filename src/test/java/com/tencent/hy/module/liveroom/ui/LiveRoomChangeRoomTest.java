package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LiveRoomPart;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomChangeRoomTest {
    @Test
    public void choosingARecommendedAnchorJoinsThatRoom() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001405L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(() -> LiveRoomTest.joined(room).call() && room.findViewById(R.id.anchor_cover_iv) != null);
        room.findViewById(R.id.anchor_cover_iv).performClick();
        LiveRoomTest.await(() -> LiveRoomTest.joined(room).call() && RoomContext.getInstance().roomId == 14002L);

        assertEquals(14002L, RoomContext.getInstance().getCurrentRoomId());
        assertEquals("主播大海", LiveRoomTest.text(room, R.id.tv_anchor_name));
        assertTrue(LiveRoomPart.members.get(14002L).contains(3500001405L));
        assertFalse(LiveRoomPart.members.get(14001L).contains(3500001405L));
    }
}
