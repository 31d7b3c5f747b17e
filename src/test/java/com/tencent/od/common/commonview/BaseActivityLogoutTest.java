/*
 * Signs a user into the live program and enters a dating room, then signs out from the live
 * program's settings while the room is still open. It checks that the user is marked logged out,
 * the server hears the room exit and drops him from its member list, and the room activity
 * finishes. The same user then signs in again by quick login and returns to the same room as its
 * only member.
 */
package com.tencent.od.common.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.setting.SettingActivity;
import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.core.ODCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.OdPart;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityLogoutTest {
    @Test
    public void theLiveProgramsSignOutSignsTheDatingPartOut() throws Exception {
        Activity main = OdRun.begin(3500000002L);
        OdRun.quickFind(main, 601);
        Activity room = OdRun.follow(ODRoomActivity.class);
        // back in the live program (the room stays in its task): its avatar, the profile's settings row, 注销 and confirm
        main.findViewById(R.id.head).performClick();
        OdRun.follow(ProfileActivity.class).findViewById(R.id.panelSetting).performClick();
        SettingActivity settings = (SettingActivity) OdRun.follow(SettingActivity.class);
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        // Idling the looper lets the sign-out tap show its confirmation dialog, so it can be found
        // under the logout tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment asked = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout");
        asked.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        // mFinished is read by reflection to see that the room activity itself finished, not only
        // the session.
        OdRun.waitFor(() -> ODCore.isLoggedOut() && OdRun.received("QIQIODRoom.1002") && ReflectionHelpers.<Boolean>getField(room, "mFinished"));

        assertTrue(ODCore.isLoggedOut());
        assertTrue(OdRun.received("QIQIODRoom.1002"));
        assertTrue(OdPart.members(1060001L).isEmpty());
        assertTrue(ReflectionHelpers.<Boolean>getField(room, "mFinished"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 注销 came within 2 s of the room opening: its 3013 sign-in, posted 2 s on, runs now

        // the same user signs in again and gets back into the room he was in
        Activity login = OdRun.follow(HyLoginActivity.class);
        OdRun.destroyFinished();
        StartRun.answerQuickLogin(login, 3500000002L);
        OdRun.quickFind(OdRun.follow(MainFragmentActivity.class), 601);
        OdRun.follow(ODRoomActivity.class);
        // Exactly one member is expected: the user rejoins once, and the earlier check showed no
        // entry left from before the sign-out.
        OdRun.waitFor(() -> OdPart.members(1060001L).size() == 1);
        assertEquals(1, OdPart.members(1060001L).size());
    }
}
