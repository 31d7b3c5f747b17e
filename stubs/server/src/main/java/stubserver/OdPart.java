/*
 * The dating part's backend: its login CGI (/cgi-bin/love/login, asked over plain HTTP as the
 * code's AppEnvironment switch says, through the host's HTTP proxy setting), its HTTPS CS channel
 * (HttpsCsChannel's POST to /ver/<service>/<cmd>, reached through the host's HTTPS proxy setting:
 * httpsProxyPort() answers CONNECT by relaying to an HTTPS server whose certificate, made at start
 * with the JDK's keytool, the host trusts through trustedSsl()), its IM server (/im/:
 * sign-in with the CGI's user sig, messages relayed to the other members of a room's chat group,
 * long-polled deliveries, pushes and kick-off) and its CS channel (/im/req: protobuf-nano bodies by
 * numeric command, answered by the handlers registered with StubServer.od(cmd, handler)), and its
 * pictures (avatars /qtar_pic/, photos /qlove_pic/, badges /qi_badge/: HallPart's plain squares).
 * Rooms come from seed odRooms, users from seed users; the login CGI finds the seed account an open
 * id belongs to (its uid) and gives the account a dating uin; accounts, members and heartbeats are state.
 */
package stubserver;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.jungle.love.proto.nano.AuthKeyReq;
import com.tencent.jungle.love.proto.nano.AuthKeyRsp;
import com.tencent.jungle.love.proto.nano.CodeMessage;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.jungle.love.proto.nano.ExitRoomReq;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.LoginRequest;
import com.tencent.jungle.love.proto.nano.LoginResponse;
import com.tencent.jungle.love.proto.nano.MemberInfo;
import com.tencent.jungle.love.proto.nano.MemberInfoListPush;
import com.tencent.jungle.love.proto.nano.MemberListEvent;
import com.tencent.jungle.love.proto.nano.MoveStats;
import com.tencent.jungle.love.proto.nano.RoomBaseInfo;
import com.tencent.jungle.love.proto.nano.RoomUserData;
import com.tencent.jungle.love.proto.nano.SceneExtra;
import com.tencent.jungle.love.proto.nano.UidListRequest;
import com.tencent.jungle.love.proto.nano.UidListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class OdPart {
    /** The IM sender and description of server pushes (the client's ODCSChannel listens for them). */
    public static final String PUSH_SENDER = "@TIM#SYSTEM";
    static final int ERR_NO_HANDLER = 6012;
    static final int ERR_SIG = 70001;

    static StubServer server;
    static final SecureRandom random = new SecureRandom();
    /** The CGI's accounts: authId (the live program's open id) -> dating uin; the uin's current user sig. */
    static final Map<String, Long> accounts = new ConcurrentHashMap<String, Long>();
    static final Map<Long, String> sigs = new ConcurrentHashMap<Long, String>();
    /** room id -> members in the order they entered; a room's member-list sequence; uin -> last heartbeat (ms). */
    public static final Map<Long, Set<Long>> members = new ConcurrentHashMap<Long, Set<Long>>();
    public static final Map<Long, Integer> memberSeq = new ConcurrentHashMap<Long, Integer>();
    public static final Map<Long, Long> beats = new ConcurrentHashMap<Long, Long>();
    /** IM deliveries waiting for each signed-in IM user (by identifier). */
    static final Map<String, BlockingQueue<JSONObject>> inbox = new ConcurrentHashMap<String, BlockingQueue<JSONObject>>();
    /** A kicked-off id's last deliveries (the kick), kept for its next poll when none was under way. */
    static final Map<String, BlockingQueue<JSONObject>> kicked = new ConcurrentHashMap<String, BlockingQueue<JSONObject>>();
    /** The CGI sign-ins each seed account asked for: the first "odLoginRefusals" (seed users) of them are refused. */
    static final Map<Long, Integer> attempts = new ConcurrentHashMap<Long, Integer>();

    static void register(StubServer s) {
        server = s;
        startHttps();
        s.http("/cgi-bin/love/login", ex -> login(ex));
        s.http("/im/", ex -> im(ex));
        s.http("/qtar_pic/", HallPart::picture); // avatars, photos and badges on the code's own hosts, through the HTTP proxy
        s.http("/qlove_pic/", HallPart::picture);
        s.http("/qi_badge/", HallPart::picture);
        s.od(1001, call -> enter(call));
        s.od(1002, call -> exit(call));
        s.od(1062, call -> authKey(call));
        s.od(2101, call -> heartbeat(call));
        s.od(1101, call -> uidList(call));
        s.od(3013, call -> webLogin(call));
    }

    // ---- the HTTPS CS channel ----

    static final char[] PASS = "stubserver".toCharArray();
    static KeyStore keys;
    static SSLContext ssl;
    static ServerSocket connectProxy;

    /** The port of the CONNECT proxy in front of the HTTPS side (the host's https.proxyPort), or 0 without one. */
    public static int httpsProxyPort() {
        return connectProxy == null ? 0 : connectProxy.getLocalPort();
    }

    /** An SSL context trusting the stand-in's certificate (what the host installs as a trusted CA). */
    public static SSLContext trustedSsl() throws GeneralSecurityException, IOException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    static void startHttps() {
        try {
            File file = File.createTempFile("od-stub-tls", ".p12");
            file.delete();
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "od", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=yun.tim.qq.com", "-ext", "san=dns:yun.tim.qq.com", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASS)).inheritIO().start().waitFor();
            keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASS);
            }
            file.delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASS);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(StubServer.HOST, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/ver/", ex -> httpsCs(ex));
            https.start();
            int target = https.getAddress().getPort();
            connectProxy = new ServerSocket(0, 50, StubServer.HOST);
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = connectProxy.accept();
                        new Thread(() -> tunnel(client, target)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "od-connect-proxy");
            accept.setDaemon(true);
            accept.start();
        } catch (Exception e) {
            StubServer.log("od HTTPS side not started: " + e);
        }
    }

    /** Answers one CONNECT and relays the tunnel to the HTTPS side, whatever host it names. */
    static void tunnel(Socket client, int target) {
        try (Socket c = client; Socket up = new Socket(StubServer.HOST, target)) {
            InputStream in = c.getInputStream();
            for (int last = 0, n; (n = in.read()) >= 0; ) {
                last = (last << 8) | n;
                if (last == 0x0d0a0d0a) {
                    break;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pipe(up, c));
            back.start();
            pipe(c, up);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the tunnel ends with either side
        }
    }

    static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** HttpsCsChannel's POST: /ver/QIQIODRoom/1001?...&Identifier=uin&UserSig=sig; a refusal is a non-200 status. */
    static void httpsCs(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String[] path = ex.getRequestURI().getPath().split("/");
        long uin = parseUin(q.getOrDefault("Identifier", ""));
        String sig = sigs.get(uin);
        byte[] body = read(ex.getRequestBody());
        try {
            if (sig == null || !sig.equals(q.get("UserSig"))) {
                throw new StubServer.StubError(ERR_SIG, "user sig invalid");
            }
            send(ex, 200, dispatch(uin, path[2] + "." + path[3], body));
        } catch (StubServer.StubError e) {
            send(ex, 403, (e.code + "\n" + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, new byte[0]);
        }
    }

    /** One CS-channel command of uin's, by its name (e.g. "QIQIODRoom.1001"), logged in received. */
    static byte[] dispatch(long uin, String name, byte[] body) throws StubServer.StubError {
        int cmd = Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
        StubServer.Call call = new StubServer.Call(uin, name, cmd, 0, body);
        server.received.add(call);
        StubServer.WnsHandler handler = server.od.get(cmd);
        if (handler == null) {
            StubServer.log("od " + name + " from " + uin + ": no handler");
            throw new StubServer.StubError(ERR_NO_HANDLER, "no handler for " + name);
        }
        return handler.handle(call);
    }

    /** The seed's dating room whose showNo or roomId is id, or null. */
    public static JSONObject room(long id) {
        JSONObject room = server.seed.find("odRooms", "showNo", id);
        return room != null ? room : server.seed.find("odRooms", "roomId", id);
    }

    /** The room's members, less those whose heartbeat stopped (three missed intervals). */
    public static synchronized List<Long> members(long roomId) {
        Set<Long> set = members.computeIfAbsent(roomId, k -> new LinkedHashSet<Long>());
        long stale = System.currentTimeMillis() - 3000L * od().optInt("heartbeatSec", 30);
        for (Long uin : new ArrayList<Long>(set)) {
            if (beats.getOrDefault(uin, 0L) < stale) {
                leave(roomId, uin);
            }
        }
        return new ArrayList<Long>(set);
    }

    static JSONObject od() {
        JSONObject od = server.seed.data.optJSONObject("od");
        return od == null ? new JSONObject() : od;
    }

    static String nick(long uin) {
        JSONObject user = server.seed.find("users", "uin", uin);
        return user == null ? "" : user.optString("nick");
    }

    // ---- the login CGI ----

    static void login(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String authId = q.get("authId");
        String authKey = q.get("authKey");
        JSONObject reply;
        long qq = owner(authId);
        if (qq == 0 || authKey == null || authKey.isEmpty()
                || attempts.merge(qq, 1, Integer::sum) <= server.seed.find("users", "uin", qq).optInt("odLoginRefusals")) {
            StubServer.log("od login refused for " + authId);
            reply = obj("errCode", 1003, "message", "登录态校验失败");
        } else {
            long uin = accounts.computeIfAbsent(authId, k -> od().optLong("firstUin", 3600000001L) + accounts.size());
            String sig = Long.toHexString(random.nextLong());
            sigs.put(uin, sig);
            JSONObject check = obj("result", 1, "uid", String.valueOf(qq), "enableReport", false, "is_need_init", false,
                    "uin", String.valueOf(uin), "user_sig", sig);
            reply = obj("errCode", 0, "data", obj("checkData", check));
            server.received.add(new StubServer.Call(uin, "cgi.login", 0, 0, new byte[0]));
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The seed account whose open id (MD5 of "openid:" and the account, as the sign-in SDK's stand-in gives it) is openId, or 0. */
    static long owner(String openId) {
        JSONArray users = server.seed.list("users");
        for (int i = 0; openId != null && i < users.length(); i++) {
            long uin = users.optJSONObject(i).optLong("uin");
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(("openid:" + uin).getBytes(StandardCharsets.UTF_8));
                if (openId.equalsIgnoreCase(String.format("%032x", new java.math.BigInteger(1, md5)))) {
                    return uin;
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return 0;
    }

    /** The seed account behind a dating uin: the account the CGI gave it, else the uin itself (a seed member's). */
    static long account(long datingUin) {
        for (Map.Entry<String, Long> account : accounts.entrySet()) {
            if (account.getValue() == datingUin) {
                return owner(account.getKey());
            }
        }
        return datingUin;
    }

    // ---- the IM server ----

    static void im(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String id = q.getOrDefault("id", "");
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        if (path.endsWith("/login")) {
            String sig = sigs.get(parseUin(id));
            if (sig == null || !sig.equals(q.get("sig"))) {
                send(ex, 403, (ERR_SIG + "\nuser sig invalid").getBytes(StandardCharsets.UTF_8));
                return;
            }
            kicked.remove(id);
            inbox.put(id, new LinkedBlockingQueue<JSONObject>());
            server.received.add(new StubServer.Call(parseUin(id), "im.login", 0, 0, new byte[0]));
            send(ex, 200, new byte[0]);
        } else if (path.endsWith("/logout")) {
            BlockingQueue<JSONObject> box = inbox.remove(id);
            if (box != null) {
                box.add(obj("end", true));
            }
            send(ex, 200, new byte[0]);
        } else if (path.endsWith("/send")) {
            try {
                relay(parseUin(id), q.get("type"), q.get("peer"), new JSONArray(new String(body, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(ex, 200, new byte[0]);
        } else if (path.endsWith("/poll")) {
            BlockingQueue<JSONObject> box = inbox.get(id);
            if (box == null) {
                box = kicked.remove(id);
            }
            if (box == null) {
                send(ex, 410, new byte[0]);
                return;
            }
            JSONArray out = new JSONArray();
            try {
                JSONObject first = box.poll(1, TimeUnit.SECONDS);
                if (first != null) {
                    out.put(first);
                    for (JSONObject next; (next = box.poll()) != null; ) {
                        out.put(next);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/req")) {
            String name = q.getOrDefault("cmd", "");
            try {
                if (!inbox.containsKey(id)) {
                    throw new StubServer.StubError(ERR_SIG, "not signed in");
                }
                send(ex, 200, dispatch(parseUin(id), name, body));
            } catch (StubServer.StubError e) {
                send(ex, 400, (e.code + "\n" + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            StubServer.log("im " + path + ": no handler, 404");
            send(ex, 404, new byte[0]);
        }
    }

    /**
     * A message of sender's: to a group (a room's chatroomid) it reaches the room's other members,
     * to a C2C peer that user. elems as the IM stand-in writes them ({"text"}, {"face"}, {"custom", "desc"}).
     */
    public static void relay(long sender, String type, String peer, JSONArray elems) {
        JSONObject message = obj("sender", String.valueOf(sender), "type", type, "peer", peer, "elems", elems);
        server.received.add(new StubServer.Call(sender, "im." + type + ":" + peer, 0, 0, elems.toString().getBytes(StandardCharsets.UTF_8)));
        if ("Group".equals(type)) {
            JSONArray rooms = server.seed.list("odRooms");
            for (int i = 0; i < rooms.length(); i++) {
                if (peer.equals(rooms.optJSONObject(i).optString("chatroomid"))) {
                    for (long uin : members(rooms.optJSONObject(i).optLong("roomId"))) {
                        if (uin != sender) {
                            deliver(String.valueOf(uin), message);
                        }
                    }
                }
            }
        } else {
            deliver(peer, message);
        }
    }

    /** A server push of command cmd to uin (what the client's CS channel reads as a push). */
    public static void push(long uin, int cmd, byte[] body) {
        byte[] data = new byte[body.length + 4];
        data[0] = (byte) (cmd >>> 24);
        data[1] = (byte) (cmd >>> 16);
        data[2] = (byte) (cmd >>> 8);
        data[3] = (byte) cmd;
        System.arraycopy(body, 0, data, 4, body.length);
        JSONObject elem = obj("custom", Base64.getEncoder().encodeToString(data), "desc", "S2C");
        deliver(String.valueOf(uin), obj("sender", PUSH_SENDER, "type", "C2C", "peer", String.valueOf(uin), "elems", new JSONArray().put(elem)));
    }

    /** A push to every member of the room but except (0: all). */
    public static void pushRoom(long roomId, long except, int cmd, byte[] body) {
        for (long uin : members(roomId)) {
            if (uin != except) {
                push(uin, cmd, body);
            }
        }
    }

    /** Signs uin out of IM from the server (another device signed in): the client hears onForceOffline. */
    public static void kick(long uin) {
        BlockingQueue<JSONObject> box = inbox.remove(String.valueOf(uin));
        if (box != null) {
            box.add(obj("kick", true));
            kicked.put(String.valueOf(uin), box);
        }
        sigs.remove(uin);
    }

    static void deliver(String id, JSONObject message) {
        BlockingQueue<JSONObject> box = inbox.get(id);
        if (box != null) {
            box.add(message);
        }
    }

    // ---- room commands ----

    static byte[] enter(StubServer.Call call) throws StubServer.StubError {
        EnterRoomReq req = parse(new EnterRoomReq(), call.body);
        JSONObject room = req.showNo != 0 ? room(req.showNo) : room(req.roomId);
        if (room == null) {
            throw new StubServer.StubError(10001, "room not found");
        }
        long roomId = room.optLong("roomId");
        synchronized (OdPart.class) {
            beats.put(call.uin, System.currentTimeMillis());
            if (members(roomId).contains(call.uin)) {
                members.get(roomId).remove(call.uin);
            }
            members.get(roomId).add(call.uin);
            memberSeq.merge(roomId, 1, Integer::sum);
        }
        MemberListEvent rsp = new MemberListEvent();
        rsp.roomInfo = new RoomBaseInfo();
        rsp.roomInfo.name = room.optString("name");
        rsp.roomInfo.roomId = roomId;
        rsp.roomInfo.ownerId = room.optLong("showNo"); // the client keys its room session by the show number
        rsp.roomInfo.code = room.optString("chatroomid");
        rsp.sceneExtra = new SceneExtra();
        rsp.sceneExtra.title = room.optString("name");
        rsp.sceneExtra.roomId = roomId;
        rsp.sceneExtra.showNo = room.optLong("showNo");
        rsp.sceneExtra.chatKey = room.optString("chatroomid");
        rsp.sceneExtra.configFlags = room.optLong("configFlags");
        rsp.sceneExtra.signature = room.optString("signature");
        rsp.sceneExtra.authKey = newAuthKey();
        rsp.info = new HeaderInfo();
        rsp.info.seq = memberSeq.get(roomId);
        rsp.info.stage = room.optInt("stage", 1);
        rsp.info.datingMode = room.optInt("datingMode");
        rsp.header = rsp.info;
        rsp.userData = new RoomUserData();
        rsp.userData.nickname = nick(call.uin);
        rsp.serverTime = System.currentTimeMillis(); // ms: the client takes server minus local clock as its offset
        memberPush(roomId, call.uin, true);
        return MessageNano.toByteArray(rsp);
    }

    static byte[] exit(StubServer.Call call) throws StubServer.StubError {
        ExitRoomReq req = parse(new ExitRoomReq(), call.body);
        if (leave(req.roomId, call.uin)) {
            memberPush(req.roomId, call.uin, false);
        }
        return new byte[0];
    }

    static synchronized boolean leave(long roomId, long uin) {
        Set<Long> set = members.get(roomId);
        if (set == null || !set.remove(uin)) {
            return false;
        }
        memberSeq.merge(roomId, 1, Integer::sum);
        return true;
    }

    /** 4027 to the other members: uin came in or left, and the new count. */
    static void memberPush(long roomId, long uin, boolean added) {
        MemberInfoListPush push = new MemberInfoListPush();
        MemberInfo info = new MemberInfo();
        info.uid = uin;
        info.nickName = nick(uin);
        if (added) {
            push.added = new MemberInfo[]{info};
        } else {
            push.removed = new MemberInfo[]{info};
        }
        push.memberCount = members(roomId).size();
        push.pageSize = od().optInt("pageSize", 20);
        pushRoom(roomId, uin, 4027, MessageNano.toByteArray(push));
    }

    /** 3013: the web pages' sign-in (uin and skey cookies) for the account the CGI gave the token. */
    static byte[] webLogin(StubServer.Call call) throws StubServer.StubError {
        LoginRequest req = parse(new LoginRequest(), call.body);
        Long uin = accounts.get(req.token);
        if (uin == null || uin != call.uin) {
            throw new StubServer.StubError(ERR_SIG, "unknown token");
        }
        LoginResponse rsp = new LoginResponse();
        rsp.uin = uin;
        rsp.skey = "@" + Long.toHexString(random.nextLong());
        return MessageNano.toByteArray(rsp);
    }

    static byte[] authKey(StubServer.Call call) throws StubServer.StubError {
        AuthKeyReq req = parse(new AuthKeyReq(), call.body);
        member(req.roomId, call.uin);
        AuthKeyRsp rsp = new AuthKeyRsp();
        rsp.authKey = newAuthKey();
        return MessageNano.toByteArray(rsp);
    }

    static byte[] heartbeat(StubServer.Call call) throws StubServer.StubError {
        CodeMessage req = parse(new CodeMessage(), call.body);
        member(req.code, call.uin);
        beats.put(call.uin, System.currentTimeMillis());
        MoveStats rsp = new MoveStats();
        rsp.startX = members(req.code).size();
        rsp.duration = memberSeq.getOrDefault((long) req.code, 0);
        rsp.speed = od().optInt("heartbeatSec", 30);
        return MessageNano.toByteArray(rsp);
    }

    static byte[] uidList(StubServer.Call call) throws StubServer.StubError {
        UidListRequest req = parse(new UidListRequest(), call.body);
        List<Long> list = members(req.roomId);
        int pageSize = od().optInt("pageSize", 20);
        int from = Math.min(list.size(), (Math.max(1, req.page) - 1) * pageSize);
        List<Long> page = list.subList(from, Math.min(list.size(), from + pageSize));
        UidListResponse rsp = new UidListResponse();
        rsp.uids = new long[page.size()];
        for (int i = 0; i < rsp.uids.length; i++) {
            rsp.uids[i] = page.get(i);
        }
        rsp.page = req.page;
        rsp.pageSize = pageSize;
        rsp.memberCount = list.size();
        rsp.seq = memberSeq.getOrDefault((long) req.roomId, 0);
        rsp.refreshIntervalSec = od().optInt("heartbeatSec", 30);
        return MessageNano.toByteArray(rsp);
    }

    /** Refuses a request about a room uin is not in. */
    public static void member(long roomId, long uin) throws StubServer.StubError {
        if (!members(roomId).contains(uin)) {
            throw new StubServer.StubError(10002, "not in room " + roomId);
        }
    }

    /** A JSON object of the given keys and values. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static byte[] newAuthKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    // ---- plumbing ----

    public static <T extends MessageNano> T parse(T message, byte[] body) throws StubServer.StubError {
        try {
            return MessageNano.mergeFrom(message, body);
        } catch (IOException e) {
            throw new StubServer.StubError(10000, "bad request: " + e.getMessage());
        }
    }

    static long parseUin(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
