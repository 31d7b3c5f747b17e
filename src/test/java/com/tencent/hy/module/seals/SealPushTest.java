package com.tencent.hy.module.seals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;
import stubserver.StubServer;

/** A seal the room's operator puts up is pushed to the room (2333); the client's seal tasks pull it by id for SealsJNI. */
@RunWith(RobolectricTestRunner.class)
public class SealPushTest {
    static final String PULL = "huayang.commproxy.noauth.0x521_0x3";

    @Test
    public void aSealPushMakesTheRoomPullTheSealById() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001501L);
        Intent intent = new Intent(hall, LiveRoomActivity.class).putExtra("roomid", "15001").putExtra("anchorUin", "20150001");
        Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && SealsManager.getInstance().startTime == 15001);

        assertFalse(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        GiftPart.showSeal(1501);
        GiftRoom.await(() -> StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        assertTrue(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
    }
}
