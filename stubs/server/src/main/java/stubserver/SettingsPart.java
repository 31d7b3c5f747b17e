/*
 * The account and settings part of the server stand-in: the user profile commands (0x17b_0x5
 * batch query, 0x17b_0x6 nickname, 0x17b_0x7 avatar; over WNS and over the CS proxy as 379/5, 379/6),
 * account deletion (0x4013_0x6), the real-time error reports (0x4101_0x1, kept), and over HTTP the update check (and its download report), the
 * package, the log upload, the dating part's photo upload and the avatars (the uploaded picture); and the report server (ReportSender's
 * socket: 0xf1, 0, big-endian length, a nano ReportRequest; on the same framing the live program's ReportManager sends
 * a micro BoboDataReporter.ReportData).
 */
package stubserver;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.hy.common.report.BoboDataReporter;
import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.pb.ColorLog;
import com.tencent.qt.framework.util.IOUtils;

import org.json.JSONObject;

import report.proto.ReportRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SettingsPart {
    /** Nicknames set by 0x17b_0x6, by uin. */
    public static final Map<Long, String> nicknames = new ConcurrentHashMap<Long, String>();
    /** Avatar versions set by 0x17b_0x7 (the upload time in seconds), by uin. */
    public static final Map<Long, Long> avatars = new ConcurrentHashMap<Long, Long>();
    /** The pictures uploaded by 0x17b_0x7, by the uin as text (the head key the profile query answers). */
    public static final Map<String, byte[]> avatarPictures = new ConcurrentHashMap<String, byte[]>();
    /** Accounts deleted by 0x4013_0x6: their seed profile is gone, a new sign-in starts fresh. */
    public static final Set<Long> deleted = ConcurrentHashMap.newKeySet();
    /** The update server's reports (query mode 7: a finished download), as they arrived. */
    public static final List<String> updateReports = new CopyOnWriteArrayList<String>();
    /** Every log upload the endpoint kept (the multipart body as it arrived). */
    public static final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();
    /** The dating part's uploaded pictures (avatars and photo wall), by the file id the upload answered. */
    public static final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
    /** The reports that reached the report server, as they arrived. */
    public static final List<ReportRequest> reports = new CopyOnWriteArrayList<ReportRequest>();
    /** The real-time error reports (WNS 0x4101_0x1, a UlsProxyMessage of uri 104 from UlsErrorReport), as they arrived. */
    public static final List<ColorLog.UlsProxyMessage> errorReports = new CopyOnWriteArrayList<ColorLog.UlsProxyMessage>();
    /** The live program's report items (ReportManager's ReportData on the report server's socket), by the uid they were sent with. */
    public static final Map<String, List<BoboDataReporter.ReportItem>> liveReports = new ConcurrentHashMap<String, List<BoboDataReporter.ReportItem>>();
    private static ServerSocket reportServer;

    /** The report server's port (setting stub.report.port; 0: any free port): the client's setting report.server is 127.0.0.1:this. */
    public static int reportPort() {
        return reportServer.getLocalPort();
    }

    static void register(final StubServer s) {
        s.wns("huayang.commproxy.noauth.0x17b_0x5", call -> query(s, call.body));
        s.cs(379, 5, call -> query(s, call.body));
        s.wns("huayang.commproxy.noauth.0x17b_0x6", call -> nickname(call));
        s.cs(379, 6, call -> nickname(call));
        s.wns("huayang.commproxy.noauth.0x17b_0x7", call -> {
            if (call.body.length <= 4) {
                throw new StubServer.StubError(1, "no image");
            }
            avatars.put(call.uin, System.currentTimeMillis() / 1000);
            avatarPictures.put(String.valueOf(call.uin), java.util.Arrays.copyOfRange(call.body, 4, call.body.length)); // less the length
            return new byte[] {0};
        });
        s.wns("huayang.commproxy.noauth.0x4013_0x6", call -> {
            deleted.add(call.uin);
            nicknames.remove(call.uin);
            avatars.remove(call.uin);
            avatarPictures.remove(String.valueOf(call.uin));
            return new byte[0];
        });
        s.wns("huayang.commproxy.noauth.0x4101_0x1", call -> {
            ColorLog.UlsProxyMessage report = new ColorLog.UlsProxyMessage();
            LiveRoomPart.parse(report, call.body);
            errorReports.add(report);
            StubServer.log("error report kept: attr " + report.uls_monitor_req.attr_id.get() + ", " + report.uls_monitor_req.log_content.get().toStringUtf8());
            ColorLog.UlsProxyMessage rsp = new ColorLog.UlsProxyMessage(); // the same uri and uin, an (empty) uls_monitor_resp
            rsp.uri.set(report.uri.get());
            rsp.uin.set(report.uin.get());
            rsp.uls_monitor_resp.set(new ColorLog.UlsAndMonitorResp());
            return rsp.toByteArray();
        });
        s.http("/queryversionupdate", exchange -> updateCheck(s, exchange));
        s.http("/update/", exchange -> {
            JSONObject update = s.seed.data.optJSONObject("update");
            byte[] apk = new byte[update.optInt("packageSize")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            reply(exchange, 200, apk);
        });
        s.http("/cgi-bin/uploadfile", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            uploads.add(body);
            StubServer.log("log upload kept, " + body.length + " bytes");
            reply(exchange, 200, new byte[0]);
        });
        s.http("/cgi-bin/love/image", exchange -> photoUpload(exchange));
        s.http("/bobo_logopicupload_head/", exchange -> avatar(exchange));
        try {
            reportServer = new ServerSocket(Integer.getInteger("stub.report.port", 0), 50, StubServer.HOST);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread reporting = new Thread(() -> {
            while (true) {
                try {
                    Socket client = reportServer.accept();
                    // each sender is read on its own thread: one that connects and sends nothing (a failed send) holds up no other
                    Thread reader = new Thread(() -> {
                        try (Socket connection = client) {
                            report(new DataInputStream(connection.getInputStream()));
                        } catch (IOException e) {
                            StubServer.log("report not read: " + e);
                        }
                    }, "stub-report");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    StubServer.log("report not accepted: " + e);
                }
            }
        }, "stub-reports");
        reporting.setDaemon(true);
        reporting.start();
    }

    /** [0xf1][0][int length][ReportRequest or ReportData] -> kept; other framing is logged and dropped. */
    private static void report(DataInputStream in) throws IOException {
        if (in.read() != 0xf1 || in.read() != 0) {
            StubServer.log("report with an unknown header dropped");
            return;
        }
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        if (liveReport(body)) {
            BoboDataReporter.ReportData data = new BoboDataReporter.ReportData().mergeFrom(body);
            liveReports.computeIfAbsent(data.string_uid.get(), k -> new CopyOnWriteArrayList<BoboDataReporter.ReportItem>())
                    .addAll(data.list_reportItem.get());
            StubServer.log("live report kept from " + data.string_uid.get() + ", " + data.list_reportItem.size() + " item(s)");
            return;
        }
        ReportRequest request = MessageNano.mergeFrom(new ReportRequest(), body);
        reports.add(request);
        StubServer.log("report kept from " + request.source + ", " + request.envelopes.length + " event(s)");
    }

    /** A ReportData: its field 6 (terminalType, always set) is a varint; a ReportRequest's field 6 is a string. */
    private static boolean liveReport(byte[] body) throws IOException {
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(body);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == 48) {
                return true;
            }
            in.skipField(tag);
        }
        return false;
    }

    /**
     * The photo upload (multipart type, uid, appid, user_sig, image) -> {"errCode":0,"data":{"fileId":
     * "<uid>-<the picture's hash>"}}, the picture kept under that id; without a uid or picture errCode 1.
     */
    private static void photoUpload(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new HashMap<String, String>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : boundary.find() ? body.split(Pattern.quote("--" + boundary.group(1))) : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2)); // less the CRLF before the boundary
            }
        }
        String uid = parts.get("uid");
        String image = parts.get("image");
        String answer;
        if (uid == null || uid.isEmpty() || image == null || image.isEmpty()) {
            answer = "{\"errCode\":1,\"message\":\"no uid or image\"}";
        } else {
            byte[] picture = image.getBytes(StandardCharsets.ISO_8859_1);
            String fileId = uid + "-" + Integer.toHexString(java.util.Arrays.hashCode(picture));
            photos.put(fileId, picture);
            StubServer.log("photo kept: " + fileId + ", " + picture.length + " bytes, type " + parts.get("type"));
            answer = "{\"errCode\":0,\"data\":{\"fileId\":\"" + fileId + "\"}}";
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /bobo_logopicupload_head/<head key>/<size>: the picture the user uploaded, else a plain square (as HallPart's /img/). */
    private static void avatar(HttpExchange exchange) throws IOException {
        byte[] picture = avatarPictures.get(exchange.getRequestURI().getPath().split("/")[2]);
        if (picture == null) {
            HallPart.picture(exchange);
            return;
        }
        reply(exchange, 200, picture);
    }

    /** The account's nickname: the one it set, none after deletion (a fresh account), else the seed's. */
    static String nickname(long uin, JSONObject seedUser) {
        if (nicknames.containsKey(uin)) {
            return nicknames.get(uin);
        }
        return deleted.contains(uin) || seedUser == null ? "" : seedUser.optString("nick");
    }

    /** [int requestId][n][n x int uin][5][types][0] -> [0][int time][n][uin, kv count, (type, u16 len, value)...] */
    private static byte[] query(StubServer s, byte[] body) throws StubServer.StubError {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            IOUtils.readInt(in);
            int count = in.read();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            IOUtils.writeInt(out, System.currentTimeMillis() / 1000, true);
            ByteArrayOutputStream users = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                long uin = IOUtils.readInt(in);
                String nick = nickname(uin, s.seed.find("users", "uin", uin));
                Long avatar = avatars.get(uin);
                IOUtils.writeInt(users, uin, true);
                users.write(3);
                value(users, 1, nick.getBytes(StandardCharsets.UTF_8));
                value(users, 200, String.valueOf(uin).getBytes(StandardCharsets.UTF_8));
                ByteArrayOutputStream time = new ByteArrayOutputStream();
                IOUtils.writeInt(time, avatar == null ? 0 : avatar, true);
                value(users, 9, time.toByteArray());
            }
            out.write(count);
            out.write(users.toByteArray());
            return out.toByteArray();
        } catch (IOException e) {
            throw new StubServer.StubError(1, "bad query");
        }
    }

    private static void value(OutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        IOUtils.writeWLenData(out, value, true);
    }

    /** [1][1][u16 len][utf-8 name] -> [0]; the name is kept for the uin. */
    private static byte[] nickname(StubServer.Call call) throws StubServer.StubError {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(call.body);
            in.read();
            KernelValue name = KernelValue.read(in);
            if (name.type != 1 || name.length() == 0) {
                return new byte[] {1};
            }
            nicknames.put(call.uin, name.toString());
            return new byte[] {0};
        } catch (IOException e) {
            throw new StubServer.StubError(1, "bad nickname");
        }
    }

    /**
     * A download report (query mode 7) is kept and answered 200.
     * The version query (XML with the client's version) -> [u16 head length 2][XML]: code 1 with
     * the seed's newer version and its package URL here, or code 0 when the client has it already.
     */
    private static void updateCheck(StubServer s, HttpExchange exchange) throws IOException {
        String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (request.contains("<mode>7</mode>")) {
            updateReports.add(request);
            StubServer.log("update report kept");
            reply(exchange, 200, new byte[0]);
            return;
        }
        Matcher version = Pattern.compile("<version>(\\d+)</version>").matcher(request);
        JSONObject update = s.seed.data.optJSONObject("update");
        boolean newer = version.find() && update.optInt("versionCode") > Integer.parseInt(version.group(1));
        String xml = "<response><code>" + (newer ? 1 : 0) + "</code>" + (newer
                ? "<strategy>" + update.optInt("strategy") + "</strategy><features>" + update.optString("features")
                + "</features><url>" + s.httpBase() + "/update/huayang.apk</url><coreversion>" + update.optString("version")
                + "</coreversion><pubno>" + update.optInt("versionCode") + "</pubno>" : "") + "</response>";
        byte[] text = xml.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[text.length + 2];
        body[1] = 2;
        System.arraycopy(text, 0, body, 2, text.length);
        exchange.getResponseHeaders().add("Content-Encoding", "none");
        reply(exchange, 200, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
