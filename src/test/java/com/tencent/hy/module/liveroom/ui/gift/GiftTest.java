/*
 * Signs in an account with no balance, opens the gift sheet and reads back each listed gift's name
 * and price, the balance shown, and the screen the charge button starts. The gift tests' positions
 * rely on the order asserted here: position 0 costs 10, position 1 costs 20.
 */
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

/** The gift sheet lists the seed gifts with the balance; charge opens the pay page. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends GiftRoom {
    @Test
    public void theSheetListsTheSeedGiftsWithBalanceZeroAndChargeOpensThePayPage() throws Exception {
        openSheet(3500001501L);
        CommonGiftView gifts = sheet.giftFragment.giftView;
        StringBuilder shown = new StringBuilder();
        // Each gift adds its name, its price and a space, so three gifts give a string that ends
        // with a space.
        for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
            GiftItem gift = (GiftItem) gifts.getAdapter().getItem(i);
            shown.append(gift.name).append(gift.price).append(' ');
        }
        assertEquals("棒棒糖10 玫瑰20 跑车1000 ", shown.toString());
        assertEquals("0", ((TextView) sheet.getView().findViewById(R.id.balance)).getText().toString());

        // No wait is needed here: the started intent is read at once after the tap.
        sheet.getView().findViewById(R.id.charge).performClick();
        Intent started = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
    }
}
