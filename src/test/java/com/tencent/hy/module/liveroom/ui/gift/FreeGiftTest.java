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
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.FreeGiftCounterView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.GiftPart;

/** Free flowers: the server's online time gives two; sending them counts the allowance down; with none left the tap gives the code's hint; the anchor card counts the flowers. */
@RunWith(RobolectricTestRunner.class)
public class FreeGiftTest {

    @Test
    public void theFlowersEarnedAreSentAndNoneLeftGivesTheWaitHint() throws Exception {
        GiftPart.onlineSeconds.put(3500001502L, 1250);
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001502L);
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && room.getBottomBarController().giftView.getChildCount() > 0
                && ((FreeGiftCounterView) room.getBottomBarController().giftView.getChildAt(0)).flowerCount == 2);
        CommonGiftView strip = room.getBottomBarController().giftView;
        FreeGiftCounterView flower = (FreeGiftCounterView) strip.getChildAt(0);

        strip.performItemClick(flower, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        room.getBottomBarController().getView().findViewById(R.id.send).performClick();
        GiftRoom.await(() -> GiftPart.onlineSeconds.get(3500001502L) == 50 && ((FreeGiftCounterView) strip.getChildAt(0)).flowerCount == 0); // the strip is drawn anew
        assertEquals(50, (int) GiftPart.onlineSeconds.get(3500001502L));

        strip.performItemClick(flower, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String hint = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
        assertTrue(hint, hint.matches("您还有5\\d\\d秒可以获得第一朵免费鲜花")); // 600 s less what is left over, counted on by the client
        assertEquals("2", GiftRoom.anchorCard(room, R.id.flower_count)); // the anchor's popularity: the flowers she was given
    }
}
