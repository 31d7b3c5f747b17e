/*
 * Checks that a joined room survives losing the network. With no active network the proxy channel
 * disconnects while the activity stays open; when the network returns, the channel verifies its
 * session again and new chat reaches the room. Network changes are made by setting Robolectric's
 * active NetworkInfo and broadcasting CONNECTIVITY_ACTION. The verified helper counts session
 * verifications in the stub server's log of received calls.
 */
package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.net.ProxyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomNetworkTest {
    /**
     * Counts the calls from uin with command cs.0x17a_0x2 in the stub server's log. The test
     * compares this count before and after the outage, so a rise marks a fresh verification.
     */
    static int verified(long uin) {
        int n = 0;
        for (StubServer.Call call : StubServer.get().received) {
            n += call.uin == uin && call.cmd.equals("cs.0x17a_0x2") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theRoomOutlivesANetworkLossAndItsChannelComesBackWithTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity hall = StartRun.signIn(app, 3500001410L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "14002", "20140002");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        ProxyServer channel = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
        // Read before the outage, so that verifications sent during the join don't count as the
        // reconnect.
        int before = verified(3500001410L);

        // the host: the network goes; the program closes its CS channel, the room stays
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveRoomTest.await(() -> !channel.connected);
        assertFalse(channel.connected);
        LiveRoomTest.otherMemberSays(3500001403L, 14002, "有人吗");

        // and comes back: the channel reconnects and verifies its session; the room's chat arrives again
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveRoomTest.await(() -> verified(3500001410L) > before);
        LiveRoomTest.otherMemberSays(3500001403L, 14002, "回来了");
        LiveRoomTest.await(() -> LiveRoomTest.lines(room, "回来了") > 0);
        assertEquals(1, LiveRoomTest.lines(room, "回来了"));
        // Zero: the line sent while the channel was down never appears, even after the reconnect.
        assertEquals(0, LiveRoomTest.lines(room, "有人吗"));
        assertFalse(room.isFinishing());
    }
}
