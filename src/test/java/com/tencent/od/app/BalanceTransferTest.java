package com.tencent.od.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.tencent.od.OdRun;
import com.tencent.od.app.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdGiftPart;

/** A user who also pays on iOS and has a balance is asked, in the room, where the balance goes (the pay switch CGI). */
@RunWith(RobolectricTestRunner.class)
public class BalanceTransferTest {
    @Test
    public void aBalanceOnTwoPlatformsIsOfferedTheTransfer() throws Exception {
        OdGiftPart.balances.put(3600000001L, 100); // the first dating account of this run
        Activity room = OdRun.start(3500001901L, 606, ODRoomActivity.class);
        OdRun.waitFor(() -> room.getFragmentManager().findFragmentByTag("AccountTransferDialog") != null); // 2 s after the room opens
        CommonDialog dialog = (CommonDialog) room.getFragmentManager().findFragmentByTag("AccountTransferDialog");
        assertNotNull(dialog);
        assertTrue(RoomScreens.texts(dialog.getDialog().getWindow().getDecorView()).contains("安卓手机与苹果手机余额分离"));
    }
}
