package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hydevteam.common_gift.ui.GiftResources;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.PayActivity;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.room.gift.GiftItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.GiftPart;

/** A combo of sends (send, then taps on the combo ring) with a balance the test gave lowers it by each gift; the combo queue shows the count; the anchor card's charm counts the beans. */
@RunWith(RobolectricTestRunner.class)
public class GiftComboTest extends GiftRoom {
    @Test
    public void aFundedComboOfThreeTapsIsPaidAndTheComboQueueCountsThree() throws Exception {
        GiftPart.balances.put(3500001503L, 100);
        openSheet(3500001503L);
        View shown = send(0, 3);
        await(() -> GiftPart.balances.get(3500001503L) < 100 && "70".equals(((TextView) shown.findViewById(R.id.balance)).getText().toString()));
        assertEquals(70, (int) GiftPart.balances.get(3500001503L));
        View combo = room.findViewById(R.id.hy_bom_ctrl); // the combo queue shows the sender and the count
        assertEquals("抢红包的小美", ((TextView) combo.findViewById(GiftResources.Id.sender_name)).getText().toString());
        assertEquals(" x  3 ", ((TextView) combo.findViewById(GiftResources.Id.gift_count)).getText().toString());
        assertEquals("70", ((TextView) shown.findViewById(R.id.balance)).getText().toString());
        assertEquals("30", anchorCard(room, R.id.heart_count)); // the anchor's charm: the beans she was given
    }
}
