package com.tencent.hy.module.seals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;
import stubserver.StubServer;

/** A seal the room's operator puts up is pushed to the room (2333); the client's seal tasks pull it by id for SealsJNI, and the seal shows in its container. */
@RunWith(RobolectricTestRunner.class)
public class SealPushTest {
    static final String PULL = "huayang.commproxy.noauth.0x521_0x3";

    @Test
    public void aSealPushMakesTheRoomPullTheSealById() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001501L);
        Intent intent = new Intent(hall, LiveRoomActivity.class).putExtra("roomid", "15001").putExtra("anchorUin", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && SealsManager.getInstance().startTime == 15001);

        assertFalse(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        GiftPart.showSeal(1501);
        GiftRoom.await(() -> StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        assertTrue(StubServer.get().received.stream().anyMatch(call -> PULL.equals(call.cmd)));
        SealsLayout full = room.findViewById(R.id.seals_container_hy_full); // the seal's text control shows in its container
        GiftRoom.await(() -> full.getChildCount() > 0);
        assertEquals("糖糖的礼物房开张啦", ((TextView) ((ViewGroup) full.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
