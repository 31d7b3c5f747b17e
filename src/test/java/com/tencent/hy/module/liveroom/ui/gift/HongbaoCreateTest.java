/*
 * With no balance for the account, drags the red packet up, waits for a CustomizedDialog among the
 * room's fragments, checks its title and taps its right button to reach the pay page. The amount
 * handed to PayActivity is the packet's 100 beans, the same seed packet HongbaoSessionKeyTest
 * funds with 100.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.kernel.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending a red packet (dragging it up in the sheet's red-packet tab) with balance 0 is refused by the code's charge path. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoCreateTest extends GiftRoom {
    @Test
    public void aRedPacketDraggedUpWithBalanceZeroAsksToCharge() throws Exception {
        openSheet(3500001502L);
        dragRedPacketUp();
        // Matched by type rather than by tag, so any CustomizedDialog counts; findFirst below
        // takes the first one in the fragment list.
        await(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CustomizedDialog));

        CustomizedDialog asked = (CustomizedDialog) room.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CustomizedDialog).findFirst().get();
        assertEquals("发红包失败", ((TextView) asked.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        asked.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        Intent started = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(100, started.getIntExtra("intent_key_payCount", 0));
    }
}
