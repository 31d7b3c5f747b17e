package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.startup.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomEnterTest {

    @Test
    public void anAnchorLinkOpensTheRoomAndWithNoSignInItsJoinFailsToTheRetryView() throws Exception {
        StartRun.hostServices(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The extras AppLauncher copies from huayang://openpage/anchor?roomid=..&anchorUin=..
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("roomid", "10001");
        intent.putExtra("anchorUin", "20002");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        View retry = activity.findViewById(R.id.loadfailRoom_ly);
        for (int i = 0; i < 100 && !retry.isShown(); i++) {
            Thread.sleep(10); // the join runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Not signed in, so no CS channel and no room action service: the join fails at its first
        // step (not the no-network check) and the room stays open with its retry view.
        assertFalse(activity.isFinishing());
        assertEquals(10001L, RoomContext.getInstance().roomId);
        assertTrue(retry.isShown());
        assertFalse(activity.findViewById(R.id.loadingRoom_ly).isShown());
        assertEquals("进房失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
    }
}
