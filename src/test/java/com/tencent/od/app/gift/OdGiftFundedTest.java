package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdGiftPart;

@RunWith(RobolectricTestRunner.class)
public class OdGiftFundedTest {
    @Test
    public void aFundedSendIsChargedPushedAndShownAsACombo() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        OdGiftPart.balances.put(ODCore.getUin(), 100);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        View panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        RoomScreens.waitForText(panel, "100");
        OdGiftTest.send(panel, R.id.item00); // 9 玫瑰 at 10 each
        View combo = room.findViewById(R.id.od_bom_ctrl);
        TextView count = combo.findViewById(R.id.gift_count);
        OdRun.waitFor(() -> combo.getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("*1", count.getText().toString()); // the combo's first send
        OdRun.waitFor(() -> OdRun.received("QIQIODGift.3133"));
        assertEquals(10, (int) OdGiftPart.balances.get(ODCore.getUin()));
    }
}
