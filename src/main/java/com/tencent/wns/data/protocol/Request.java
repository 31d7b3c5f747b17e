/*
 * Base for every WNS upstream request. A subclass sets its command in the constructor and supplies
 * getBusiData and handleResponse, and may override handleError, createAuthEntry and getTokenInfo.
 * pack turns the body into an encrypted packet with a header. Replies arrive through onSuccess,
 * onFailure or onResponseBytes, and report sends the command, result code, elapsed time and sizes
 * to ReportManager.
 */
package com.tencent.wns.data.protocol;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.util.DeviceInfo;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求基类:子类提供命令字与业务数据,pack 生成带包头的加密上行包
 */
public abstract class Request {
    private static final String TAG = "Request";
    /**
     * Shared by all request types, so seqNo is unique within the process until the int wraps; the
     * first request gets 1.
     */
    private static final AtomicInteger seqGenerator = new AtomicInteger(0);

    /**
     * Static client-wide values exposed by the static getters; clientInfo is also put into every
     * packed upstream.
     */
    static int guid = 0;
    static String pushToken = "";
    static String clientInfo = "";

    public int seqNo;
    public int sessionNo = 0;
    private long uin;
    private String command = "";
    protected RequestCallback callback = null;
    public int protocol = 0;
    /**
     * Milliseconds counted from createTime by isTimeout, not from when the packet was sent.
     */
    public int timeout = 60000;
    public int flags = 0;
    public int tokenType = 0;
    public byte priority = 0;
    public boolean needResponse = true;
    boolean reqFlag = false;
    boolean hasMore = false;
    boolean retryEnabled = true;
    boolean reportEnabled = true;
    RetryInfo retryInfo = null;

    public long createTime = System.currentTimeMillis();
    public long receiveTime = 0;
    public long responseTime = 0;
    public long finishTime = 0;
    public long responseUin = 0;
    public long refreshTime = 0;
    public long sentTime = 0;
    public long sentCompleteTime = 0;
    public boolean sendCompleted = false;
    public boolean timeoutExtended = false;
    public String serverIp = null;
    public int serverPort = 0;
    public int connectionType = 0;
    private int requestSize = 0;
    private int responseSize = 0;

    private QmfDownstream response = null;
    private Object result = null;

    public Request(long uin) {
        this.uin = uin;
        this.seqNo = seqGenerator.incrementAndGet();
    }

    public static int getGuid() {
        return guid;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static String getClientInfo() {
        return clientInfo;
    }

    public final long getUin() {
        return uin;
    }

    public final String getCommand() {
        return command;
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 读超时将至时延长一次(WnsSession 收到部分回包时)
     */
    public final void extendTimeout(long millis) {
        // Adds to the current budget after a cast of millis to int. For example, 60000 extended by
        // 15000 makes isTimeout true only after 75000 ms from creation.
        this.timeout += (int) millis;
    }

    public final void addResponseSize(int size) {
        this.responseSize += size;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final QmfDownstream getResponse() {
        return response;
    }

    public final void setResponse(QmfDownstream response) {
        this.response = response;
    }

    public final boolean hasResult() {
        return result != null;
    }

    public final void setResult(Object result) {
        this.result = result;
    }

    public QmfTokenInfo getTokenInfo() {
        return new QmfTokenInfo(tokenType, null);
    }

    /**
     * 从创建起超过 timeout 毫秒即超时
     */
    public final boolean isTimeout() {
        // The comparison is strict: with timeout 60000, exactly 60000 ms after creation is not yet
        // a timeout, while 60001 ms is.
        return System.currentTimeMillis() - createTime > timeout;
    }

    /**
     * 加密方式由子类的 createAuthEntry 决定,默认零密钥
     */
    protected BaseCipher createAuthEntry() {
        return new ZeroKeyCipher();
    }

    abstract byte[] getBusiData();

    abstract void handleResponse(QmfDownstream downstream);

    /**
     * The default only logs, so subclasses that must tell their callback about failures override
     * this.
     */
    void handleError(int errCode, String errMsg) {
        WnsLogger.error(TAG, String.format("[S:%d] ", seqNo) + String.format("[C:%s] ", command) + "requestFailed errCode = " + errCode + ", " + errMsg);
    }

    /**
     * 包头(版本、加密方式、标志、uin)之后是加密的 QmfUpstream;业务数据或加密失败返回 null
     */
    public final byte[] pack(long sessionHash, boolean isNewSession) {
        // getBusiData runs on every pack call before the cipher is made, so subclasses that create
        // state there, as NoUinRequest does, recreate it each time.
        byte[] busiData = getBusiData();
        BaseCipher cipher = createAuthEntry();
        if (busiData == null || cipher == null) {
            WnsLogger.error(TAG, String.format("[S:%d] ", seqNo) + "pack fail, busiData or cipher is null");
            return null;
        }
        UpStreamPacket packet = new UpStreamPacket();
        packet.setSeqNo(seqNo);
        packet.setUin(uin);
        packet.setCmd(command);
        // The flags field travels as the packet's host id.
        packet.setHostId(flags);
        packet.setEncryptType(cipher.type);
        // retryInfo, the session hash, the new-session flag and the token from getTokenInfo go
        // into the upstream body before it is encrypted.
        byte[] upstream = packet.packUpstream(busiData, false, new UniAttribute(), retryInfo,
                DeviceInfo.getInstance().buildDeviceInfo(false), sessionHash, isNewSession,
                getTokenInfo(), clientInfo, "");
        if (upstream == null) {
            return null;
        }
        byte[] encrypted = cipher.encrypt(upstream);
        if (encrypted == null) {
            return null;
        }
        // The header is built last because it wraps the encrypted bytes. requestSize keeps the
        // whole packet length for report, or 0 if no header came back.
        packet.setExtra(encrypted);
        byte[] bytes = packet.packHeader();
        requestSize = bytes != null ? bytes.length : 0;
        return bytes;
    }

    public void onSuccess(QmfDownstream downstream) {
        handleResponse(downstream);
    }

    public void onFailure(int errCode, String errMsg) {
        handleError(errCode, errMsg);
    }

    /**
     * 原始回包数据交给回调的 onPush
     */
    public final void onResponseBytes(boolean withResponse, byte[] data) {
        if (callback != null) {
            // Raw bytes bypass handleResponse and reach onPush under the uin this request was
            // built with.
            callback.onPush(uin, withResponse, data);
        }
    }

    final void report(String cmd, QmfDownstream downstream, String detail) {
        // The reported response size is the body length, or 0 when the reply has no BusiBuff.
        report(cmd, downstream.WnsCode, downstream.BusiBuff != null ? downstream.BusiBuff.length : 0, detail);
    }

    final void report(String cmd, int resultCode, String detail) {
        report(cmd, resultCode, 0, detail);
    }

    private void report(String cmd, int resultCode, int responseSize, String detail) {
        if (!reportEnabled) {
            return;
        }
        ReportParams data = ReportManager.getInstance().newParams();
        // Elapsed time is milliseconds since createTime. requestSize stays 0 if pack never
        // produced a packet.
        data.setValue(9, uin);
        data.setValue(10, cmd);
        data.setValue(11, resultCode);
        data.setValue(12, System.currentTimeMillis() - createTime);
        data.setValue(13, requestSize);
        data.setValue(14, responseSize);
        data.setValue(17, detail);
        data.setValue(18, seqNo);
        ReportManager.getInstance().report(data);
    }
}
