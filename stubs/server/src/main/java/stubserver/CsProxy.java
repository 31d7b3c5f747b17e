/*
 * Stand-in for the CS proxy (what hy.kernel.net.ProxyServer / ProtocolDriver talk to): plain TCP on
 * 127.0.0.1, port setting stub.cs.port (0: any free port). Frame [u16 len][0x04][0x2582][cmd][seq]
 * [u32 uin][type][u32 2][subcmd (none for 0x23f, 0x307)][u16 + extra][u16 + TEA(st_key) data]
 * [trailing bytes][0x03]. The st_key of a uin is the one the ticket swap handed out
 * (StubServer.csKeys). Serves the login 0x3100/1, the hellos 0x17a/2 and 0x3101/4, and kicks the
 * older connection of a uin off (0x3102/1) when it logs in again; other commands go to the
 * registered CS handlers. A command with no handler, or one a handler refuses, gets no answer: the
 * client's request times out (CsHelper's timeout callback), its own error path.
 */
package stubserver;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.proxy.ProtocolProxy;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oicq.wlogin_sdk.tools.cryptor;

final class CsProxy {
    private final StubServer server;
    final ServerSocket listener;
    /** The connection each uin logged in on last: pushes go there. */
    private final Map<Long, Conn> online = new ConcurrentHashMap<Long, Conn>();

    CsProxy(StubServer server) throws IOException {
        this.server = server;
        listener = new ServerSocket(Integer.getInteger("stub.cs.port", 0), 50, StubServer.HOST);
    }

    void start() {
        Thread accept = new Thread("stub-cs") {
            public void run() {
                while (true) {
                    try {
                        new Conn(listener.accept()).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    boolean push(long uin, int cmd, int subCmd, byte[] body) {
        Conn conn = online.get(uin);
        return conn != null && conn.send(cmd, 0, subCmd, body);
    }

    private static boolean noSubCmd(int cmd) {
        return cmd == 0x23f || cmd == 0x307;
    }

    private final class Conn extends Thread {
        final Socket socket;
        final DataOutputStream out;
        /** The uin logged in on this connection (0: none yet), the uin the last frame named, its st_key. */
        long uin;
        long peer;
        byte[] key;

        Conn(Socket socket) throws IOException {
            super("stub-cs-conn");
            setDaemon(true);
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readUnsignedShort() - 2];
                    in.readFully(frame);
                    onFrame(new DataInputStream(new ByteArrayInputStream(frame, 1, frame.length - 2)));
                }
            } catch (IOException e) {
                if (online.get(uin) == this) {
                    online.remove(uin);
                }
            }
        }

        void onFrame(DataInputStream in) throws IOException {
            in.readUnsignedShort();
            int cmd = in.readUnsignedShort();
            int seq = in.readUnsignedShort();
            long frameUin = in.readInt() & 0xffffffffL;
            peer = frameUin;
            int type = in.readUnsignedByte();
            in.readInt();
            int subCmd = noSubCmd(cmd) ? 0 : in.readUnsignedByte();
            byte[] extra = new byte[in.readUnsignedShort()];
            in.readFully(extra);
            byte[] data;
            if (type == 1) {
                byte[] sealed = new byte[in.readUnsignedShort()];
                in.readFully(sealed);
                byte[] k = server.csKeys.get(frameUin);
                data = k == null ? null : cryptor.decrypt(sealed, 0, sealed.length, k);
                if (data == null) {
                    server.received.add(new StubServer.Call(frameUin, String.format("cs.0x%x_0x%x", cmd, subCmd), cmd, subCmd, sealed));
                    StubServer.log(String.format("cs 0x%x/%d from %d: no st_key of this uin opens it, dropped", cmd, subCmd, frameUin));
                    return;
                }
                key = k;
            } else {
                data = new byte[in.available()];
                in.readFully(data);
            }
            StubServer.Call call = new StubServer.Call(frameUin, String.format("cs.0x%x_0x%x", cmd, subCmd), cmd, subCmd, data);
            server.received.add(call);
            byte[] reply;
            if (cmd == 0x3100 && subCmd == 1) {
                reply = login(frameUin, data);
            } else if (cmd == 0x17a) {
                // st verify (sent after a reconnect): 0 when the head names the uin the st_key belongs to; the session goes on here
                boolean verified = new DataInputStream(new ByteArrayInputStream(data)).readInt() == (int) frameUin;
                if (verified) {
                    uin = frameUin;
                    online.put(uin, this);
                }
                reply = new byte[] {(byte) (verified ? 0 : 1)};
            } else if (cmd == 0x3101 && subCmd == 4) {
                ProtocolProxy.SHelloReq req = new ProtocolProxy.SHelloReq();
                req.mergeFrom(data);
                ProtocolProxy.SHelloRsp rsp = new ProtocolProxy.SHelloRsp();
                rsp.result.set(uin == frameUin && (req.uin.get() & 0xffffffffL) == frameUin ? 0 : 1);
                reply = rsp.toByteArray();
            } else {
                StubServer.CsHandler handler = server.cs.get((cmd << 16) | subCmd);
                if (handler == null) {
                    StubServer.log(String.format("cs 0x%x/%d from %d: no handler, not answered", cmd, subCmd, frameUin));
                    return;
                }
                try {
                    reply = handler.handle(call);
                } catch (StubServer.StubError e) {
                    StubServer.log(String.format("cs 0x%x/%d from %d: refused %d %s", cmd, subCmd, frameUin, e.code, e.getMessage()));
                    return;
                }
            }
            send(cmd, seq, subCmd, reply);
        }

        /** SLoginReq -> SLoginRsp with the seed user's profile; a second login of the uin kicks the first connection off. */
        byte[] login(long frameUin, byte[] data) throws IOException {
            ProtocolProxy.SLoginReq req = new ProtocolProxy.SLoginReq();
            req.mergeFrom(data);
            ProtocolProxy.SLoginRsp rsp = new ProtocolProxy.SLoginRsp();
            if ((req.uin.get() & 0xffffffffL) != frameUin) {
                rsp.result.set(1);
                rsp.errMsg.set("uin mismatch");
                return rsp.toByteArray();
            }
            uin = frameUin;
            Conn before = online.put(uin, this);
            if (before != null && before != this) {
                StubServer.log("cs: " + uin + " logged in again, kick-off to the older connection");
                before.send(0x3102, 0, 1, new byte[0]);
            }
            JSONObject user = server.seed.find("users", "uin", uin);
            if (user != null) {
                rsp.nickname.set(SettingsPart.nickname(uin, user));
                rsp.score.set(user.optInt("score"));
                rsp.sex.set(user.optInt("gender"));
                rsp.headlogo.set(ByteStringMicro.copyFrom(user.optString("avatar").getBytes(StandardCharsets.UTF_8)));
                rsp.headtimestamp.set(user.optInt("avatarTime"));
            }
            return rsp.toByteArray();
        }

        /** A type 1 frame sealed with this connection's st_key. */
        boolean send(int cmd, int seq, int subCmd, byte[] data) {
            try {
                byte[] sealed = cryptor.encrypt(data, 0, data.length, key);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream frame = new DataOutputStream(bytes);
                frame.writeShort(0);
                frame.writeByte(0x04);
                frame.writeShort(0x2582);
                frame.writeShort(cmd);
                frame.writeShort(seq);
                frame.writeInt((int) peer);
                frame.writeByte(1);
                frame.writeInt(2);
                if (!noSubCmd(cmd)) {
                    frame.writeByte(subCmd);
                }
                frame.writeShort(0);
                frame.writeShort(sealed.length);
                frame.write(sealed);
                frame.writeByte(0x03);
                byte[] packet = bytes.toByteArray();
                packet[0] = (byte) (packet.length >> 8);
                packet[1] = (byte) packet.length;
                synchronized (out) {
                    out.write(packet);
                    out.flush();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
