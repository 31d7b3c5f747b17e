/*
 * Signs in through the stub server and takes the network away by clearing the active NetworkInfo
 * and broadcasting CONNECTIVITY_ACTION. It then waits for the ProxyServer found in the
 * ServiceLocator to report disconnected, restores wifi the same way and waits for it to reconnect.
 * Among the server calls made after sign-in by this uin, there must be a 0x17a and no 0x3100, and
 * Account must still hold the same uin.
 */
package com.tencent.hy.kernel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.hy.StartRun;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyReconnectTest {

    /** Signed in over the CS proxy, the device loses wifi and gets it back: the client reconnects, the proxy verifies its st (0x17a), the session goes on without a new login. */
    @Test
    public void wifiBackReconnectsAndTheProxyVerifiesTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long uin = 3500000004L;
        StartRun.signIn(app, uin);
        assertEquals("夜航", Account.getNickname());
        StubServer server = StubServer.get();
        // Calls received before the drop are counted so that only the later ones are scanned.
        int before = server.received.size();

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = net.getActiveNetworkInfo();
        // With no active network the device looks offline; the broadcast makes the client notice
        // the change.
        shadowOf(net).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ProxyServer proxy = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
        await(proxy, false);
        assertFalse(proxy.connected);

        shadowOf(net).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(proxy, true);
        assertTrue(proxy.connected);
        // A fixed wait, since nothing signals when the verify call reaches the stub server.
        Thread.sleep(500); // the st verify reaches the proxy and its answer comes back
        boolean verified = false;
        for (StubServer.Call call : server.received.subList(before, server.received.size())) {
            if (call.uin == uin) {
                verified |= call.csCmd == 0x17a;
                // Any 0x3100 call from this uin after the reconnect fails the test.
                assertFalse(call.csCmd == 0x3100);
            }
        }
        assertTrue(verified);
        assertEquals(uin, Account.getUin());
    }

    /**
     * Polls up to 1000 rounds, each a 20 ms sleep plus 100 ms of main-looper time so delayed
     * reconnect work gets to run; on timeout it just returns and the caller's assert fails.
     */
    private static void await(ProxyServer proxy, boolean connected) throws InterruptedException {
        for (int i = 0; i < 1000 && proxy.connected != connected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
