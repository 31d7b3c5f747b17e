/*
 * Opens room 14999, whose join the stub server refuses, and checks that the retry view and the
 * server-busy toast appear. It then checks that tapping retry shows the loading view and sends a
 * fresh request ending in 0x5028_0x01.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomRefusedJoinTest {
    @Test
    public void aJoinTheServerRefusesShowsTheRetryViewAndRetryJoinsAgain() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001409L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14999", "20149999");
        View retry = room.findViewById(R.id.loadfailRoom_ly);
        // Polls for at most 1000 rounds. Each round moves the main looper's clock on by 60 s, so
        // the back-off between tries passes without real waiting, while the short sleep lets the
        // server threads answer.
        for (int i = 0; i < 1000 && !retry.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code's own back-off between tries
        }
        assertTrue(retry.isShown());
        assertEquals("服务器繁忙，请稍后再试", LiveRoomTest.text(ShadowToast.getLatestToast().getView(), R.id.toast_message));
        // The number of calls logged before the tap; the checks below skip these so that only the
        // retry's request can match.
        int tries = StubServer.get().received.size();

        retry.performClick();
        assertTrue(room.findViewById(R.id.loadingRoom_ly).isShown());
        LiveRoomTest.await(() -> StubServer.get().received.stream().skip(tries).anyMatch(c -> c.cmd.endsWith("0x5028_0x01")));
        assertTrue(StubServer.get().received.stream().skip(tries).anyMatch(c -> c.cmd.endsWith("0x5028_0x01")));
    }
}
