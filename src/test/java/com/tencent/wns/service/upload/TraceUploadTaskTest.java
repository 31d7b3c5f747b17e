/*
 * Writes a log file into today's folder under WnsLogger's log directory and starts a local HTTP
 * server that stores each request body and replies with the current status. It then submits a
 * TraceUploadTask to that server. With status 200 the upload must succeed in one POST: a 28-byte
 * header, then a zero-key-encrypted QmfUpstream for wns.forceReportLog. That upstream carries a
 * WnsCmdReportLog whose first entry zips the day's log. With status 500 the same upload must
 * report failure.
 */
package com.tencent.wns.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.base.Global;
import com.tencent.base.util.DateFormats;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.ServerInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadTaskTest {
    /**
     * Request bodies as received; a copy-on-write list because the server's handler thread adds
     * while the test thread reads.
     */
    private final List<byte[]> posts = new CopyOnWriteArrayList<byte[]>();
    /**
     * Capacity 1 holds one upload's onComplete result until upload() takes it.
     */
    private final BlockingQueue<Boolean> done = new ArrayBlockingQueue<Boolean>(1);
    /**
     * The field is volatile so the handler thread sees the switch to 500.
     */
    private volatile int status = 200;

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in 8192-byte chunks until read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private boolean upload(String url) throws InterruptedException {
        TraceUploadTask.submit(10001L, url, 0, 0, "title", "feedback", "wns-login-fail", 0, "", new UploadCallback() {
            @Override
            public void onComplete(boolean success) {
                done.offer(success);
            }
        });
        // Waits up to 20 seconds; on timeout poll returns null, and unboxing that to boolean
        // throws NullPointerException.
        return done.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void todaysLogsReachTheServerAsOneReportAndARejectingServerFailsTheUpload() throws Exception {
        Global.init(RuntimeEnvironment.getApplication(), null);
        WnsGlobal.setClient(new ServerInfo());
        // The folder is named by today's date in yyyy-MM-dd form, and the zip entry name below is
        // checked against this name.
        File day = new File(WnsLogger.getLogDir(), DateFormats.getFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
        day.mkdirs();
        FileOutputStream log = new FileOutputStream(new File(day, "wns.log"));
        log.write("login failed".getBytes("UTF-8"));
        log.close();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                posts.add(readAll(exchange.getRequestBody()));
                // A length of -1 sends no response body, so only the status tells the task whether
                // the upload succeeded.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertTrue(upload(url));
            assertEquals(1, posts.size());
            byte[] wire = posts.get(0);
            // 包头 4+4+1+1+8+8+2 字节之后是零密钥加密的 QmfUpstream
            QmfUpstream up = WupTool.decode(QmfUpstream.class, new ZeroKeyCipher().decrypt(Arrays.copyOfRange(wire, 28, wire.length)));
            assertEquals("wns.forceReportLog", up.ServiceCmd);
            // BusiBuff is itself a JCE-encoded WnsCmdReportLog.
            WnsCmdReportLog report = WupTool.decode(WnsCmdReportLog.class, up.BusiBuff);
            assertEquals("wns-login-fail", report.category);
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report.loglist.get(0).log_binary_detail));
            // The entry name is the day folder and the file name joined by a slash.
            assertEquals(day.getName() + "/wns.log", zip.getNextEntry().getName());
            assertEquals("login failed", new String(readAll(zip), "UTF-8"));

            // The log and URL stay the same and only the status changes, so a failure here comes
            // from the 500.
            status = 500;
            assertFalse(upload(url));
        } finally {
            server.stop(0);
        }
    }
}
