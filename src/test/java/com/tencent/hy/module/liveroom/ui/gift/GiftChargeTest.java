/*
 * Opens the gift sheet as an account the test gives no balance, sends one gift, and follows the
 * dialog that answers it to the pay page. The dialog, the started intent and the pay amount are
 * read straight after send, which has already idled the main looper.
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

/** A paid gift with balance 0 runs the not-enough-balance path to the pay page. */
@RunWith(RobolectricTestRunner.class)
public class GiftChargeTest extends GiftRoom {
    @Test
    public void aPaidGiftWithBalanceZeroAsksToChargeAndLeadsToThePayPage() throws Exception {
        openSheet(3500001502L);
        // Position 1 is the 20-bean gift in the seed order GiftTest checks, so the pay amount
        // asserted below is 20.
        send(1, 1);
        // Looked up by the tag "pay" with no await: the test relies on the dialog being up once
        // send returns, having idled the looper 200 ms after the tap.
        CustomizedDialog asked = (CustomizedDialog) room.getSupportFragmentManager().findFragmentByTag("pay");
        assertEquals("当前账号余额不足，去充值?", ((TextView) asked.getDialog().findViewById(R.id.dialog_msg_text)).getText().toString());
        // StartRun.nextStarted then yields the intent this button started.
        asked.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        Intent started = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(20, started.getIntExtra("intent_key_payCount", 0));
    }
}
