/*
 * Runs one client session over a TCP or guarded HTTP connection. It opens the connection and sends
 * a handshake once connected. It queues requests and cuts received bytes into packets for the
 * request manager. Calls such as connect, sendRequest and isIdle post numbered messages to the
 * connection, which hands them back to process: 1 connects, 2 sends a request, 3 sweeps timed-out
 * requests and 4 disconnects. Received bytes go through onRecv into the WupBuffer, and each whole
 * frame reaches packetCallback, where TLV bodies are decrypted, optionally unzipped and posted to
 * SessionManager as PacketTask objects. The state field goes to 1 in connect, then to 2 or back to
 * 0 when the handshake callback or an error settles, and those outcomes are reported to
 * SessionManager.
 */
package com.tencent.wns.session;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiHelper;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigObserver;
import com.tencent.wns.config.Operator;
import com.tencent.wns.config.ServerAddress;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.RequestManager;
import com.tencent.wns.data.protocol.SessionCallback;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.network.Connection;
import com.tencent.wns.network.ConnectionCallback;
import com.tencent.wns.network.GuardedConnection;
import com.tencent.wns.network.HostResolver;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.BufferUtil;
import com.tencent.wns.util.Packet;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.Compressor;

import java.util.regex.PatternSyntaxException;

public final class WnsSession implements ConnectionCallback, MessageProcessor {
    /**
     * Transport chosen by protocol in connect: TcpConnection for protocol 1, GuardedConnection for
     * protocol 2. It is null until connect and again after close, and while it is null postMessage
     * refuses every message.
     */
    Connection connection = null;
    /**
     * Profile the current connection was built for. connect compares its protocol with a new
     * profile's protocol to decide whether the transport can be reused.
     */
    ServerProfile serverProfile = null;
    /**
     * Filled only by the handshake callback when the server names a different address;
     * setConnected(1) then tells SessionManager that a redirect is pending.
     */
    ServerProfile redirectProfile = null;
    /**
     * Sent in the handshake request; connect forces it to false for server types 7, 8 and 9,
     * whatever the caller passed.
     */
    private boolean isLongLink = true;
    long lastRequestTime;
    RequestManager requestManager = null;
    private WupBuffer tlvParser = null;
    /**
     * Account id given to connect; it goes into the handshake request and into both reports this
     * class builds.
     */
    long uin = 0;
    /**
     * Read timeouts since data last arrived. Both packet callbacks reset it to zero, and
     * checkTimeoutThreshold compares it with the TimeoutRetryThreshold setting.
     */
    int readTimeoutCount = 0;
    private long connectStartTime = 0;
    /**
     * 0 is not connected, 1 means a connect was posted and the handshake is pending, 2 means the
     * handshake finished; canAcceptRequests, onError and onSendEnd branch on it.
     */
    private int state = 0;
    /**
     * Id taken from WifiAuthChecker.nextId at construction; it is stamped on each sent request and
     * prefixed to log lines.
     */
    int sessionNo = 0;
    /**
     * Set by setConnected and setDisconnected; getSessionDuration subtracts connectStartTime from
     * it.
     */
    private long stateChangeTime = 0;
    /**
     * Milliseconds process spent before starting the socket connect, which in practice is host
     * resolution for the two named gateway hosts.
     */
    long connectCostTime = 0;
    boolean isFlagSet;
    /**
     * True when the handshake response's cross_opr field is 1.
     */
    boolean crossOperator = false;
    /**
     * Receives frames cut by the WupBuffer. Normal packets go straight to
     * RequestManager.onReceive, TLV bodies are decrypted and unpacked here, and onCommand turns an
     * early sequence number into a timeout extension. When onPacket returns false, onRecv throws a
     * 517 socket exception and the link is dropped.
     */
    private PacketHandler packetCallback = new PacketHandler() {
        @Override
        public boolean onData(byte[] data) {
            // Any received data shows the link is alive, so the read-timeout streak starts again.
            WnsSession.this.readTimeoutCount = 0;
            RequestManager rm = WnsSession.this.requestManager;
            return rm.onReceive(data);
        }

        @Override
        public boolean onPacket(boolean isZipped, boolean isFin, int unCompressLen, byte[] compressed) {
            WnsSession.this.readTimeoutCount = 0;
            RequestManager rm = WnsSession.this.requestManager;
            // The request is looked up by the id held in the RequestManager's packet parser. A
            // miss returns false, which onRecv turns into a 517 disconnect.
            Request req = rm.requestMap.get(rm.packetParser.version);
            if (req == null) {
                WnsLogger.error("RequestManager", "onTlvRecv request == null");
                return false;
            }
            // The frame flagged as last ends the response, so the request leaves requestMap here
            // and later frames with the same id miss the lookup.
            if (isFin) {
                rm.requestMap.remove(Integer.valueOf(rm.packetParser.version));
                req.finishTime = System.currentTimeMillis();
            }
            // Requests that expect no response have the body dropped, but the frame still counts
            // as accepted.
            if (req.needResponse) {
                // Adds 9 bytes on top of the body, the size of a zipped old-style TLV header; a
                // 100-byte body counts as 109 bytes.
                req.addResponseSize(compressed.length + 9);
                Packet pkt = rm.packetParser;
                // The cipher is rebuilt for each frame from the parser's encryption method and
                // timestamp.
                BaseCipher c = pkt.createCryptor(pkt.encryptMethod, pkt.timestamp);
                if (c == null) {
                    WnsLogger.error("RequestManager", "onTlvRecv createCryptor fail");
                    return false;
                }
                // Bodies are decrypted first and only then unzipped. Each failure removes the
                // request and fails it with its own code: 554 for decryption, 555 for inflation,
                // 556 for a length mismatch.
                byte[] decrypted = c.decrypt(compressed);
                if (decrypted == null) {
                    rm.requestMap.remove(Integer.valueOf(rm.packetParser.version));
                    req.setResult(Integer.valueOf(554));
                    req.onFailure(554, "onTlvRecv decrypt fail!");
                    return false;
                }
                PacketTask realdata;
                if (decrypted != null && isZipped) {
                    Compressor z2 = CompressionFactory.getCompressor(CompressionFactory.METHOD.ZIP);
                    if (z2 == null) {
                        WnsLogger.error("RequestManager", "onTlvRecv createCompression fail");
                        return false;
                    }
                    byte[] uncompressBuf = z2.decompress(decrypted);
                    if (uncompressBuf == null) {
                        rm.requestMap.remove(Integer.valueOf(rm.packetParser.version));
                        req.setResult(Integer.valueOf(555));
                        req.onFailure(555, "onTlvRecv decompress fail uncompressBuf = null!");
                        return false;
                    }
                    // The inflated size must equal the size announced in the frame header; a
                    // header saying 4096 with 4000 bytes inflated fails with 556.
                    if (unCompressLen != uncompressBuf.length) {
                        rm.requestMap.remove(Integer.valueOf(rm.packetParser.version));
                        req.setResult(Integer.valueOf(556));
                        req.onFailure(556, "onTlvRecv decompress fail uncompressLen[" + unCompressLen + "]  != uncompressBuf.length[" + uncompressBuf.length + "]");
                        return false;
                    }
                    realdata = new PacketTask(req, isFin, uncompressBuf);
                } else {
                    realdata = new PacketTask(req, isFin, decrypted);
                }
                req.responseTime = System.currentTimeMillis();
                SessionManager.getInstance();
                // The payload goes to SessionManager as a task instead of being handled inside the
                // receive loop.
                SessionManager.postTask(realdata, 1);
            }
            return true;
        }

        @Override
        public boolean onCommand(int seqNo) {
            // The parser calls this when an incomplete normal packet already shows its sequence
            // number; reason 530 lets onTimeOut stretch that request's deadline.
            return WnsSession.this.onTimeOut(seqNo, 530);
        }
    };
    /**
     * Hooks that RequestManager calls back into. Liveness is asked of the connection, a timed-out
     * request is simply resent through sendRequest, and a reconnect request takes the same path as
     * a socket error.
     */
    private SessionCallback requestCallback = new SessionCallback() {
        @Override
        public boolean isRequestAlive(int version) {
            // With no connection, every request counts as not alive.
            return WnsSession.this.connection != null ? WnsSession.this.connection.isSendDone(version) : false;
        }

        @Override
        public boolean onRequestTimeout(Request req) {
            return WnsSession.this.sendRequest(req);
        }

        @Override
        public int getSessionId() {
            return WnsSession.this.sessionNo;
        }

        @Override
        public void onReconnect(int errCode) {
            WnsSession.this.onError(errCode);
        }
    };

    /**
     * Decides the session outcome from the handshake response. Empty business data, or no
     * redirect, connects with flag 0. An undecodable response or a request error disconnects with
     * flag 2. A redirect to another IP stores redirectProfile and connects with flag 1.
     */
    private final class HandshakeCallback implements RequestCallback {
        private HandshakeCallback() {
        }

        @Override
        public void onResult(long uin, int cmdId, Object object, boolean blondFlag) {
            // A null result object leaves the state unchanged, so the session stays in state 1.
            if (object == null) {
                return;
            }
            QmfDownstream rspData = (QmfDownstream) object;
            if (rspData.BusiBuff == null || rspData.BusiBuff.length == 0) {
                WnsSession.this.setConnected(0);
                return;
            }
            // A null decode means the reply can't be used, and the session closes with flag 2.
            WnsCmdHandShakeRsp rsp = WupTool.decode(WnsCmdHandShakeRsp.class, rspData.BusiBuff);
            if (rsp == null) {
                WnsSession.this.setDisconnected(2);
                return;
            }
            // clientinfo is split on '/'. The first part is stored as the client IP for reports,
            // and the last part must parse as an integer operator id, which goes to the config
            // observer.
            if (rsp.clientinfo != null && rsp.clientinfo.length() > 0) {
                WnsSession session = WnsSession.this;
                String clientinfo = rsp.clientinfo;
                ConfigObserver observer = ConfigManager.getInstance().observerCache;
                if (observer != null) {
                    // A parsing failure leaves this block early without stopping the handshake;
                    // crossOperator and redirect handling below still run.
                    parseClientInfo: {
                        String[] parts;
                        try {
                            parts = clientinfo.split("/");
                        } catch (PatternSyntaxException e) {
                            break parseClientInfo;
                        }
                        if (parts != null && parts.length > 0) {
                            ReportManager.getInstance().clientIp = parts[0];
                            String operatorText = parts[parts.length - 1];
                            int operatorId;
                            try {
                                operatorId = Integer.parseInt(operatorText);
                            } catch (NumberFormatException e) {
                                // malformed operator id: skip the operator update
                                break parseClientInfo;
                            }
                            observer.updateOperator(operatorId);
                            // On non-Wi-Fi networks a mismatch report compares the server-side
                            // operator with the SIM and network providers; on Wi-Fi it is skipped.
                            if (!NetworkMonitor.isWifi()) {
                                byte operatorCode;
                                // Only server ids 3, 5 and 8 map to an operator code; any other id
                                // gives 0.
                                if (operatorId == 3) {
                                    operatorCode = Operator.CMCT.operatorCode();
                                } else if (operatorId == 5) {
                                    operatorCode = Operator.Unicom.operatorCode();
                                } else if (operatorId == 8) {
                                    operatorCode = Operator.CMCC.operatorCode();
                                } else {
                                    operatorCode = 0;
                                }
                                // Both provider indexes come from providerIndex, so each is 0 to
                                // 3.
                                int simIndex = WnsSession.providerIndex(NetworkMonitor.getSimProvider());
                                int networkIndex = WnsSession.providerIndex(NetworkMonitor.getNetworkProvider());
                                // one bit per mismatch between server side, sim and network operator
                                int mismatch = (operatorCode == simIndex ? 0 : 1) << 2 | (operatorCode == networkIndex ? 0 : 1) << 1
                                        | (simIndex == networkIndex ? 0 : 1);
                                String apnName = NetworkMonitor.getApnName();
                                ReportParams report = ReportManager.getInstance().newParams();
                                report.setValue(10, "wns.internal.netmatchinfo");
                                // Field 11 carries the three-bit mismatch. If the server code
                                // equals the SIM index but the network index differs, bits 1 and 0
                                // are set and the value is 3; if all three are equal it is 0.
                                report.setValue(11, Integer.valueOf(mismatch));
                                // Field 17 joins the operator code, the network type name and the
                                // APN with '|'.
                                report.setValue(17, (int) operatorCode + "|" + NetworkMonitor.getNetworkTypeName() + "|" + apnName);
                                report.setValue(9, Long.valueOf(session.uin));
                                ReportManager.getInstance().report(report);
                            }
                        }
                    }
                }
            }
            WnsSession.this.crossOperator = rsp.cross_opr == 1;
            WnsLogger.info("Session", String.format("[Session No:%d] ", WnsSession.this.sessionNo) + String.format("[S:%d] ", rspData.Seq) + "HandShake success [clientinfo = " + rsp.clientinfo + ",uprinciple = " + (int) rsp.uprinciple + ",cross_opr = " + (int) rsp.cross_opr + "]");
            // Only the first redirect entry is used, and the list is cleared afterwards. A
            // redirect to the IP already in use counts as a plain connect.
            if (rsp.redirect.size() > 0) {
                // parseAddress turns the entry into the IP and port used both for the comparison
                // and for redirectProfile.
                ServerAddress addr = ConfigObserver.parseAddress(rsp.redirect.get(0));
                rsp.redirect.clear();
                if (WnsSession.this.serverProfile.getServerIP().equals(addr.ip)) {
                    WnsSession.this.setConnected(0);
                    return;
                }
                WnsLogger.warn("Session", "HandShake need redirect ip = " + addr.ip + ", port = " + addr.port);
                // The redirect profile keeps the current proxy settings and protocol and gets
                // server type 2.
                WnsSession.this.redirectProfile = new ServerProfile(addr.ip, addr.port, WnsSession.this.serverProfile.getProxyIP(), WnsSession.this.serverProfile.getPorxyPort(), WnsSession.this.serverProfile.getProtocol(), 2);
                WnsSession.this.setConnected(1);
            } else {
                WnsSession.this.setConnected(0);
            }
        }

        @Override
        public void onError(long uin, int cmdId, String errMsg) {
            // Any handshake request error closes the session with flag 2, the same as an
            // undecodable response.
            WnsSession.this.setDisconnected(2);
        }

        @Override
        public void onPush(long uin, boolean blondFlag, byte[] busiBuff) {
        }
    }

    /**
     * Builds the request manager and the frame parser around the two callbacks; no connection
     * exists until connect runs.
     */
    public WnsSession() {
        this.connection = null;
        this.serverProfile = null;
        this.readTimeoutCount = 0;
        this.sessionNo = WifiAuthChecker.nextId();
        this.requestManager = new RequestManager(this.requestCallback);
        this.tlvParser = new WupBuffer(this.packetCallback);
        this.state = 0;
    }

    /**
     * Names the calling thread after the profile's protocol (1 TCP, 2 HTTP) and always returns
     * true.
     */
    @Override
    public boolean onStart() {
        if (this.serverProfile != null && this.serverProfile.getProtocol() == 1) {
            Thread.currentThread().setName("TcpSession");
        } else if (this.serverProfile != null && this.serverProfile.getProtocol() == 2) {
            Thread.currentThread().setName("HttpSession");
        }
        return true;
    }

    /**
     * Prepares the transport and posts message 1, so the socket connect itself runs in process. A
     * null profile or protocol 0 returns false; otherwise it returns true. A start failure on
     * first use is reported to SessionManager with 562, while on a protocol switch it is only
     * logged. A profile with the same protocol reuses the existing connection and only replaces
     * serverProfile.
     */
    public boolean connect(long uin, ServerProfile profile, boolean isLongLink) {
        if (profile == null || profile.getProtocol() == 0) {
            return false;
        }
        this.uin = uin;
        this.isLongLink = isLongLink;
        this.readTimeoutCount = 0;
        boolean openRet;
        if (this.serverProfile == null) {
            if (profile.getProtocol() == 1) {
                this.connection = new TcpConnection(this);
            } else if (profile.getProtocol() == 2) {
                this.connection = new GuardedConnection(this);
            }
            this.serverProfile = profile;
            openRet = false;
            try {
                openRet = this.connection.start();
            } catch (Throwable e) {
                WnsLogger.infoWithThrowable("Session", "connection start failed", e);
            }
            if (!openRet) {
                SessionManager.getInstance();
                SessionManager.onSessionError(this, 562);
            }
        } else if (this.serverProfile.getProtocol() != profile.getProtocol()) {
            if (this.connection != null) {
                this.connection.stop();
            }
            if (profile.getProtocol() == 1) {
                this.connection = new TcpConnection(this);
            } else if (profile.getProtocol() == 2) {
                this.connection = new GuardedConnection(this);
            }
            this.serverProfile = profile;
            try {
                if (this.connection != null) {
                    this.connection.start();
                }
            } catch (Throwable e2) {
                WnsLogger.infoWithThrowable("Session", "connection start failed", e2);
            }
        }
        this.serverProfile = profile;
        // Server types 7, 8 and 9 are always short links.
        if (this.serverProfile.getServerType() == 7 || this.serverProfile.getServerType() == 8 || this.serverProfile.getServerType() == 9) {
            this.isLongLink = false;
        }
        // State 1 makes canAcceptRequests refuse new work until the handshake settles.
        this.state = 1;
        postMessage(1, null);
        return true;
    }

    /**
     * Fails every tracked request with 515 but keeps the connection, unlike close.
     */
    public void forceTimeoutAll() {
        if (this.requestManager != null) {
            this.requestManager.removeHandshake();
            this.requestManager.failAllRequests(515, "forceAllTImeout");
        }
    }

    /**
     * Removes the handshake, fails the remaining requests with 515, then stops and forgets the
     * connection, after which postMessage returns false.
     */
    public void close() {
        if (this.requestManager != null) {
            this.requestManager.removeHandshake();
            this.requestManager.failAllRequests(515, "close session");
        }
        if (this.connection != null) {
            this.connection.stop();
            this.connection = null;
        }
    }

    /**
     * Same as close, except that pending requests fail with the reason the caller passes.
     */
    public void closeWithCode(int reason) {
        if (this.requestManager != null) {
            this.requestManager.removeHandshake();
            this.requestManager.failAllRequests(reason, "close session");
        }
        if (this.connection != null) {
            this.connection.stop();
            this.connection = null;
        }
    }

    /**
     * Returns true at once when nothing is in flight. Otherwise it posts message 3 so that process
     * sweeps timed-out requests, and the result only says whether that message was queued.
     */
    public boolean isIdle() {
        if (this.requestManager.requestMap.isEmpty()) {
            return true;
        }
        return postMessage(3, null);
    }

    /**
     * Parks the request in waitingRequests and posts message 2; process later takes it out and
     * encodes it. If the post fails, the request fails right away with 520. The connection is
     * woken either way.
     */
    public boolean sendRequest(Request req) {
        if (req == null) {
            WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "handleRequest request == null");
            return false;
        }
        WnsLogger.debug("Session", new StringBuilder(String.format("[Session No:%d] ", this.sessionNo)).append(String.format("[S:%d] ", req.seqNo)).append(String.format("[C:%s] ", req.getCommand())).append("handleRequest").toString());
        // lastRequestTime is updated before the post, even if the post then fails.
        this.lastRequestTime = System.currentTimeMillis();
        RequestManager requestManager = this.requestManager;
        if (req != null) {
            requestManager.waitingRequests.put(req.seqNo, req);
        }
        req.sessionNo = this.sessionNo;
        boolean ret = postMessage(2, req);
        if (!ret) {
            req.onFailure(520, "wns not ready");
        }
        if (this.connection != null) {
            this.connection.wakeUp();
        }
        return ret;
    }

    public boolean isRequestQueueEmpty() {
        return this.requestManager.requestMap.isEmpty();
    }

    public int getPendingRequestCount() {
        return this.requestManager.requestMap.size();
    }

    /**
     * Nothing is accepted while connecting. Once connected, only an empty requestMap allows more
     * work, so one outstanding request returns false. State 0 accepts.
     */
    public boolean canAcceptRequests() {
        switch (this.state) {
            case 1:
                return false;
            case 2:
                return this.requestManager.requestMap.size() == 0;
            default:
                return true;
        }
    }

    public boolean isConnected() {
        return this.state == 2;
    }

    /**
     * Milliseconds from the start of the socket connect in process to the most recent state
     * change.
     */
    public long getSessionDuration() {
        return this.stateChangeTime - this.connectStartTime;
    }

    /**
     * Flag 0 is a normal connect and 1 a pending redirect, as passed by the handshake callback.
     */
    public void setConnected(int flags) {
        this.stateChangeTime = System.currentTimeMillis();
        this.state = 2;
        SessionManager.getInstance();
        SessionManager.onSessionOpened(this, flags);
    }

    /**
     * Flags used in this class: 1 for a failed connect or a missing profile, 2 for a failed
     * handshake, 3 for error 526 while connecting.
     */
    public void setDisconnected(int flags) {
        this.stateChangeTime = System.currentTimeMillis();
        this.state = 0;
        SessionManager.getInstance();
        SessionManager.onSessionClosed(this, flags);
    }

    /**
     * Both paths first report the connect result. On success the handshake is sent through
     * sendRequest with priority 1 and the HandshakeTimeout setting, and the session stays in state
     * 1 until HandshakeCallback answers. On failure the session goes to state 0 with flag 1.
     */
    @Override
    public boolean onConnect(boolean bConnected, int errorCode) {
        if (bConnected) {
            reportConnectResult(errorCode);
            WnsLogger.debug("Session", String.format("[Session No:%d] ", this.sessionNo) + "sendHandShake");
            int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("HandshakeTimeout", 0L);
            byte operator = Operator.Unknown.operatorCode();
            if (NetworkMonitor.isMobile()) {
                // On mobile the operator code comes from the current network's provider name; on
                // Wi-Fi a fixed Wi-Fi code is used; otherwise it stays Unknown.
                operator = Operator.getProviderCode(NetworkMonitor.getCurrentNetwork().getProvider().getName());
            } else if (NetworkMonitor.isWifi()) {
                operator = Operator.WIFI.operatorCode();
            }
            HandShakeRequest request = new HandShakeRequest(this.uin, this.isLongLink, new HandshakeCallback(), (byte) this.serverProfile.getServerType(), operator);
            request.setTimeout(timeout);
            request.priority = 1;
            if (this.requestManager != null) {
                // sessionHash is cleared before the handshake is queued; the handshake rebuild in
                // process clears it the same way.
                this.requestManager.sessionHash = 0L;
            }
            sendRequest(request);
        } else {
            reportConnectResult(errorCode);
            setDisconnected(1);
        }
        return true;
    }

    /**
     * Resets the parser to an empty buffer in normal-packet mode, so no leftover bytes carry into
     * a later connection. It then drops the handshake and the remaining requests.
     */
    @Override
    public boolean onDisconnect() {
        WnsLogger.info("Session", new StringBuilder(String.format("[Session No:%d] ", this.sessionNo)).append("OnDisconnect").toString());
        WupBuffer wupBuffer = this.tlvParser;
        wupBuffer.length = 0;
        wupBuffer.offset = 0;
        if (this.requestManager != null) {
            this.requestManager.removeHandshake();
            this.requestManager.cleanupRemainRequests();
        }
        return true;
    }

    /**
     * While connecting, the handshake is dropped and the session closes with flag 3 for reason 526
     * or flag 2 otherwise. While connected, the state returns to 0, the remaining requests are
     * cleaned up and SessionManager gets the raw reason. In state 0 the error is only logged, so
     * errors after a drop change nothing.
     */
    @Override
    public boolean onError(int reason) {
        WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "onError socketStatus " + reason);
        switch (this.state) {
            case 1:
                this.requestManager.removeHandshake();
                if (reason == 526) {
                    setDisconnected(3);
                    break;
                } else {
                    setDisconnected(2);
                    break;
                }
            case 2:
                this.state = 0;
                this.requestManager.cleanupRemainRequests();
                SessionManager.getInstance();
                SessionManager.onSessionError(this, reason);
                break;
            default:
                WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "onError wrong state = " + this.state);
                break;
        }
        return true;
    }

    /**
     * Handles three reasons. 514 takes the session down. 527 or 515 fails that one request as a
     * read timeout and counts it. 530 may stretch the request's deadline once. Any other reason is
     * ignored.
     */
    @Override
    public boolean onTimeOut(int version, int reason) {
        WnsLogger.debug("Session", String.format("[Session No:%d] ", this.sessionNo) + "OnTimeOut seqNo = " + version + ",reason = " + reason);
        if (reason == 514) {
            this.state = 0;
            postMessage(4, null);
            SessionManager.getInstance();
            SessionManager.onSessionError(this, 514);
        } else if (reason == 527 || reason == 515) {
            Request req = this.requestManager.requestMap.remove(Integer.valueOf(version));
            if (req != null) {
                // Both 527 and 515 reach the request as 515.
                req.onFailure(515, "read time out");
            }
            this.readTimeoutCount++;
            checkTimeoutThreshold();
        } else if (reason == 530) {
            Request req = this.requestManager.requestMap.get(version);
            if (req != null && !req.timeoutExtended) {
                // The remaining time is the timeout minus the request's age. Example: timeout
                // 20000 ms, created 15000 ms ago, RequestTimeout 60000. The remaining 5000 is
                // under half the limit (30000), so the deadline grows by 25000, and
                // timeoutExtended blocks a second extension.
                int timeout = req.timeout - ((int) (System.currentTimeMillis() - req.createTime));
                long limit = ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 0L);
                if (((long) timeout) < limit / 2) {
                    req.extendTimeout((limit / 2) - ((long) timeout));
                    req.timeoutExtended = true;
                }
            }
        }
        return true;
    }

    /**
     * Appends the bytes to the WupBuffer and cuts as many whole frames as it holds, returning once
     * the next frame is incomplete. The parser's offset field is used as a mode, not a position: 1
     * reads old-style TLV frames, 2 reads TLV frames with a one-byte prefix, and any other value
     * reads normal packets.
     */
    @Override
    public boolean onRecv(byte[] data) {
        if (this.tlvParser != null) {
            int wakeLockId = -1;
            try {
                // A wake lock is taken only in the background, for WakeLockOnRecvLife milliseconds
                // (1000 by default). It is released in finally even after errors, and -1 marks
                // that none was taken.
                if (!WnsGlobal.isForeground()) {
                    wakeLockId = WakeLockManager.getInstance()
                            .acquireWakeLock(Global.getContext(), ConfigManager.getInstance().cfgCache.getLong("WakeLockOnRecvLife", 1000L));
                }
                WupBuffer parser = this.tlvParser;
                if (parser.buffer != null) {
                    int length = data.length;
                    // When free space is too small, the buffer is replaced by one exactly big
                    // enough: 100 bytes held plus 50 arriving gives a 150-byte array. An
                    // OutOfMemoryError drops the new bytes, but parsing continues on what is held.
                    if (parser.buffer.length - parser.length < length) {
                        try {
                            byte[] grown = new byte[parser.length + length];
                            System.arraycopy(parser.buffer, 0, grown, 0, parser.length);
                            System.arraycopy(data, 0, grown, parser.length, length);
                            parser.buffer = grown;
                            parser.length += length;
                        } catch (OutOfMemoryError e) {
                            WnsLogger.infoWithThrowable(WupBuffer.TAG, "append new byte fail", e);
                        }
                    } else {
                        System.arraycopy(data, 0, parser.buffer, parser.length, length);
                        parser.length += length;
                    }
                    // Each pass handles one frame, and discardBytes moves the rest to the front,
                    // so every header below is read from index 0.
                    while (true) {
                        if (parser.offset == 1) {
                            // TLV packet: 4 bytes length, 1 byte flags, optional 4 bytes uncompressed length
                            int maxPacketSize = (int) ConfigManager.getInstance().cfgCache.getLong("MaxPacketSize", 0L);
                            boolean parsed;
                            if (parser.length >= 5) {
                                // In the old TLV layout the length in bytes 0-3 covers the whole
                                // frame, header included, and must lie between 5 and
                                // MaxPacketSize.
                                int packetLen = ByteUtils.bytesToInt(parser.buffer);
                                if (packetLen < 5 || packetLen > maxPacketSize) {
                                    throw new WnsSocketExecption("parseTlvPacket() [wrong packetlen = " + packetLen + "]", 517);
                                }
                                if (packetLen <= parser.length) {
                                    byte flags = parser.buffer[4];
                                    boolean isLast;
                                    // Flag bit 0 marks the last frame and returns the parser to
                                    // normal packets; bit 1 marks a zipped body whose inflated
                                    // size follows in bytes 5-8.
                                    if ((flags & 1) == 1) {
                                        parser.offset = 0;
                                        isLast = true;
                                    } else {
                                        isLast = false;
                                    }
                                    boolean isCompressed = (flags & 2) == 2;
                                    int headerLength;
                                    int unCompressLen;
                                    if (isCompressed) {
                                        headerLength = 9;
                                        unCompressLen = ByteUtils.bytesToIntAt(parser.buffer, 5);
                                    } else {
                                        unCompressLen = 0;
                                        headerLength = 5;
                                    }
                                    if (unCompressLen > maxPacketSize) {
                                        throw new WnsSocketExecption("parseTlvPacket() wrong unCompressLen = " + unCompressLen, 517);
                                    }
                                    // Example: packetLen 100 with flags 3 gives a 9-byte header, a
                                    // 91-byte body, and a return to normal mode.
                                    int compressLen = packetLen - headerLength;
                                    WnsLogger.info(WupBuffer.TAG, "parseTlvPacket [packetLen = " + packetLen + ",compressLen = " + compressLen
                                            + ", unCompressLen = " + unCompressLen + ",isCompressed = " + isCompressed + ",isLast = " + isLast + "]");
                                    byte[] body = new byte[compressLen];
                                    System.arraycopy(parser.buffer, headerLength, body, 0, compressLen);
                                    // A missing callback or a rejected frame counts as a framing
                                    // error, so the session is dropped with 517.
                                    if (parser.callback == null || !parser.callback.onPacket(isCompressed, isLast, unCompressLen, body)) {
                                        WnsLogger.info(WupBuffer.TAG, "tlv packet decode error: " + ByteUtils.bytesToHexPrefix(parser.buffer, packetLen));
                                        throw new WnsSocketExecption("tlv packet decode error", 517);
                                    }
                                    // The frame leaves the buffer only after the callback has
                                    // accepted it.
                                    parser.discardBytes(packetLen);
                                    parsed = true;
                                } else {
                                    parsed = false;
                                }
                            } else {
                                parsed = false;
                            }
                            if (!parsed) {
                                return true;
                            }
                        } else {
                            int packetState = parser.offset;
                            int headerLength = 10;
                            // In the new TLV layout there is one prefix byte, the frame length in
                            // bytes 1-4, the flags at byte 5 and, for zipped bodies, the inflated
                            // size in bytes 6-9. The length must lie between 7 and MaxPacketSize.
                            if (packetState == 2) {
                                // new TLV packet: 1 byte prefix, 4 bytes length, 1 byte flags, optional 4 bytes uncompressed length
                                int maxPacketSize = (int) ConfigManager.getInstance().cfgCache.getLong("MaxPacketSize", 0L);
                                boolean parsed;
                                if (parser.length >= 6) {
                                    int packetLen = ByteUtils.bytesToIntAt(parser.buffer, 1);
                                    if (packetLen < 7 || packetLen > maxPacketSize) {
                                        throw new WnsSocketExecption("parseNewTlvPacket() [wrong packetlen = " + packetLen
                                                + "]", 517);
                                    }
                                    if (packetLen <= parser.length) {
                                        byte flags = parser.buffer[5];
                                        boolean isLast;
                                        if ((flags & 1) == 1) {
                                            parser.offset = 0;
                                            isLast = true;
                                        } else {
                                            isLast = false;
                                        }
                                        boolean isCompressed = (flags & 2) == 2;
                                        int unCompressLen;
                                        if (isCompressed) {
                                            unCompressLen = ByteUtils.bytesToIntAt(parser.buffer, 6);
                                        } else {
                                            headerLength = 6;
                                            unCompressLen = 0;
                                        }
                                        if (unCompressLen > maxPacketSize) {
                                            throw new WnsSocketExecption("parseNewTlvPacket() wrong unCompressLen = "
                                                    + unCompressLen, 517);
                                        }
                                        // The body length takes off the header and one more byte.
                                        // An unzipped frame with packetLen 50 gives 50 - 6 - 1 =
                                        // 43 body bytes copied from index 6, and then all 50 bytes
                                        // are discarded.
                                        int compressLen = packetLen - headerLength - 1;
                                        WnsLogger.info(WupBuffer.TAG, "parseNewTlvPacket [packetLen = " + packetLen + ",compressLen = " + compressLen
                                                + ", unCompressLen = " + unCompressLen + ",isCompressed = " + isCompressed + ",isLast = " + isLast + "]");
                                        byte[] body = new byte[compressLen];
                                        System.arraycopy(parser.buffer, headerLength, body, 0, compressLen);
                                        if (parser.callback == null || !parser.callback.onPacket(isCompressed, isLast, unCompressLen, body)) {
                                            WnsLogger.info(WupBuffer.TAG, "tlv new packet decode error: "
                                                    + ByteUtils.bytesToHexPrefix(parser.buffer, packetLen));
                                            throw new WnsSocketExecption("tlv new packet decode error", 517);
                                        }
                                        parser.discardBytes(packetLen);
                                        parsed = true;
                                    } else {
                                        parsed = false;
                                    }
                                } else {
                                    parsed = false;
                                }
                                if (!parsed) {
                                    return true;
                                }
                            } else {
                                // A normal packet needs 8 bytes before its length can be read. A
                                // leading HTTP response header is stripped first; if the header
                                // end is not yet in view, the parser waits for more data until
                                // over 2048 bytes have piled up, then fails with 517.
                                int maxPacketSize = (int) ConfigManager.getInstance().cfgCache.getLong("MaxPacketSize", 0L);
                                long packetLen;
                                readPacketLen: {
                                    if (parser.length >= 8) {
                                        if (BufferUtil.isHttpResponse(parser.buffer)) {
                                            int headerEnd = BufferUtil.findHeaderEnd(parser.buffer);
                                            if (headerEnd <= 0) {
                                                if (parser.length > 2048) {
                                                    WnsLogger.info(WupBuffer.TAG, "HTTP CONTENT : " + ByteUtils.bytesToHexPrefix(parser.buffer, 2048));
                                                    throw new WnsSocketExecption("wrong packet\uff0ccannot find http header end",
                                                            517);
                                                }
                                                packetLen = -1L;
                                                break readPacketLen;
                                            }
                                            // Discards the header end position minus one bytes, so
                                            // the packet head sits at index 0 for the checks
                                            // below.
                                            headerEnd--;
                                            parser.discardBytes(headerEnd);
                                        }
                                        // What remains must pass BufferUtil.isWnsPacket, or the
                                        // stream is treated as broken and fails with 517.
                                        if (!BufferUtil.isWnsPacket(parser.buffer)) {
                                            WnsLogger.info(WupBuffer.TAG, "no wns head: " + ByteUtils.bytesToHexPrefix(parser.buffer, 2048));
                                            throw new WnsSocketExecption("wrong packet\uff0cno wns head", 517);
                                        }
                                        // The length is read from the low four bytes and must lie
                                        // between 8 and MaxPacketSize.
                                        packetLen = ByteUtils.bytesToLongLow4(parser.buffer);
                                    } else {
                                        if (parser.length != 0) {
                                            WnsLogger.info(WupBuffer.TAG, "getPacketLen [position = " + parser.length
                                                    + "] < TCP_PACKAGE_HEADER_LENGTH(8)");
                                        }
                                        packetLen = -1L;
                                    }
                                }
                                boolean parsed;
                                if (packetLen != -1L) {
                                    if (packetLen < 8L || packetLen > maxPacketSize) {
                                        throw new WnsSocketExecption("[wrong packetlen = " + packetLen + "]", 517);
                                    }
                                    if (packetLen <= parser.length) {
                                        // this flag announces that TLV packets follow
                                        if ((ByteUtils.bytesToIntAt(parser.buffer, 10) & 0x80000) == 524288) {
                                            parser.offset = 2;
                                        } else {
                                            parser.offset = 0;
                                        }
                                        WnsLogger.info(WupBuffer.TAG, "parseNormalPacket [packetLen = " + packetLen + "]");
                                        int packetSize = (int) packetLen;
                                        byte[] packet = new byte[packetSize];
                                        System.arraycopy(parser.buffer, 0, packet, 0, packetSize);
                                        if (parser.callback != null) {
                                            // Unlike onPacket's result, onData's return value is
                                            // not checked here.
                                            parser.callback.onData(packet);
                                        }
                                        parser.discardBytes(packetSize);
                                        parsed = true;
                                    } else {
                                        // incomplete packet: report the sequence number once the header is in
                                        if (parser.length >= 26 && parser.buffer[8] >= 4) {
                                            short headLength = ByteUtils.bytesToShort(parser.buffer);
                                            int position = parser.length;
                                            int seqOffset = headLength + 28 + 4;
                                            if (position >= seqOffset + 4) {
                                                WnsLogger.info(WupBuffer.TAG, "[package size = " + packetLen + " position = " + parser.length + "]");
                                                int seqNo = ByteUtils.bytesToIntAt(parser.buffer, seqOffset);
                                                if (parser.callback != null) {
                                                    parser.callback.onCommand(seqNo);
                                                }
                                            }
                                        }
                                        parsed = false;
                                    }
                                } else {
                                    parsed = false;
                                }
                                if (!parsed) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (WnsSocketExecption execption) {
                // A framing error ends the link: message 4 disconnects, and onError moves the
                // state according to the code the exception carries.
                WnsLogger.infoWithThrowable("Session", String.format("[Session No:%d] ", this.sessionNo) + "OnRecv", execption);
                postMessage(4, null);
                onError(execption.errCode);
                return false;
            } catch (Exception e) {
                // Other exceptions only stop this round of parsing; the buffer keeps its bytes and
                // the connection stays up.
                WnsLogger.infoWithThrowable("Session", String.format("[Session No:%d] ", this.sessionNo) + "OnRecv", e);
                return false;
            } finally {
                WakeLockManager.getInstance().releaseWakeLock(wakeLockId);
            }
            return true;
        }
        return true;
    }

    /**
     * Returns false for an id that is no longer in requestMap, for example one already removed by
     * a timeout; otherwise it stamps refreshTime.
     */
    @Override
    public boolean onSendBegin(int version) {
        RequestManager requestManager = this.requestManager;
        if (!requestManager.requestMap.containsKey(version)) {
            return false;
        }
        Request req = requestManager.requestMap.get(version);
        if (req != null) {
            req.refreshTime = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Marks the request's send as complete and returns whether its id was still tracked. When the
     * state allows it, SessionManager's handler gets message 10, provided the handler exists, the
     * app is not in the foreground and EnableWakeLockDelay is 0. In state 1 the message is never
     * sent, in state 2 only when nothing is left unsent, and in state 0 after any send end.
     */
    @Override
    public boolean onSendEnd(int seqNo) {
        boolean successOfSeqNo = false;
        RequestManager requestManager = this.requestManager;
        if (requestManager.requestMap.containsKey(seqNo)) {
            Request req = requestManager.requestMap.get(seqNo);
            if (req != null) {
                req.sentCompleteTime = System.currentTimeMillis();
                req.sendCompleted = true;
            }
            successOfSeqNo = true;
        }
        boolean allRequestActiviable = false;
        switch (this.state) {
            case 1:
                break;
            case 2:
                RequestManager requestManager2 = this.requestManager;
                boolean allSent = true;
                // A null entry does not block; a single request with sendCompleted false does.
                for (Integer key : requestManager2.requestMap.keySet()) {
                    Request req2 = requestManager2.requestMap.get(key);
                    if (req2 != null && !req2.sendCompleted) {
                        allSent = false;
                        break;
                    }
                }
                if (allSent) {
                    allRequestActiviable = true;
                }
                break;
            default:
                allRequestActiviable = true;
                break;
        }
        if (allRequestActiviable) {
            SessionManager manager = SessionManager.getInstance();
            if (SessionManager.handler != null && manager.runtimeState != WnsGlobal.RuntimeState.Foreground
                    && ConfigManager.getInstance().cfgCache.getLong("EnableWakeLockDelay", 0L) == 0L) {
                SessionManager.handler.sendEmptyMessage(10);
            }
        }
        return successOfSeqNo;
    }

    /**
     * Runs the messages queued by postMessage: 1 connects, 2 encodes and writes one request, 3
     * adds swept timeouts to the streak, 4 disconnects.
     */
    @Override
    public void process(int msg, Object data) {
        switch (msg) {
            case 1: {
                String connIP;
                if (this.serverProfile == null) {
                    WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "OnMsgProc mServerProfile == null!!!");
                    setDisconnected(1);
                    return;
                }
                long start = System.currentTimeMillis();
                // The two named gateway hosts are resolved through HostResolver, and a failed
                // lookup closes the session with flag 1 instead of connecting; any other server
                // name is passed to connect unchanged.
                if ("primary-gateway.example".equals(this.serverProfile.getServerIP()) || "backup-gateway.example".equals(this.serverProfile.getServerIP())) {
                    connIP = HostResolver.getInstance().resolve(this.serverProfile.getServerIP());
                    if (connIP == null) {
                        setDisconnected(1);
                        return;
                    }
                } else {
                    connIP = this.serverProfile.getServerIP();
                }
                WnsLogger.info("Session", String.format("[Session No:%d] ", this.sessionNo) + "connect " + this.serverProfile);
                this.connectStartTime = System.currentTimeMillis();
                this.connectCostTime = this.connectStartTime - start;
                // The resolved address, the profile's proxy and the ConnectTimeout setting all go
                // to the connection.
                int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("ConnectTimeout", 0L);
                if (this.connection != null) {
                    this.connection.connect(connIP, this.serverProfile.getServerPort(), this.serverProfile.getProxyIP(), this.serverProfile.getPorxyPort(), timeout, 0);
                }
                return;
            }
            case 2: {
                Request req = (Request) data;
                if (req == null) {
                    return;
                }
                // A null from removePendingRequest means the request has already left
                // waitingRequests, so this message is dropped without sending.
                if (this.requestManager != null && this.requestManager.removePendingRequest(req) == null) {
                    return;
                }
                // Over protocol 2 the encoder's session id is switched off before encoding.
                if (this.serverProfile != null && this.serverProfile.getProtocol() == 2) {
                    this.requestManager.setSessionIdEnabled(false);
                }
                byte[] data2 = this.requestManager.encodeRequest(req);
                // An encode failure fails ordinary requests with 526. For a handshake, a fresh
                // HandShakeRequest is built with the current operator code and a cleared
                // sessionHash, and only a second failure fails it. The rebuilt bytes are still
                // sent under the original request's seqNo and timeout.
                if (data2 == null) {
                    if (!"wns.handshake".equals(req.getCommand())) {
                        req.onFailure(526, "wns package error");
                        return;
                    }
                    int handshakeTimeout = (int) ConfigManager.getInstance().cfgCache.getLong("HandshakeTimeout", 0L);
                    byte operator = Operator.Unknown.operatorCode();
                    if (NetworkMonitor.isMobile()) {
                        operator = Operator.getProviderCode(NetworkMonitor.getCurrentNetwork().getProvider().getName());
                    } else if (NetworkMonitor.isWifi()) {
                        operator = Operator.WIFI.operatorCode();
                    }
                    HandShakeRequest request = new HandShakeRequest(this.uin, this.isLongLink, new HandshakeCallback(), (byte) this.serverProfile.getServerType(), operator);
                    request.setTimeout(handshakeTimeout);
                    if (this.requestManager != null) {
                        this.requestManager.sessionHash = 0L;
                    }
                    data2 = this.requestManager.encodeRequest(request);
                    if (data2 == null) {
                        req.onFailure(526, "wns package error");
                        return;
                    }
                }
                // Server address, send time and connection type are stamped on the request just
                // before the write.
                req.serverIp = this.connection.getServerIP();
                req.serverPort = this.connection.getServerPort();
                req.sentTime = System.currentTimeMillis();
                req.connectionType = this.connection.getConnectionType();
                // Both timeout arguments take the request's own timeout.
                this.connection.SendData(data2, req.seqNo, req.timeout, req.timeout);
                return;
            }
            case 3:
                // Requests swept as timed out add to the read-timeout streak, which can force a
                // reconnect.
                this.readTimeoutCount += this.requestManager.removeTimeoutRequests();
                checkTimeoutThreshold();
                return;
            case 4:
                if (this.connection != null) {
                    this.connection.disconnect();
                    return;
                }
                break;
            default:
                WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "OnMsgProc unknow uMsgID = " + msg);
                break;
        }
    }

    /**
     * Queues a message on the connection for process. It returns false when there is no
     * connection, when PostMessage throws NullPointerException, or when the connection refuses the
     * message, which is logged as a full queue.
     */
    final boolean postMessage(int msg, Object data) {
        if (this.connection == null) {
            WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "postMessage " + msg + " mConn == null!!!!");
            return false;
        }
        boolean posted;
        try {
            posted = this.connection.PostMessage(msg, data, 0, this);
        } catch (NullPointerException e) {
            return false;
        }
        if (posted) {
            return true;
        } else {
            WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "mMessage must be full!!!!uMsg = " + msg);
            return false;
        }
    }

    /**
     * When the streak reaches TimeoutRetryThreshold, it disconnects, cleans up the remaining
     * requests, zeroes the count and reports 515 to SessionManager. With a threshold of 3, the
     * third read timeout without data in between forces the reconnect.
     */
    private void checkTimeoutThreshold() {
        if (((long) this.readTimeoutCount) >= ConfigManager.getInstance().cfgCache.getLong("TimeoutRetryThreshold", 0L)) {
            WnsLogger.error("Session", String.format("[Session No:%d] ", this.sessionNo) + "checkIsReadTimeOutTooMany mReadTimeoutCount = " + this.readTimeoutCount + ",force reconnect");
            postMessage(4, null);
            this.requestManager.cleanupRemainRequests();
            this.readTimeoutCount = 0;
            SessionManager.getInstance();
            SessionManager.onSessionError(this, 515);
        }
    }

    /**
     * Sends a connect report only while a network is available, and skips failed attempts over
     * protocol 2. A success is rewritten to a code per server type (type 3 gives 543, unlisted
     * types give 0). A failure becomes 564, 565 or 566 for foreground, background or power-saving
     * state, and otherwise keeps the raw code.
     */
    private void reportConnectResult(int res) {
        if (NetworkMonitor.isAvailable()) {
            if (this.serverProfile == null || this.serverProfile.getProtocol() != 2 || res == 0) {
                int signalValue;
                StringBuilder stringBuilder;
                String strResult = "";
                if (NetworkMonitor.isMobile()) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(strResult);
                    stringBuilder.append("signalStrength = ");
                    signalValue = NetworkMonitor.getSignalLevel();
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(strResult);
                    stringBuilder.append("signalStrength = ");
                    Object wifiInfo = WifiHelper.getWifiInfoOrDefault("N/A");
                    // Identity comparison against the default object passed in. With no Wi-Fi info
                    // the signal is -1; otherwise the RSSI is bucketed into levels 0 to 4.
                    if (wifiInfo == "N/A") {
                        signalValue = -1;
                    } else {
                        signalValue = WifiManager.calculateSignalLevel(((WifiInfo) wifiInfo).getRssi(), 5);
                    }
                }
                stringBuilder.append(signalValue);
                strResult = stringBuilder.toString();
                String strMsg = "connect result:[" + this.serverProfile + ", " + strResult;
                // Measured from the connect start recorded in process; when called from onConnect
                // this is how long the connect took.
                long timecost = System.currentTimeMillis() - this.connectStartTime;
                if (res == 0) {
                    switch (this.serverProfile.getServerType()) {
                        case 1:
                            res = 541;
                            break;
                        case 2:
                            res = 542;
                            break;
                        case 3:
                            res = 543;
                            break;
                        case 4:
                            res = 544;
                            break;
                        case 5:
                            res = 545;
                            break;
                        case 6:
                            res = 546;
                            break;
                        case 8:
                            res = 572;
                            break;
                        default:
                            res = 0;
                            break;
                    }
                } else {
                    WnsGlobal.RuntimeState runtimeState = WnsGlobal.getRuntimeState();
                    if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                        res = 564;
                    } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                        res = 565;
                    } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                        res = 566;
                    }
                }
                String strHost = "";
                if (this.connection != null) {
                    strHost = this.connection.getServerIP();
                }
                int iPort = 0;
                if (this.connection != null) {
                    iPort = this.connection.getServerPort();
                }
                ReportParams report = ReportManager.getInstance().newParams();
                // Fields set: 10 event name, 15 host, 16 port, 9 uin, 12 time cost, 11 rewritten
                // result, 17 message with profile and signal.
                report.setValue(10, "wns.internal.connect");
                report.setValue(15, strHost);
                report.setValue(16, Integer.valueOf(iPort));
                report.setValue(9, Long.valueOf(this.uin));
                report.setValue(12, Long.valueOf(timecost));
                report.setValue(11, Integer.valueOf(res));
                report.setValue(17, strMsg);
                ReportManager.getInstance().report(report);
                // The same values are sent again under the first-connect key only when
                // WifiAuthChecker.tryAcquireReport allows it.
                if (WifiAuthChecker.tryAcquireReport()) {
                    ReportParams reportFirst = ReportManager.getInstance().newParams();
                    reportFirst.setValue(10, "wns.internal.connect.first");
                    reportFirst.setValue(15, strHost);
                    reportFirst.setValue(16, Integer.valueOf(iPort));
                    reportFirst.setValue(9, Long.valueOf(this.uin));
                    reportFirst.setValue(12, Long.valueOf(timecost));
                    reportFirst.setValue(11, Integer.valueOf(res));
                    reportFirst.setValue(17, strMsg);
                    ReportManager.getInstance().report(reportFirst);
                }
                WnsLogger.warn("Session", String.format("[Session No:%d] ", this.sessionNo) + strMsg + ",timecost = " + timecost + "ms,errorCode = " + res + "]");
            }
        }
    }

    /**
     * Maps a SIM or network provider to 1, 2 or 3 for the three listed providers in order, and
     * null or any other provider to 0; the handshake mismatch report compares these with the
     * server's operator code.
     */
    static int providerIndex(ServiceProvider rp) {
        if (rp == null) {
            return 0;
        }
        if (rp == ServiceProvider.CHINA_MOBILE) {
            return 1;
        }
        if (rp == ServiceProvider.CHINA_UNICOM) {
            return 2;
        }
        if (rp == ServiceProvider.CHINA_TELECOM) {
            return 3;
        }
        return 0;
    }
}
