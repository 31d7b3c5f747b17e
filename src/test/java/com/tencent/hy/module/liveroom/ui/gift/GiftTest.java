package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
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

/** The live room's gift sheet against the server stand-in: sign in, open room 15001, tap the gift button. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    LiveRoomActivity room;
    GiftDialogFragment sheet;

    void openSheet(long uin) throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), uin);
        Intent intent = new Intent(hall, LiveRoomActivity.class).putExtra("roomid", "15001").putExtra("anchorUin", "20150001");
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        await(() -> RoomContext.getInstance().isInRoom());
        room.findViewById(R.id.gift).performClick();
        await(() -> (sheet = room.getBottomBarController().giftDialog) != null && sheet.giftFragment != null && sheet.giftFragment.giftView != null
                && sheet.giftFragment.giftView.getAdapter().getCount() > 0);
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10); // the server and the client's network run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theSheetListsTheSeedGiftsWithBalanceZeroAndChargeOpensThePayPage() throws Exception {
        openSheet(3500001501L);
        CommonGiftView gifts = sheet.giftFragment.giftView;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
            GiftItem gift = (GiftItem) gifts.getAdapter().getItem(i);
            shown.append(gift.name).append(gift.price).append(' ');
        }
        assertEquals("棒棒糖10 玫瑰20 跑车1000 ", shown.toString());
        assertEquals("0", ((TextView) sheet.getView().findViewById(R.id.balance)).getText().toString());

        sheet.getView().findViewById(R.id.charge).performClick();
        Intent started = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
    }
}
