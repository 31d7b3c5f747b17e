package com.tencent.qt.base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.network.NetworkSensor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpChannelTest {
    private HttpServer server;
    private String base;
    private final byte[] stream = "FLV\u0001stream-bytes".getBytes();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.flv", ex -> {
            ex.sendResponseHeaders(200, stream.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(stream); }
        });
        server.createContext("/gone.flv", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Network.getInstance().registerNetworkSensor(new NetworkSensor() {
            public String getAccessPoint() { return "wifi"; }
            public String getNetworkType() { return "WIFI"; }
            public boolean hasAvailableNetwork() { return true; }
            public InetSocketAddress getProxy() { return null; }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Downloads url on a fresh channel; returns the bytes, the completion code and listener calls. */
    private Object[] download(String url, int expectedCalls) throws Exception {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final int[] code = {Integer.MIN_VALUE};
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> calls = new ArrayList<>();
        HttpChannel channel = new HttpChannel("Test");
        channel.listener = new NetworkListener() {
            public void onTimeout(String event, String id) { calls.add("timeout"); }
            public void onError(int errno, int detail, String id) { calls.add("error " + errno); }
            public void onPrepareConnect(long sid) { calls.add("prepare"); }
            public void onPrepareDisconnect() { calls.add("prepareDisconnect"); }
            public void onDisconnect(String ip, long port, String svr) { calls.add("disconnect " + svr); }
            public void onConnected(long port, String ip, long type) { calls.add("connected " + ip); }
        };
        channel.download(url, new ContentHandler() {
            public boolean prepare(long length, long offset) { return true; }
            public boolean handle(byte[] data, int off, int len) { body.write(data, off, len); return true; }
            public void complete(int errorCode, int detail) { code[0] = errorCode; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // the fetch task reports errors after completion
        for (int i = 0; i < 50 && calls.size() < expectedCalls; i++) Thread.sleep(100);
        String heard = calls.toString();
        channel.stop();
        return new Object[] {body.toByteArray(), code[0], heard};
    }

    @Test
    public void streamBytesReachTheContentHandlerAndTheListenerHearsTheConnection() throws Exception {
        Object[] r = download(base + "/live.flv", 2);
        assertArrayEquals(stream, (byte[]) r[0]);
        assertEquals(0, r[1]);
        assertEquals("[prepare, connected " + base + "/live.flv]", r[2]);
    }

    @Test
    public void refusedUrlCompletesWithMinusSixAndIsReportedAsAnError() throws Exception {
        Object[] r = download(base + "/gone.flv", 3);
        assertEquals(0, ((byte[]) r[0]).length);
        assertEquals(-6, r[1]);
        assertEquals("[prepare, disconnect -6, error -6]", r[2]);
    }
}
