package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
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
        sheet.getView().findViewById(R.id.tab_hongbao).performClick();
        await(() -> sheet.hongBaoFragment != null && sheet.hongBaoFragment.getView() != null
                && sheet.hongBaoFragment.getView().findViewById(R.id.container_hb) != null);
        View packet = sheet.hongBaoFragment.getView().findViewById(R.id.container_hb);
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        packet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 150, 0));
        await(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CustomizedDialog));

        CustomizedDialog asked = (CustomizedDialog) room.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CustomizedDialog).findFirst().get();
        assertEquals("发红包失败", ((TextView) asked.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        asked.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        Intent started = StartRun.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(100, started.getIntExtra("intent_key_payCount", 0));
    }
}
