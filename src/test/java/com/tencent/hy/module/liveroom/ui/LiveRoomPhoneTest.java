/*
 * Checks that a ringing phone makes the room stop asking for the anchor's stream and that an idle
 * phone restores it. The call state is changed through Robolectric's TelephonyManager shadow and
 * announced with a PHONE_STATE_CHANGED broadcast. playing reads the anchor uin from the shared
 * RoomContext's room service.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomPhoneTest {
    /** The anchor whose stream the room asks for (0: none). */
    static long playing() {
        // Returns 0 when RoomContext holds no room service. The pause check below therefore passes
        // whether the service is cleared or reports anchor 0.
        return RoomContext.getInstance().roomService == null ? 0 : RoomContext.getInstance().roomService.getAnchorUin();
    }

    @Test
    public void aRingingPhonePausesTheRoomAndItResumesAfter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity hall = StartRun.signIn(app, 3500001408L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14001", "20140001");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        LiveRoomTest.await(() -> playing() == 20140001L);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Runs the main looper's pending tasks, so the broadcast's receivers have acted before
        // playing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, playing());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20140001L, playing());
    }
}
