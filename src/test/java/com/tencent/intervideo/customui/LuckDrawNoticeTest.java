package com.tencent.intervideo.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftPart;

/** The room's lucky-draw notices, pushed as activity-layer messages, show as a system notice banner, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawNoticeTest extends GiftRoom {
    @Test
    public void luckyDrawNoticePushesShowTheirBannersOneAtATime() throws Exception {
        enter(3500001503L, "15001", "20150001");
        GiftPart.announce(15001, "恭喜看客中了幸运大奖");
        GiftPart.announce(15001, "恭喜小美中了幸运大奖");
        ViewGroup notices = (ViewGroup) room.findViewById(R.id.rewardNoticeContainer);
        await(() -> notices.getChildCount() > 0);
        assertTrue(notices.getChildAt(0) instanceof SystemNoticeView);
        assertEquals("恭喜看客中了幸运大奖", shown(notices));
        // the second waits for the first to go, and shows in the banner the first left
        await(() -> !"恭喜看客中了幸运大奖".equals(shown(notices)));
        assertEquals(1, notices.getChildCount());
        assertEquals("恭喜小美中了幸运大奖", shown(notices));
    }

    static String shown(ViewGroup notices) {
        return ((TextView) notices.getChildAt(0).findViewById(ResourceIds.ViewIds.content_text)).getText().toString();
    }
}
