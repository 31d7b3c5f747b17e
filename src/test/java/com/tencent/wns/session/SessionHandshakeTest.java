package com.tencent.wns.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp;
import com.tencent.wns.jce.LANRITIX.WnsIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionHandshakeTest {

    @Test
    public void sessionOpensAfterHandshakeReplyFromLocalAccessServer() throws Exception {
        Global.init(RuntimeEnvironment.getApplication(), null);
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("wns.access.host", "127.0.0.1");
        Map<String, Object> ports = Collections.<String, Object>singletonMap("accPort", server.getLocalPort() + "," + server.getLocalPort());
        ConfigManager.getInstance().cfgCache.update(Collections.singletonMap("WNSSettting", ports));

        SessionManager.getInstance().openSession(10001L);
        Socket peer = server.accept();
        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] head = new byte[8];
        in.readFully(head);
        byte[] packet = Arrays.copyOf(head, ByteBuffer.wrap(head).getInt(4));
        in.readFully(packet, 8, packet.length - 8);
        QmfUpstream up = WupTool.decode(QmfUpstream.class, new ZeroKeyCipher().decrypt(Arrays.copyOfRange(packet, 28, packet.length)));
        assertEquals("wns.handshake", up.ServiceCmd);

        byte[] body = new ZeroKeyCipher().encrypt(WupTool.encode(new QmfDownstream(up.Seq, 10001L, 0, "", 0, "wns.handshake",
                WupTool.encode(new WnsCmdHandShakeRsp(0, new ArrayList<WnsIpInfo>(), (byte) 0, "", (byte) 0)), new UniAttribute().encode(), "")));
        ByteBuffer reply = ByteBuffer.allocate(36 + body.length);
        reply.putInt(0x776e7300).putInt(36 + body.length).put((byte) 3).put((byte) 2).putInt(0).putInt(0).putLong(10001L)
                .putShort((short) 0).putInt(0).putInt(up.Seq).put(body);
        peer.getOutputStream().write(reply.array());

        for (int i = 0; i < 50 && !SessionManager.getInstance().isSessionOpen(); i++) {
            Thread.sleep(100);
        }
        assertTrue(SessionManager.getInstance().isSessionOpen());
        SessionManager.getInstance().goOffline(10001L, false);
        peer.close();
        server.close();
    }

    @Test
    public void waitingRequestFailsWhenNoAccessServerAnswers() throws Exception {
        Global.init(RuntimeEnvironment.getApplication(), null);
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("wns.access.host", "127.0.0.1");
        Map<String, Object> ports = Collections.<String, Object>singletonMap("accPort", String.valueOf(closed.getLocalPort()));
        ConfigManager.getInstance().cfgCache.update(Collections.singletonMap("WNSSettting", ports));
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
