package com.tencent.intervideo.customui;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftPart;

/** The room's lucky-draw notice, pushed as an activity-layer message, shows as a system notice banner. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawNoticeTest {
    @Test
    public void aLuckyDrawNoticePushShowsItsBanner() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001503L);
        Intent intent = new Intent(hall, LiveRoomActivity.class).putExtra("roomid", "15001").putExtra("anchorUin", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom());

        GiftPart.announce(15001, "恭喜看客中了幸运大奖");
        ViewGroup notices = (ViewGroup) room.findViewById(R.id.rewardNoticeContainer);
        GiftRoom.await(() -> notices.getChildCount() > 0);
        SystemNoticeView shown = (SystemNoticeView) notices.getChildAt(0);
        assertEquals("恭喜看客中了幸运大奖", ((TextView) shown.findViewById(ResourceIds.ViewIds.content_text)).getText().toString());
    }
}
