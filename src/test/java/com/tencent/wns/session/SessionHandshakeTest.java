package com.tencent.wns.session;

import static org.junit.Assert.assertEquals;

import com.tencent.base.Global;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionHandshakeTest {

    @Test
    public void waitingRequestFailsWhenNoAccessServerAnswers() throws Exception {
        Global.init(RuntimeEnvironment.getApplication(), null);
        // The socket is bound and closed at once to obtain a local port with no listener, so
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("wns.access.host", "127.0.0.1");
        Map<String, Object> ports = Collections.<String, Object>singletonMap("accPort", String.valueOf(closed.getLocalPort()));
        // Overrides the cached config so the session dials the dead port instead of its default
        // access port.
        ConfigManager.getInstance().cfgCache.update(Collections.singletonMap("WNSSettting", ports));
        // A blocking queue hands the error code from the callback thread to the test thread; poll
        // returns null if none arrives in 10 seconds.
        final LinkedBlockingQueue<Integer> errors = new LinkedBlockingQueue<Integer>();

        SessionManager.getInstance().sendTransfer(10001L, new byte[]{1}, "huayang.test", false, false, 60000, null, 0,
                new RequestCallback() {
                    public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
                    }

                    public void onPush(long uin, boolean hasNext, byte[] pushData) {
                    }

                    public void onError(long uin, int errCode, String errMsg) {
                        errors.add(errCode);
                    }
                });

        assertEquals(Integer.valueOf(514), errors.poll(10, TimeUnit.SECONDS));
    }
}
