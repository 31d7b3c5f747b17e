package com.tencent.hy.module.seals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.GiftRoom;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.od.OdRun;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftPart;
import stubserver.StubServer;

/**
 * A seal that binds a key pulls its data (0x521_0x5); the data pushed (2334) reaches the seal engine through DataPushListener
 * and shows in that seal; a member who signs in after a sign-out in the same process and comes in later pulls it, and the next push shows too.
 */
@RunWith(RobolectricTestRunner.class)
public class SealDataPushTest {
    @Test
    public void aSealDataPushShowsInTheSealThatBindsItsKey() throws Exception {
        Activity hall = OdRun.begin(3500001503L); // (the dating part's stand-in too: the profile's settings sign out below)
        GiftPart.showSeal(1503); // up before the user comes in (pulled by container); its text binds the key hot_15001
        Intent intent = GiftRoom.link(hall, "15001", "20150001");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        SealsLayout panel = room.findViewById(R.id.seals_container_room);
        GiftRoom.await(() -> RoomContext.getInstance().isInRoom() && panel.getChildCount() > 0 && "人气 5200".equals(text(panel)));
        assertEquals("人气 5200", text(panel)); // the key bound: the seed's data of the seal pulled (0x521_0x5), not 人气加载中

        // the operator changes the seal's data and pushes it
        StubServer.get().seed.data.optJSONObject("giftPart").optJSONArray("seals").optJSONObject(2).optJSONObject("data").put("hot_15001", "人气 5300");
        GiftPart.pushSealData(1503);
        GiftRoom.await(() -> "人气 5300".equals(text(panel)));
        assertEquals(1, ((ViewGroup) panel.getChildAt(0)).getChildCount()); // the control replaced, not added

        // the hall's avatar, the profile's settings row, 注销 and confirm; another member signs in on the login screen and comes in
        hall.findViewById(R.id.head).performClick();
        OdRun.follow(ProfileActivity.class).findViewById(R.id.panelSetting).performClick();
        SettingActivity settings = (SettingActivity) OdRun.follow(SettingActivity.class);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout")).getDialog().findViewById(R.id.dialog_right_btn).performClick();
        StartRun.answerQuickLogin(OdRun.follow(HyLoginActivity.class), 3500001501L);
        GiftRoom.await(() -> { // signed in: the program makes its seals manager anew
            try {
                return SealsManager.getInstance().userId == 3500001501L;
            } catch (SealsManager.NotAvailableException e) {
                return false;
            }
        });
        LiveRoomActivity room2 = Robolectric.buildActivity(LiveRoomActivity.class, GiftRoom.link(hall, "15001", "20150001")).setup().get();
        SealsLayout panel2 = room2.findViewById(R.id.seals_container_room);
        GiftRoom.await(() -> panel2.getChildCount() > 0 && "人气 5300".equals(text(panel2)));
        assertEquals("人气 5300", text(panel2)); // pulled

        View pulled = ((ViewGroup) panel2.getChildAt(0)).getChildAt(0);
        GiftPart.pushSealData(1503); // the engine hands the seal back with a new control; nothing throws
        GiftRoom.await(() -> ((ViewGroup) panel2.getChildAt(0)).getChildAt(0) != pulled);
        assertNotSame(pulled, ((ViewGroup) panel2.getChildAt(0)).getChildAt(0));
        assertEquals("人气 5300", text(panel2));
    }

    private static String text(SealsLayout container) {
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
