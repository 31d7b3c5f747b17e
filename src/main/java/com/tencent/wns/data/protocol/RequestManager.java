/*
 * Tracks requests over one connection and turns received bytes into results. encodeRequest packs a
 * request with the current session hash and stores it in requestMap under its seqNo when a reply
 * is expected. onReceive parses the packet header into the shared packetParser and decodes a
 * QmfDownstream. handleResponse then gives it either to the matching pending request through
 * SessionManager.onResponse or, when none matches, to a push dispatcher chosen by command. A
 * request must be encoded before its reply arrives, or the reply is treated as a push. The
 * timeout, failure and cleanup methods drain requestMap and waitingRequests and report each
 * drained request.
 */
package com.tencent.wns.data.protocol;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.util.LogUtil;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.ServerFlags;
import com.tencent.wns.data.WnsError;
import com.tencent.wns.data.push.GroupPushHandler;
import com.tencent.wns.data.push.LogUploadHandler;
import com.tencent.wns.data.push.PushDispatcher;
import com.tencent.wns.data.push.PushHandler;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.ServantHost;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.DeviceInfo;
import com.tencent.wns.util.Packet;
import com.tencent.wns.util.cipher.BaseCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RequestManager {
    private static final String TAG = "RequestManager";
    private final String downloadUrlKey = "app_dl_url";
    private final String pushAttachKey = "PUSH_ATTACH";
    /**
     * Sent requests that expect a reply, keyed by seqNo. encodeRequest fills it; final responses,
     * timeouts, failAllRequests, cleanupRemainRequests and removeHandshake remove entries.
     */
    public ConcurrentHashMap<Integer, Request> requestMap;
    /**
     * Entries are removed by removePendingRequest under the request's seqNo, failed by
     * failAllRequests and resent by cleanupRemainRequests.
     */
    public ConcurrentHashMap<Integer, Request> waitingRequests = new ConcurrentHashMap<>();
    /**
     * Lookup keys follow handleResponse: for commands starting with "wns" the full command is the
     * key, otherwise the part before the first dot.
     */
    private ConcurrentHashMap<String, PushDispatcher> pushHandlers;
    private SessionCallback sessionListener = null;
    /**
     * One Packet reused for every onReceive call; its fields hold the header of the last parsed
     * packet and are overwritten on each call.
     */
    public Packet packetParser;
    /**
     * True only when config EnableSessionId is 1 and the last decoded packet had flag bit 0x20;
     * see setSessionIdEnabled.
     */
    private boolean sessionIdEnabled = false;
    /**
     * Passed to every Request.pack. It is zero when session ids are disabled, and it is reset to
     * zero after WnsCode 1053 or 1065 so the next encodeRequest treats the session as new.
     */
    public long sessionHash = 0;

    public RequestManager(SessionCallback callback) {
        this.requestMap = new ConcurrentHashMap();
        this.pushHandlers = new ConcurrentHashMap();
        this.packetParser = new Packet();
        // "GroupPush" and "wns.PushAudioChatSignal" map to the same group handler instance. The
        // wns.* keys must be full command names because of how handleResponse looks them up.
        this.pushHandlers.put("GroupPush", GroupPushHandler.SingletonHolder.getInstance());
        this.pushHandlers.put("wns.PushAudioChatSignal", GroupPushHandler.SingletonHolder.getInstance());
        this.pushHandlers.put("wns.logupload", LogUploadHandler.getInstance());
        this.pushHandlers.put("wns.push", PushHandler.getInstance());
        
        this.sessionListener = callback;
    }

    /**
     * In onReceive, hasMore comes from header flag bit 0x10 and needAck from bit 0x80. The uin is
     * the 8-byte header value stored in packetParser.timestamp.
     */
    private void handleResponse(long uin, boolean hasMore, boolean needAck, QmfDownstream downstream, long receiveTime) {
        if (downstream != null) {
            WnsLogger.info("RequestManager",
                    String.format("[Session No:%d] ", this.sessionListener != null ? this.sessionListener.getSessionId() : 0) +
                            String.format("[S:%d] ", downstream.Seq) +
                            String.format("[C:%s] ", downstream.ServiceCmd) +
                            "handleResponse [WnsCode = " + downstream.WnsCode + "]");
            
            // The request is read before it is removed, so a partial response (hasMore true)
            // leaves it registered for the following pieces. The last piece removes it.
            Request request = (Request) this.requestMap.get(Integer.valueOf(downstream.Seq));
            if (!hasMore) {
                this.requestMap.remove(Integer.valueOf(downstream.Seq));
            }

            // Matches only when the pending request's command equals the downstream command,
            // ignoring case, or the downstream command is empty. Any other downstream falls to the
            // push branch even if its Seq is pending.
            if ((request != null) && ((request.getCommand().equalsIgnoreCase(downstream.ServiceCmd)) || (TextUtils.isEmpty(downstream.ServiceCmd)))) { //TextUtils.isEmpty('null')也会返回false
                request.setHasMore(hasMore);
                request.receiveTime = receiveTime;
                request.responseTime = System.currentTimeMillis();
                if (!hasMore) {
                    request.finishTime = System.currentTimeMillis();
                }

                // On this code the server's Extra is searched for an app_dl_url entry, and
                // SessionManager is told the code, a message and the URL (null if absent).
                // Handling then continues below.
                if (downstream.WnsCode == 1915) {
                    UniAttribute attribute = new UniAttribute();
                    attribute.decode(downstream.Extra);
                    String downloadUrl = null;
                    if ((!attribute.isEmpty()) && (attribute.containsKey("app_dl_url"))) {
                        downloadUrl = (String) attribute.get("app_dl_url", true, null);
                    }

                    String errorMsg;

                    if (downstream.WnsErrorMsg != null) {
                        errorMsg = downstream.WnsErrorMsg;
                    } else {
                        // Built-in fallback text, used only when the server sent no WnsErrorMsg.
                        errorMsg = "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684QQ\u53f7\u7801\u6ca1\u6709\u83b7\u5f97\u5185\u6d4b\u8d44\u683c\uff0c\u8bf7\u4e0b\u8f7d\u5916\u7f51\u6b63\u5f0f\u7248\u4f7f\u7528\u3002";
                    }

                    SessionManager.getInstance().notifyErrorWithUrl(downstream.WnsCode, errorMsg, downloadUrl);
                }

                // Returns early, so the request gets no setResponse or onResponse. The listener's
                // onRequestTimeout receives it instead, and if hasMore was false it has already
                // left requestMap.
                if (downstream.WnsCode == 1053) {
                    WnsLogger.error(TAG, "handleResponse WnsCode == Error.WNS_CODE_ACC_INVALID_SESSIONHASH");
                    this.sessionHash = 0L;
                    if (this.sessionListener != null) {
                        this.sessionListener.onRequestTimeout(request);
                    }

                    return;
                }

                // The listener is asked to reconnect, but the response is still delivered below.
                if (downstream.WnsCode == 1062) {
                    WnsLogger.warn(TAG, "handleResponse WnsCode == " + downstream.WnsCode + ", reconnect");
                    if (this.sessionListener != null) {
                        this.sessionListener.onReconnect(downstream.WnsCode);
                    }
                } else if (downstream.WnsCode == 1065) {
                    // Clears the session hash and the cached push history for this uin, then
                    // delivers the response normally.
                    this.sessionHash = 0L;
                    PushCacheDb.clearPushHistory(uin);
                }

                // A matched request with needResponse false is dropped here without any callback.
                if (request.needResponse) {
                    request.responseUin = uin;
                    request.setResponse(downstream);
                    SessionManager.getInstance();
                    SessionManager.onResponse(request, 0);
                }
            } else {
                String cmd = downstream.ServiceCmd;
                if ((cmd != null) && (cmd.length() > 0)) {
                    // Keeps the text before the first dot. For example, "GroupPush.x" becomes
                    // "GroupPush" and "wns.push" becomes "wns", which switches the lookup to the
                    // full command.
                    cmd = cmd.indexOf('.') >= 0 ? cmd.substring(0, cmd.indexOf('.')) : cmd;
                    PushDispatcher dispatcher;
                    
                    if (!"wns".equals(cmd)) {
                        dispatcher = this.pushHandlers.get(cmd);
                    } else {
                        dispatcher = this.pushHandlers.get(downstream.ServiceCmd);
                    }
                    
                    if (dispatcher != null) {
                        // The push is ignored unless ServantHost has an account for this uin or
                        // for 999.
                        if ((ServantHost.instance.getAccount(uin) == null) && (ServantHost.instance.getAccount(999L) == null)) {
                            WnsLogger.error(TAG, "receive others push ,uin=" + uin);
                            return;
                        }
                        //如果是目标uin
                        WnsLogger.warn(TAG, "is push message coming");
                        // GroupPush is handled asynchronously. In the background a wake lock
                        // lasting config WakeLockHandlePushLife ms (default 1000) is held until
                        // onComplete; in the foreground -1 records that none was taken.
                        if ("GroupPush".equals(cmd)) {
                            int wakeLockId;
                            if (!WnsGlobal.isForeground()) {
                                wakeLockId = WakeLockManager.getInstance().acquireWakeLock(Global.getContext(), ConfigManager.getInstance().cfgCache.getLong("WakeLockHandlePushLife", 1000L));
                            } else {
                                wakeLockId = -1;
                            }
                            
                            dispatcher.handlePushAsync(downstream, new PushDispatcher.Callback() {
                                @Override
                                public final void onComplete() {
                                    if (needAck) {
                                        // The ack is sent only after the async handler reports
                                        // completion, and the wake lock is released in the same
                                        // callback.
                                        RequestManager.sendPushAck(downstream);
                                    }
                                    WakeLockManager.getInstance().releaseWakeLock(wakeLockId);
                                }
                            });
                        } else if (dispatcher.handlePush(downstream)) {
                        	
                            if (needAck) {
                                sendPushAck(downstream);
                            }
                        }
                    } else {
                        // No dispatcher is registered for this command, so the push is only
                        // logged.
                        WnsLogger.error("RequestManager", " got a unknown message1: cmd=" + downstream.ServiceCmd + ", seqNo=" + downstream.Seq);
                    }

                } else {
                    //push cmd为空
                    WnsLogger.error("RequestManager", " got a unknown message2: cmd=" + downstream.ServiceCmd + ", seqNo=" + downstream.Seq);
                }
            }
        } else {
            //downstream为null
            WnsLogger.warn(TAG, "handleResponse : null QmfDownstream.");
        }
    }

    /**
     * Builds and sends the acknowledgement for a push. It echoes the push's uin, command and seq,
     * and adds the PUSH_ATTACH string from its Extra when present, otherwise null.
     */
    static void sendPushAck(QmfDownstream downstream) {
        String attach = null;

        UniAttribute uniAttribute = new UniAttribute();
        uniAttribute.decode(downstream.Extra);
        if ((!uniAttribute.isEmpty()) && (uniAttribute.containsKey("PUSH_ATTACH"))) {
            attach = (String) uniAttribute.get("PUSH_ATTACH", true, null);
        }

        SessionManager sessionManager = SessionManager.getInstance();
        long uin = downstream.Uin;
        String cmd = downstream.ServiceCmd;
        int seq = downstream.Seq;
        // The current time in seconds. The request timeout comes from RequestTimeout (default
        // 60000).
        long nowSeconds = System.currentTimeMillis() / 1000L;
        final int timeoutTmp = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L);
        PushAckRequest ackRequest;

        // The last PushAckRequest argument is 0 when SessionManager's runtime state is Foreground
        // and 1 in every other state.
        if (sessionManager.runtimeState == WnsGlobal.RuntimeState.Foreground) {
            ackRequest = new PushAckRequest(uin, cmd, seq, nowSeconds, attach, (byte) 0);
        } else {
            ackRequest = new PushAckRequest(uin, cmd, seq, nowSeconds, attach, (byte) 1);
        }

        ackRequest.setTimeout(timeoutTmp);
        sessionManager.sendRequest(ackRequest);
    }

    /**
     * Returns the packed bytes, or null for a null request or a failed pack. Only a successful
     * pack of a request that expects a reply is stored in requestMap, which must happen before the
     * reply is parsed.
     */
    public final byte[] encodeRequest(Request request) {
        byte[] sendBuf = null;
        boolean isNewSession = true;
        if (request != null) {
            byte[] buffer;
            // wns.ping skips the hash step, so it is packed with the current sessionHash and
            // isNewSession true.
            if (!request.getCommand().equals("wns.ping")) {
                if (this.sessionIdEnabled) {
                    QmfTokenInfo tokenInfo = request.getTokenInfo();
                    if (tokenInfo.getKey() != null) {
                        buffer = tokenInfo.getKey();
                    } else {
                        // Without a token key the fixed bytes {1, 1} are used, so a hash can still
                        // be computed.
                        buffer = new byte[]{1, 1};
                    }

                    String str = Request.getClientInfo();
                    // The hash is the String.hashCode of key text + device info + client info,
                    // widened to long. It changes whenever any of the three changes.
                    long l = (ByteUtils.bytesToDefaultString(buffer) + DeviceInfo.getInstance().buildDeviceInfo(false) + str).hashCode();
                    // For example, with sessionHash 0 the first call stores the new hash and packs
                    // as a new session. A second call with the same inputs finds an equal hash and
                    // packs with isNewSession false.
                    if (l != this.sessionHash) {
                        this.sessionHash = l;
                    } else {
                        isNewSession = false;
                    }
                }
            } else {
                WnsLogger.info("RequestManager", "ping has no sessionid");
            }

            buffer = request.pack(this.sessionHash, isNewSession);
            if (buffer != null) {
                if (request.needResponse) {
                    requestMap.put(Integer.valueOf(request.seqNo), request);
                }
            } else {
                WnsLogger.error(TAG, "sendBuf is NULL handle Request fail");
            }
            sendBuf = buffer;
        }

        return sendBuf;
    }

    /**
     * The config value EnableSessionId must be exactly 1 for the argument to take effect; any
     * other value forces session ids off. Turning them off also zeroes sessionHash.
     */
    public final void setSessionIdEnabled(boolean enabled) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager.cfgCache.getLong("EnableSessionId", 0L) == 1L) {
            this.sessionIdEnabled = enabled;
        } else {
            this.sessionIdEnabled = false;
        }

        if (!this.sessionIdEnabled) {
            this.sessionHash = 0L;
        }
    }

    /**
     * Returns true only when a downstream was decoded and passed to handleResponse. Null data, a
     * bad magic, a ping reply, a failed decode or an IOException all return false.
     */
    public final boolean onReceive(byte[] data) {
        boolean result;
        if (data == null) {
            result = false;
        } else {
            this.packetParser.payload = data;
            try {
                long operationTime = System.currentTimeMillis();
                Packet parser = this.packetParser;
                parser.isPush = false;
                QmfDownstream downstream;
                if (parser.payload != null) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(parser.payload);
                    // Header layout read here: 4 magic bytes, 4 skipped, 1 protocol version, 1
                    // encryption type, 4 flag, 4 skipped, 8 uin, 2 extra length, then the extra
                    // bytes.
                    if (ByteUtils.equalBytes(ByteUtils.readFourBytes(stream), PacketBase.magic)) {
                        ByteUtils.readFourBytes(stream);
                        int protocolVersion = stream.read();
                        byte encryptType = (byte) stream.read();
                        parser.encryptMethod = encryptType;
                        int flag = ByteUtils.bytesToInt(ByteUtils.readFourBytes(stream));
                        // Bit 0x100 marks a reply to a ping. It sets isPush and yields no
                        // downstream, which later removes a pending wns.ping from requestMap.
                        if ((flag & 0x100) == 256) {
                            WnsLogger.info(Packet.TAG, "this is ping request");
                            parser.isPush = true;
                            downstream = null;
                        } else {
                            // These header bits are stored under other names. "compressed" (0x10)
                            // is later passed as hasMore, "needsResponse" (0x20) goes to
                            // setSessionIdEnabled, "isSecure" (0x80) becomes needAck, and
                            // "isRetry" (0x40) triggers SessionManager.handleRetry.
                            parser.compressed = (flag & 0x10) == 16;
                            parser.needsResponse = (flag & 0x20) == 32;
                            parser.isRetry = (flag & 0x40) == 64;
                            ServerFlags.getInstance().extendedFlag = LogUtil.LevelChecker.has(flag, 512);
                            parser.isSecure = LogUtil.LevelChecker.has(flag, 128);
                            ByteUtils.readFourBytes(stream);
                            byte[] uinBytes = new byte[8];
                            ByteUtils.readBytes(stream, uinBytes, 8);
                            // The 8-byte value is kept in the "timestamp" field. It is then used
                            // as the uin for createCryptor and handleResponse.
                            long packetUin = parser.timestamp = ByteUtils.bytesToLong(uinBytes);
                            byte[] lengthBytes = new byte[2];
                            ByteUtils.readBytes(stream, lengthBytes, 2);
                            int extraLength = ByteUtils.bytesToShort(lengthBytes);
                            // A negative length would make the array allocation fail. Instead an
                            // IOException is thrown, which the catch below turns into a false
                            // return.
                            if (extraLength < 0) {
                                throw new IOException("invalid extra length: " + extraLength);
                            }
                            parser.ticket = new byte[extraLength];
                            ByteUtils.readBytes(stream, parser.ticket, extraLength);
                            // 固定头部长度为28字节
                            int headerLength = extraLength + 28;
                            BaseCipher cipher = parser.createCryptor(encryptType, packetUin);
                            if (cipher == null) {
                                WnsLogger.error(Packet.TAG, "createCryptor fail");
                                downstream = null;
                            } else {
                                // Protocol 2 adds 4 skipped bytes; versions 3 and 4 add those plus
                                // a 4-byte sequence stored in parser.version. For example, extra
                                // length 10 gives an offset of 38, which becomes 42 for version 2
                                // and 46 for versions 3 and 4.
                                switch (protocolVersion) {
                                    case 2:
                                        ByteUtils.readFourBytes(stream);
                                        headerLength += 4;
                                        break;
                                    case 3:
                                    case 4:
                                        ByteUtils.readFourBytes(stream);
                                        headerLength += 4;
                                        parser.version = ByteUtils.bytesToInt(ByteUtils.readFourBytes(stream));
                                        headerLength += 4;
                                        break;
                                    default:
                                        break;
                                }
                                downstream = Packet.decodePacket(parser.payload, headerLength, cipher, flag);
                                if (downstream != null) {
                                    // For protocol versions above 2, a decoded Seq of zero or less
                                    // is replaced by the sequence from the header, so the response
                                    // can still find its request.
                                    if (protocolVersion > 2 && downstream.Seq != parser.version && downstream.Seq <= 0) {
                                        downstream.Seq = parser.version;
                                    }
                                } else {
                                    WnsLogger.error(Packet.TAG, "[C:" + parser.version + "]downstream is null, headerLen =" + headerLength
                                            + ", flag = " + flag + "enc = " + (int) encryptType + " , datas=" + ByteUtils.bytesToHex(parser.payload));
                                }
                            }
                        }
                    } else {
                        downstream = null;
                    }
                } else {
                    downstream = null;
                }

                // A null downstream is either a ping reply (isPush) or a failed parse or decode.
                if (downstream == null) {
                    if (this.packetParser.isPush) {
                        // Only the first pending wns.ping found is removed before returning.
                        Iterator<Integer> iterator = this.requestMap.keySet().iterator();
                        while (iterator.hasNext()) {

                            Integer key = iterator.next();
                            Request value = (Request) this.requestMap.get(key);
                            if (value != null) {
                                String cmd = value.getCommand();
                                if (cmd == "wns.ping") {
                                    this.requestMap.remove(key);
                                    return false;
                                }
                            }

                        }
                        return false;
                    } else {
                    	//处理器出错
                        QmfDownstream errorDownstream = new QmfDownstream();
                        // The synthetic 601 error is sent through handleResponse with the last
                        // header's sequence, uin and flags. If a request with that sequence is
                        // pending, it receives the failure.
                        errorDownstream.Seq = this.packetParser.version; //packetParser.version == packetParser.seqNo
                        errorDownstream.WnsCode = 601;
                        errorDownstream.WnsErrorMsg = WnsError.getErrorMessage(601);
                        handleResponse(this.packetParser.timestamp, this.packetParser.compressed, this.packetParser.isSecure, errorDownstream, operationTime);
                        return false;
                    }
                }

                // Reached only for decoded packets, so session id enabling follows the latest
                // successfully parsed header.
                setSessionIdEnabled(this.packetParser.needsResponse);
                if (this.packetParser.isRetry) {
                    SessionManager.getInstance();
                    SessionManager.handleRetry();
                }

                handleResponse(this.packetParser.timestamp, this.packetParser.compressed, this.packetParser.isSecure, downstream, operationTime);
                result = true;
            } catch (IOException e) {
                WnsLogger.debug(TAG, "OnRecv IOException");
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns how many requests timed out. They are first removed from requestMap and collected,
     * then each is given result 515 and onFailure(515). The callbacks therefore run only after the
     * map no longer holds them. For example, with 3 pending and 2 expired, it returns 2 and 1
     * entry stays.
     */
    public final int removeTimeoutRequests() {
        int i = 0;
        ConcurrentLinkedQueue<Request> timeoutQueue = new ConcurrentLinkedQueue<>();
        Integer seq;
        Request request;

        Iterator<Integer> keyIterator = this.requestMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            seq = keyIterator.next();
            request = (Request) this.requestMap.get(seq);
            if ((request != null) && (request.isTimeout())) {
                this.requestMap.remove(seq);
                timeoutQueue.add(request);
            }
        }

        Iterator<Request> queueIterator = timeoutQueue.iterator();
        while (queueIterator.hasNext()) {
            Request timeoutRequest = queueIterator.next();
            if (timeoutRequest != null) {
                WnsLogger.error(TAG, "Request read time out command = " + timeoutRequest.getCommand() + " seqNo = " + timeoutRequest.seqNo);
                timeoutRequest.setResult(Integer.valueOf(515));
                timeoutRequest.onFailure(515, "read time out"); // 读取超时
                i++;
            }
        }

        timeoutQueue.clear();
        return i;
    }

    /**
     * Fails everything outstanding with the given code. The first loop also deletes each drained
     * request's seqNo from waitingRequests, so the second loop only sees waiting requests that
     * were never sent. Callbacks run after both maps are drained.
     */
    public final void failAllRequests(int code, String errorMsg) {
        ConcurrentLinkedQueue<Request> failedQueue = new ConcurrentLinkedQueue<>();
        for (Integer seq : this.requestMap.keySet()) {
            if (seq != null) {
                Request request = (Request) this.requestMap.remove(seq);
                if (request != null) {
                    failedQueue.add(request);
                    removePendingRequest(request);
                }
            }
        }

        for (Map.Entry<Integer, Request> entry : this.waitingRequests.entrySet()) {
            Request waitingRequest = (Request) entry.getValue();
            if (waitingRequest != null) {
                removePendingRequest(waitingRequest);
                failedQueue.add(waitingRequest);
            }
        }

        for (Request failedRequest : failedQueue) {
            if (failedRequest != null) {
                WnsLogger.error(TAG, "forceAllTimeout requestMap request = " + failedRequest.getCommand() + " error code = " + code);
                failedRequest.onFailure(code, errorMsg);
            }
        }

        failedQueue.clear();
    }

    /**
     * For each sent request, a listener that reports the seqNo as not alive causes a resend.
     * Otherwise, including when there is no listener, the request fails with 532. Every waiting
     * request is removed and resent.
     */
    public final void cleanupRemainRequests() {
        for (Integer seq : this.requestMap.keySet()) {
            Request request = (Request) this.requestMap.remove(seq);
            if (request != null) {
                if (this.sessionListener != null && !this.sessionListener.isRequestAlive(seq)) {
                    WnsLogger.error(TAG, "remainRequest remain  request = " + request.getCommand() + ",seqNo = " + request.seqNo);
                    SessionManager.getInstance();
                    SessionManager.resendRequest(request);
                } else {
                    WnsLogger.error(TAG, "remainRequest timeout  request = " + request.getCommand() + ",seqNo = " + request.seqNo);
                    request.onFailure(532, "send done but network broken");//超时,发送暮后网络断开
                }
                removePendingRequest(request);
            }
        }

        for (Map.Entry<Integer, Request> entry : this.waitingRequests.entrySet()) {
            removePendingRequest((Request) entry.getValue());
            SessionManager.getInstance();
            SessionManager.resendRequest((Request) entry.getValue());
        }
    }

    /**
     * Removes at most one entry: the loop stops at the first request whose command matches
     * wns.handshake, and returns without change if none does.
     */
    public final void removeHandshake() {
        Iterator<Integer> iterator = this.requestMap.keySet().iterator();

        Integer seq;
        Request request;
        do {

            if (!iterator.hasNext()) {
                return;
            }
            seq = iterator.next();
            request = (Request) this.requestMap.get(seq);
        } while ((request == null) || (request.getCommand() != "wns.handshake"));
        this.requestMap.remove(seq);
    }

    /**
     * Removes the entry under the request's seqNo from waitingRequests and returns it. Returns
     * null for a null request or when no entry exists.
     */
    public final Request removePendingRequest(Request request) {
        Request removed = null;

        if (request != null) {
            removed = this.waitingRequests.remove(Integer.valueOf(request.seqNo));
        }

        return removed;
    }
}
