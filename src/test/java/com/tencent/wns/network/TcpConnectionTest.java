package com.tencent.wns.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wns.session.MessageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpConnectionTest {
    /**
     * Holds callback events in arrival order: strings for connect, sent and error, and byte arrays
     * for received data.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    private final ConnectionCallback callback = new ConnectionCallback() {
        public boolean onStart() { return true; }
        public boolean onConnect(boolean success, int error) { events.add("connect " + success); return true; }
        public boolean onDisconnect() { return true; }
        public boolean onError(int error) { events.add("error " + error); return true; }
        public boolean onTimeOut(int seqNo, int reason) { return true; }
        public boolean onRecv(byte[] data) { events.add(data); return true; }
        public boolean onSendBegin(int seqNo) { return true; }
        public boolean onSendEnd(int seqNo) { events.add("sent " + seqNo); return true; }
    };

    @Test
    public void accessHostSettingSendsAndReceivesThroughLoopback() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("wns.access.host", "127.0.0.1");
        final int port = server.getLocalPort();
        final TcpConnection connection = new TcpConnection(callback);
        connection.start();
        // Connect and send are posted as a message, so they run from the connection's message
        // processing after start(), not on the test thread.
        connection.PostMessage(1, null, 0, new MessageProcessor() {
            public void process(int msg, Object obj) {
                connection.connect("primary.service.example", port, null, 0, 5000, 0);
                connection.SendData(new byte[]{'w', 'n', 's', 0}, 7, 5000, 5000);
            }
        });
        // accept and readFully block until the connection has actually connected and written its 4
        // bytes.
        Socket peer = server.accept();
        byte[] got = new byte[4];
        new DataInputStream(peer.getInputStream()).readFully(got);
        peer.getOutputStream().write(new byte[]{1, 2, 3});

        // Each poll waits up to 5 seconds; a missing event yields null, which makes the equals
        // check fail.
        assertTrue("connect true".equals(events.poll(5, TimeUnit.SECONDS)));
        assertTrue("sent 7".equals(events.poll(5, TimeUnit.SECONDS)));
        assertArrayEquals(new byte[]{'w', 'n', 's', 0}, got);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) events.poll(5, TimeUnit.SECONDS));
        assertTrue(connection.isSendDone(7));
        peer.close();
        // Closing the peer side must make the connection report error 514.
        assertTrue("error 514".equals(events.poll(5, TimeUnit.SECONDS)));
        connection.stop();
        server.close();
    }
}
