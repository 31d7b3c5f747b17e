/*
 * Handles a server command asking for a log upload, arriving either as a whole downstream packet
 * or as a tagged push message. Both paths decode a WnsCmdLogUploadReq and tell the optional
 * listener; only the downstream path also sends a LogUploadRequest through the session manager.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.protocol.LogUploadRequest;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

/**
 * LogUploadPush处理
 */
public class LogUploadHandler implements PushDispatcher, TaggedPushHandler {
    private static final String logTag = "com.tencent.wns.data.a.f";

    private static LogUploadHandler instance = new LogUploadHandler();
    public LogUploadListener listener = null;

    private LogUploadHandler() {
    }

    public static LogUploadHandler getInstance() {
        return instance;
    }

    /**
     * Does nothing and never calls the callback.
     */
    @Override
    public final void handlePushAsync(final QmfDownstream stream, final Callback callback) {

    }

    @Override
    public boolean handlePush(QmfDownstream stream) {
        if (stream == null) {
            return false;
        }

        WnsCmdLogUploadReq req = WupTool.decode(WnsCmdLogUploadReq.class,
                stream.BusiBuff);

        if (req == null) {
            WnsLogger.error(logTag, "WnsCmdLogUploadReq == null");
            return false;
        } else {
            SessionManager sm = SessionManager.getInstance();
            ConfigManager cm = ConfigManager.getInstance();
            // The configured timeout, 60000 when unset, is narrowed to int.
            int timeout = (int) cm.cfgCache.getLong("RequestTimeout", 60000L);
            // A timestamp in seconds: integer division drops the milliseconds, e.g. 5999 ms gives
            // 5.
            LogUploadRequest lur = new LogUploadRequest(stream.Uin, (int) (System.currentTimeMillis() / 1000));
            lur.setTimeout(timeout);
            sm.sendRequest(lur);

            // The request is sent before the listener runs, and a missing listener still yields
            // true.
            if (listener != null) {
                listener.onLogUpload(stream.Uin, req);
            }
            return true;
        }
    }

    @Override
    public boolean handleTagged(STMsg msg, Long fromAccount) {
        WnsLogger.info(logTag, "handleSTMsg upload log.");

        if (msg == null) {
            return false;
        }

        WnsCmdLogUploadReq req = WupTool.decode(WnsCmdLogUploadReq.class,
                msg.Data);

        if (req == null) {
            WnsLogger.error(logTag, "WnsCmdLogUploadReq == null");
            return false;
        } else {
            if (listener != null) {
                listener.onLogUpload(fromAccount, req);
            }
        }
        return true;
    }
}
