/*
 * Keeps one main session and an optional slave session for the process and routes requests through
 * them. sendRequest sends at once when the main session is connected; otherwise it queues the
 * request and starts opening. connectMain creates the session and connects it on the handler
 * thread. The static callbacks onSessionOpened, onSessionClosed and onSessionError act only on the
 * current mainSession: they flush the queue, move to the next server, or fail the queue. Fields
 * are guarded by the instance lock, and queued requests are flushed or failed only after it is
 * released. Nested RequestCallback classes route login, push-registration, config and speed-test
 * replies to their owners.
 */
package com.tencent.wns.session;

import QMF_PROTOCAL.mobile_get_config_rsp;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.ResponseManager;
import com.tencent.wns.data.protocol.TransferRequest;
import com.tencent.wns.jce.LANRITIX.WnsCmdHeartBeat;
import com.tencent.wns.jce.LANRITIX.WnsSpeedTestIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.ServantHost;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.speedtest.SpeedTest;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理：主/从会话的打开、关闭与请求分发
 */
public final class SessionManager {
    private static final String TAG = "SessionManager";
    private static final SessionManager instance = new SessionManager();
    /**
     * Assigned when the singleton is built, so it exists once the class is initialized; connect
     * attempts and posted PacketTasks all run in order on this one thread.
     */
    public static Handler handler;

    public WnsSession mainSession;
    public WnsSession slaveSession;
    // 0 未打开, 1 打开中, 2 主会话, 3/4 从会话
    public int sessionType = 0;
    public long heartbeatUin;
    /**
     * Reset to 0 by message 10 on the handler thread and by every response.
     */
    public int idleCount;
    public WnsGlobal.RuntimeState runtimeState = WnsGlobal.RuntimeState.Foreground;
    /**
     * Last uin passed to openSession; connectMain's task and handleRetry use it, and so does any
     * request that carries uin 0.
     */
    private long uin;
    /**
     * Requests waiting for the main session. They are flushed in order on open, failed with 514
     * when no server is reached, and dropped without callbacks by goOffline.
     */
    private final List<Request> pending = new ArrayList<Request>();
    private final ResponseManager responseManager = new ResponseManager();

    private SessionManager() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    idleCount = 0;
                }
            }
        };
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized boolean isSessionOpen() {
        return mainSession != null && mainSession.isConnected();
    }

    public synchronized void openSession(long uin) {
        // Stored even when the call returns early; the connect task reads this field when it runs,
        // so it uses the newest uin.
        this.uin = uin;
        // Already opening (type 1) or connected: nothing to do, and queued requests wait for that
        // session.
        if (sessionType == 1 || isSessionOpen()) {
            return;
        }
        ServerProfile[] servers = MutiServerManager.getInstance().getServers(false);
        // With no server, sessionType stays as it was and requests already in pending stay queued.
        if (servers == null || servers.length == 0) {
            WnsLogger.error(TAG, "openSession: no server");
            return;
        }
        // Marked as opening before connecting, so concurrent calls return early at the check
        // above.
        sessionType = 1;
        connectMain(servers);
    }

    /**
     * 用列表里第一个可用的服务器建主会话;没有可用的返回 false
     */
    private boolean connectMain(ServerProfile[] servers) {
        ServerProfile first = null;
        // The loop stops at the first non-null entry, so null slots are skipped: for [null, A, B]
        // it picks A. An empty or all-null array returns false.
        for (int i = 0; servers != null && i < servers.length && first == null; i++) {
            first = servers[i];
        }
        if (first == null) {
            return false;
        }
        final WnsSession session = new WnsSession();
        // Assigned before the connect is posted, so the callbacks, which compare against
        // mainSession, recognize this session; late callbacks from a replaced session are ignored.
        mainSession = session;
        final ServerProfile profile = first;
        // connect runs on the handler thread, outside the instance lock held by the callers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.connect(SessionManager.this.uin, profile, true)) {
                    // A false return from connect takes the same close path as a dropped
                    // connection, so while still opening the next server is tried.
                    onSessionError(session, 514);
                }
            }
        });
        return true;
    }

    public static void onSessionOpened(WnsSession session, int flags) {
        List<Request> list;
        synchronized (instance) {
            // A session that is no longer the main one, for example one replaced after a failure,
            // is ignored.
            if (session != instance.mainSession) {
                return;
            }
            instance.sessionType = 2;
            // The queue is copied and cleared under the lock, then sent after the lock is
            // released, in the order the requests were queued.
            list = new ArrayList<Request>(instance.pending);
            instance.pending.clear();
        }
        for (Request r : list) {
            session.sendRequest(r);
        }
    }

    /**
     * 打开中的主会话断开时换下一个服务器重连;都连不上时等待的请求以 514 失败
     */
    public static void onSessionClosed(WnsSession session, int flags) {
        List<Request> failed = null;
        // Closed before the lock is taken, whichever role the session had.
        session.close();
        synchronized (instance) {
            if (session == instance.mainSession) {
                instance.mainSession = null;
                // Only a session that is still opening moves on to the next server, and
                // getNextServers receives the failed profile and the close flags. If a server is
                // found, pending stays queued for the new session.
                if (instance.sessionType == 1
                        && instance.connectMain(MutiServerManager.getInstance().getNextServers(session.serverProfile, flags))) {
                    return;
                }
                // When an open main session closes or the servers run out, the state resets to 0
                // and every queued request fails.
                instance.sessionType = 0;
                failed = new ArrayList<Request>(instance.pending);
                instance.pending.clear();
            } else if (session == instance.slaveSession) {
                // Losing the slave leaves sessionType unchanged; closeSlaveSession is where it
                // gets lowered.
                instance.slaveSession = null;
            }
        }
        // Failures are reported after the lock is released, so callbacks that call back into this
        // class do not run under it.
        for (int i = 0; failed != null && i < failed.size(); i++) {
            failed.get(i).onFailure(514, "no server reachable");
        }
    }

    public static void onSessionError(WnsSession session, int reason) {
        WnsLogger.warn(TAG, "session error " + reason);
        // The reason is passed on as the flags of onSessionClosed, which hands it to
        // getNextServers.
        session.closeWithCode(reason);
        onSessionClosed(session, reason);
    }

    public synchronized boolean sendRequest(Request request) {
        if (request == null) {
            return false;
        }
        if (isSessionOpen()) {
            // When connected, the session's own result is returned.
            return mainSession.sendRequest(request);
        }
        // Otherwise the request is queued, and true means queued, not sent. A request with uin 0
        // falls back to the last uin given to openSession.
        pending.add(request);
        openSession(request.getUin() != 0 ? request.getUin() : uin);
        return true;
    }

    public static void postTask(PacketTask task, int type) {
        // Every task runs on the handler thread in posting order, which keeps the parts of one
        // response in sequence.
        handler.post(task);
    }

    public static void resendRequest(Request request) {
        instance.sendRequest(request);
    }

    /**
     * 回包交给 ResponseManager:WnsCode 非 0 时走请求的失败路径,否则解压后交给请求
     */
    public static void onResponse(Request request, int code) {
        synchronized (instance) {
            // Any response resets the idle counter.
            instance.idleCount = 0;
        }
        // Dispatch happens outside the lock.
        instance.responseManager.dispatchResponse(request);
    }

    public static void handleRetry() {
        synchronized (instance) {
            // Closing with 516 goes through onSessionClosed: while still opening it moves to the
            // next server; otherwise pending requests fail. The lock is reentrant, so the nested
            // synchronized calls do not block.
            if (instance.mainSession != null) {
                onSessionError(instance.mainSession, 516);
            }
            // If a next server was found above, sessionType is 1 and this returns at once;
            // otherwise a fresh open starts with the stored uin.
            instance.openSession(instance.uin);
        }
    }

    public void sendTransfer(long uin, byte[] busiData, String command, boolean tlv, boolean needCompress,
            int timeout, RetryInfo retryInfo, int priority, RequestCallback callback) {
        // This overload uses mode 0 and tokenType 0.
        sendTransfer(uin, busiData, command, tlv, needCompress, 0, timeout, retryInfo, priority, 0, callback);
    }

    public void sendTransfer(long uin, byte[] busiData, String command, boolean tlv, boolean needCompress,
            int mode, int timeout, RetryInfo retryInfo, int priority, int tokenType, RequestCallback callback) {
        TransferRequest request = new TransferRequest(uin, busiData, command, tlv, false, mode,
                timeout, retryInfo, callback);
        // Narrowed to a byte, so values outside -128..127 wrap; for example, 200 becomes -56.
        request.priority = (byte) priority;
        request.tokenType = tokenType;
        sendRequest(request);
    }

    public synchronized void prepareHeartbeat() {
        // A main session that exists but is not connected is closed with 515; if it was still
        // opening, this moves it on to the next server.
        if (mainSession != null && !mainSession.isConnected()) {
            onSessionError(mainSession, 515);
        }
    }

    public void sendHeartBeat(long uin, WnsSession session, int reason, boolean needResponse, byte type) {
        // Without a session nothing is sent; the call only starts opening one for the uin.
        if (session == null) {
            openSession(uin);
            return;
        }
        // The timestamp is Unix time in seconds, cast to int.
        WnsCmdHeartBeat hb = new WnsCmdHeartBeat(null, (int) (System.currentTimeMillis() / 1000L), null, null,
                (byte) 0, type);
        // The timeout comes from config key RequestTimeout, defaulting to 60000 and cast to int;
        // no callback is attached.
        TransferRequest request = new TransferRequest(uin, WupTool.encode(hb), "wns.heartbeat", true,
                false, 0, (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L), null, null);
        request.priority = 1;
        // Sent straight on the given session, bypassing the pending queue and the connected check
        // in sendRequest.
        session.sendRequest(request);
    }

    public synchronized void closeSlaveSession() {
        if (slaveSession != null) {
            slaveSession.close();
            slaveSession = null;
        }
        // Only the slave types 3 and 4 are lowered, to 2 when a main session remains and to 0
        // otherwise; an opening state (1) is left alone.
        if (sessionType > 2) {
            sessionType = mainSession != null ? 2 : 0;
        }
    }

    public synchronized void goOffline(long uin, boolean tellServer) {
        closeSlaveSession();
        if (mainSession != null) {
            mainSession.close();
            mainSession = null;
        }
        sessionType = 0;
        // Queued requests are discarded without onFailure being called.
        pending.clear();
    }

    public void logout(long uin, boolean tellServer) {
        goOffline(uin, tellServer);
    }

    public void notifyErrorWithUrl(int code, String msg, String url) {
        WnsLogger.error(TAG, "server error " + code + ": " + msg + " " + url);
    }
    public static final class B2LoginCallback implements RequestCallback {
        private final SessionManager manager;

        public B2LoginCallback(SessionManager manager) {
            this.manager = manager;
        }

        @Override
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            // Errors arrive here with a null result, so a B2 ticket is saved only when a result is
            // present; that result is cast to RecordInfo.
            if (result != null) {
                PushCacheDb.saveB2Ticket(uin, (RecordInfo) result);
            }
            // The servant is fetched through the static ServantHost.instance, not looked up by
            // uin.
            AbstractBizServant servant = ServantHost.instance.getServant();
            if (servant != null) {
                servant.onB2LoginResult(resultCode);
            }
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            // Errors reuse onResult, with errCode as the result code and no result.
            onResult(uin, errCode, null, false);
        }
    }

    public static final class RegPushCallback implements RequestCallback {
        private final SessionManager manager;
        private final Request request;

        public RegPushCallback(SessionManager manager, Request request) {
            this.manager = manager;
            this.request = request;
        }

        @Override
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            AbstractBizServant servant = ServantHost.instance.getServant();
            if (servant != null) {
                // The request given at construction is handed back, so the servant can tell which
                // registration finished.
                servant.onRegPushResult(resultCode, request);
            }
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            onResult(uin, errCode, null, false);
        }
    }

    public static final class GuestConfigCallback implements RequestCallback {
        private final SessionManager manager;

        public GuestConfigCallback(SessionManager manager) {
            this.manager = manager;
        }

        @Override
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            // Results of any other type are ignored; cookies, flag and configs go to
            // ConfigManager.
            if (result instanceof mobile_get_config_rsp) {
                mobile_get_config_rsp rsp = (mobile_get_config_rsp) result;
                ConfigManager.getInstance().onUpdateCfg(rsp.cookies, rsp.flag, rsp.configs);
            }
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            // Errors are only logged, and the config stays as it was.
            WnsLogger.warn(TAG, "guest config failed " + errCode);
        }
    }

    /**
     * 测速 IP 列表回包:开始测速并上报;失败记为未完成
     */
    public static final class SpeedTestIpCallback implements RequestCallback {
        /**
         * Carried unchanged into reportTestResults.
         */
        private final byte apn;

        public SpeedTestIpCallback(byte apn) {
            this.apn = apn;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            if (result instanceof ArrayList) {
                SpeedTest.getInstance().reportTestResults(uin, apn, (ArrayList<WnsSpeedTestIpInfo>) result);
            } else {
                SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.NotDone);
            }
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            // An error counts as not done, the same as a non-list result.
            SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.NotDone);
        }
    }

    /**
     * 测速结果上报的回包
     */
    public static final class SpeedTestReportCallback implements RequestCallback {
        @Override
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            // Any reply, whatever its resultCode, marks the task done; only onError marks it not
            // done.
            SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.Done);
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            SpeedTest.getInstance().setTaskState(SpeedTest.TaskState.NotDone);
        }
    }
}
