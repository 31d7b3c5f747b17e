package com.tencent.od.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.fragment.gift.ODGiftSelectUserView;
import com.tencent.od.app.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OdGiftTest {
    @Test
    public void giftListShowsTheSeedsGiftsAndAnUnpaidSendLeadsToThePayPage() throws Exception {
        Activity room = OdRun.start(3500000181L, 606, ODRoomActivity.class);
        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        DialogFragment gifts = (DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo");
        View panel = gifts.getDialog().getWindow().getDecorView();
        RoomScreens.waitForText(panel, "钻戒");
        assertTrue(RoomScreens.texts(panel).contains("玫瑰"));

        send(panel, R.id.item02); // 限量跑车: none in stock, not for sale
        OdRun.waitFor(() -> dialog(room) != null);
        assertEquals("抱歉，库存不足，请重新选择数量", ((TextView) dialog(room).getDialog().findViewById(R.id.dialog_message)).getText().toString());
        dialog(room).getDialog().findViewById(R.id.button_positive).performClick();
        OdRun.settle();

        room.findViewById(R.id.gift_button).performClick();
        OdRun.settle();
        panel = ((DialogFragment) room.getFragmentManager().findFragmentByTag("ODGiftFragmentNeo")).getDialog().getWindow().getDecorView();
        send(panel, R.id.item00); // 玫瑰 to the guest on seat 1, with balance 0
        OdRun.waitFor(() -> dialog(room) != null);
        CommonDialog asked = dialog(room);
        assertEquals(room.getString(R.string.od_dialog_not_enough_balance), ((TextView) asked.getDialog().findViewById(R.id.dialog_message)).getText().toString());
        asked.getDialog().findViewById(R.id.button_positive).performClick();
        Activity pay = OdRun.follow(PayActivity.class);
        assertTrue(pay instanceof PayActivity);
        assertFalse(OdRun.received("QIQIODGift.3101"));
    }

    /** Taps the gift in slot item, the first seat guest as receiver, and send. */
    static void send(View panel, int item) throws Exception {
        panel.findViewById(item).performClick();
        panel.findViewWithTag("select_user").performClick();
        OdRun.settle();
        RoomScreens.find(panel, ODGiftSelectUserView.class).findViewWithTag(0).performClick();
        OdRun.settle();
        panel.findViewWithTag("ok_to_gift").performClick(); // the caller waits for what follows
    }

    static CommonDialog dialog(Activity activity) {
        return (CommonDialog) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog && f.isAdded()).findFirst().orElse(null);
    }
}
