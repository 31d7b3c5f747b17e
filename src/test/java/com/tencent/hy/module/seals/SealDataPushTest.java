package com.tencent.hy.module.seals;

import static org.junit.Assert.assertEquals;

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

/** A seal's data pushed (2334) reaches the seal engine through DataPushListener and shows in the seal that binds its key. */
@RunWith(RobolectricTestRunner.class)
public class SealDataPushTest {
    @Test
    public void aSealDataPushShowsInTheSealThatBindsItsKey() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001503L);
        GiftPart.showSeal(1503); // up before the user comes in (pulled by container); its text binds the key hot_15001
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        SealsLayout panel = room.findViewById(R.id.seals_container_room);
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && panel.getChildCount() > 0);
        assertEquals("人气加载中", text(panel));

        GiftPart.pushSealData(1503); // the seed's data of the seal: hot_15001 = 人气 5200
        GiftRoom.await(() -> "人气 5200".equals(text(panel)));
        assertEquals("人气 5200", text(panel));
        assertEquals(1, ((ViewGroup) panel.getChildAt(0)).getChildCount()); // the control replaced, not added
    }

    private static String text(SealsLayout container) {
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
