/*
 * Stand-in for the program's backend (WNS access servers with the business commands behind them,
 * the CS proxy, the sign-in service's ticket check, the dating part's CGIs and HTTP endpoints).
 * Not part of the program: started on 127.0.0.1 by the start runner and by the tests that need it.
 * Replies are computed from the request, the seed data (seed.json beside this folder) and the state
 * earlier requests left. One handler a command, grouped one file a part, registered by command.
 */
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Answers one business command. The body is the request's business bytes; the return value is the reply's. */
    public interface WnsHandler {
        byte[] handle(Call call) throws StubError;
    }

    /** Answers one CS-proxy command (cmd, subcmd). The body is the decrypted request data; the return value the reply data. */
    public interface CsHandler {
        byte[] handle(Call call) throws StubError;
    }

    /** One request as it reached the server. */
    public static final class Call {
        public final long uin;
        public final String cmd;
        public final int csCmd;
        public final int csSubCmd;
        public final byte[] body;

        public Call(long uin, String cmd, int csCmd, int csSubCmd, byte[] body) {
            this.uin = uin;
            this.cmd = cmd;
            this.csCmd = csCmd;
            this.csSubCmd = csSubCmd;
            this.body = body;
        }
    }

    /** A refused request: the code the client reads as the command's error. */
    public static final class StubError extends Exception {
        public final int code;

        public StubError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final InetAddress HOST = InetAddress.getLoopbackAddress();
    private static StubServer running;

    public final Seed seed;
    public final Map<String, WnsHandler> wns = new ConcurrentHashMap<String, WnsHandler>();
    public final Map<Integer, CsHandler> cs = new ConcurrentHashMap<Integer, CsHandler>();
    /** The dating part's CS-channel commands by number ("QIQIODRoom.1001" is 1001); Call.uin is the signed-in dating user. */
    public final Map<Integer, WnsHandler> od = new ConcurrentHashMap<Integer, WnsHandler>();
    /** Every request that reached the server, in order (the logged view of its traffic). */
    public final List<Call> received = new CopyOnWriteArrayList<Call>();
    public final HttpServer http;
    /** The CS proxy st_key of each uin: the ticket swap that hands a key out puts it here, the CS proxy reads it. */
    public final Map<Long, byte[]> csKeys = new ConcurrentHashMap<Long, byte[]>();
    private final CsProxy csProxy;
    private final WnsAccess wnsAccess;

    private StubServer(Seed seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress(HOST, Integer.getInteger("stub.http.port", 0)), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> { // a path no part serves: logged, answered 404
            received.add(new Call(0, "http" + exchange.getRequestURI(), 0, 0, new byte[0]));
            log("http " + exchange.getRequestURI() + ": no handler, 404");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        csProxy = new CsProxy(this);
        wnsAccess = new WnsAccess(this);
    }

    /** Starts the server (once a process) on 127.0.0.1, at the ports the settings name (0: any free port). */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer(Seed.load());
            server.registerParts();
            server.http.start();
            server.csProxy.start();
            server.wnsAccess.start();
            running = server;
        }
        return running;
    }

    public static StubServer get() {
        return running;
    }

    /** Each part registers its handlers here. */
    private void registerParts() {
        HallPart.register(this);
        LiveRoomPart.register(this);
        GiftPart.register(this);
        SettingsPart.register(this);
        OdPart.register(this);
        OdRoomPart.register(this);
        OdGiftPart.register(this);
        PaySwitchPart.register(this);
        OdReportPart.register(this);
    }

    public void wns(String cmd, WnsHandler handler) {
        wns.put(cmd, handler);
    }

    public void cs(int cmd, int subCmd, CsHandler handler) {
        cs.put((cmd << 16) | (subCmd & 0xffff), handler);
    }

    /** Registers the dating part's handler of numeric command cmd (see OdPart: its CS channel and IM server). */
    public void od(int cmd, WnsHandler handler) {
        od.put(cmd, handler);
    }

    public void http(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The port of the CS proxy (setting stub.cs.port; 0: any free port). */
    public int csPort() {
        return csProxy.listener.getLocalPort();
    }

    /** Sends a push (e.g. 0x186/subCmd) to the connection the uin is logged in on; false when it is not online. */
    public boolean pushCs(long uin, int cmd, int subCmd, byte[] body) {
        return csProxy.push(uin, cmd, subCmd, body);
    }

    /** The port of the WNS access server (setting stub.wns.port; 0: any free port): the client's accPort config. */
    public int wnsPort() {
        return wnsAccess.listener.getLocalPort();
    }

    /**
     * Sends a WNS push (QmfDownstream with ServiceCmd cmd, BusiBuff data) to the session uin spoke on
     * last; false when it is not online. E.g. cmd "wns.push" with a JCE PUSHAPI.Push: each STMsg's
     * Data reaches the app's push receiver (LitePushReceiver reads it as a UniAttribute).
     */
    public boolean pushWns(long uin, String cmd, byte[] data) {
        return wnsAccess.push(uin, cmd, data);
    }

    /** The base URL of the server's HTTP side, e.g. http://127.0.0.1:port */
    public String httpBase() {
        return "http://" + HOST.getHostAddress() + ":" + httpPort();
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }
}
