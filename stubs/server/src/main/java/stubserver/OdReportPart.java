/*
 * The dating part's report and log servers of the server stand-in (over HTTP, reached through the
 * setting http.access.base):
 * - POST /cgi-bin/love/report?type=1: DataReporter's JSON report, the form field jsonString ->
 *   kept by the user it names (qquin, the live program's uin), {"errCode":0}; a body with no JSON
 *   report answers errCode 1.
 * - GET /cgi-bin/querytask?targetId=..: FileLogger's question for a log upload task -> the seed's
 *   odLogTasks of that target not yet uploaded (an upload to /cgi-bin/uploadfile, SettingsPart,
 *   that names the task's taskUuid), each asking for the logs of its last "hours" hours up to the
 *   next hour (yyyyMMddHHmmss, the server's clock).
 * - POST /report/report_vm?monitors=[id]&t=.. (its own host, through the host's HTTP proxy):
 *   MonitorReporter's monitor report -> its monitor ids kept, an empty 200.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OdReportPart {
    /** The dating part's JSON reports, by the live program's uin they name (qquin), as they arrived. */
    public static final Map<Long, List<JSONObject>> reports = new ConcurrentHashMap<Long, List<JSONObject>>();
    /** MonitorReporter's reports: the monitor ids each named, as they arrived. */
    public static final List<String> monitors = new CopyOnWriteArrayList<String>();

    static void register(final StubServer s) {
        s.http("/cgi-bin/love/report", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Matcher field = Pattern.compile("(?:^|&)jsonString=([^&]*)").matcher(form);
            JSONObject report = null;
            try {
                report = field.find() ? new JSONObject(URLDecoder.decode(field.group(1), "UTF-8")) : null;
            } catch (JSONException e) {
                StubServer.log("report not read: " + e.getMessage());
            }
            long uin = report == null ? 0 : report.optLong("qquin");
            s.received.add(new StubServer.Call(uin, "http/cgi-bin/love/report", 0, 0, form.getBytes(StandardCharsets.UTF_8)));
            if (report != null) {
                reports.computeIfAbsent(uin, k -> new CopyOnWriteArrayList<JSONObject>()).add(report);
                StubServer.log("od report kept from " + uin + ": " + report.optString("action"));
            }
            reply(exchange, OdPart.obj("errCode", report == null ? 1 : 0));
        });
        s.http("/cgi-bin/querytask", exchange -> {
            Matcher target = Pattern.compile("targetId=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            long targetId = target.find() ? Long.parseLong(target.group(1)) : 0;
            s.received.add(new StubServer.Call(targetId, "http/cgi-bin/querytask", 0, 0, new byte[0]));
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
            JSONArray tasks = new JSONArray();
            JSONArray seeded = s.seed.list("odLogTasks");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject task = seeded.optJSONObject(i);
                String uuid = task.optString("taskUuid");
                if (task.optLong("targetId") != targetId || uploaded(uuid)) {
                    continue;
                }
                long now = System.currentTimeMillis();
                tasks.put(OdPart.obj("taskUuid", uuid, "data", OdPart.obj(
                        "startDate", format.format(new Date(now - task.optInt("hours", 1) * 3600000L)) + "0000",
                        "endDate", format.format(new Date(now + 3600000L)) + "0000")));
            }
            reply(exchange, OdPart.obj("retcode", 0, "result", OdPart.obj("tasks", tasks)));
        });
        s.http("/report/report_vm", exchange -> {
            Matcher monitor = Pattern.compile("monitors=\\[([^\\]]*)\\]").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            String ids = monitor.find() ? monitor.group(1) : "";
            s.received.add(new StubServer.Call(0, "http/report/report_vm", 0, 0, ids.getBytes(StandardCharsets.UTF_8)));
            monitors.add(ids);
            StubServer.log("monitor report kept: " + ids);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    /** Whether a log upload that names the task's uuid was kept. */
    static boolean uploaded(String uuid) {
        for (byte[] upload : SettingsPart.uploads) {
            if (new String(upload, StandardCharsets.ISO_8859_1).contains("\r\n\r\n" + uuid + "\r\n")) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
