/*
 * Android service that runs the servant host. onCreate builds the host, resets the heartbeat
 * period, installs handlers on the log-upload and push singletons, and restores servants; onBind
 * then hands that same host to every client. Pushes arrive per uin and go to that uin's servant,
 * and log upload requests become trace upload tasks.
 */
package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.push.LogUploadHandler;
import com.tencent.wns.data.push.LogUploadListener;
import com.tencent.wns.data.push.PushHandler;
import com.tencent.wns.data.push.PushListener;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.service.upload.TraceUploadTask;

import java.util.List;

/**
 * WNS 主服务(":service" 进程)：客户端绑定后拿到 ServantHost，启动时恢复已登录帐号的 servant
 */
public final class WnsMain extends Service {
    private ServantHost host;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before the listeners are installed, since the push listener reads host.
        host = new ServantHost(1);
        HeartbeatScheduler.resetPeriod();
        // 服务器要求上传日志：把所给时间段的日志传到日志服务器
        LogUploadHandler.getInstance().listener = new LogUploadListener() {
            @Override
            public boolean onLogUpload(long uin, WnsCmdLogUploadReq req) {
                // The server address comes from config key ReportLogServer, with a built-in
                // fallback, on port 80. The requested time range and attach_info are passed
                // through unchanged.
                TraceUploadTask.submit(uin, "http://" + ConfigManager.getInstance().cfgCache.get("ReportLogServer", "203.0.113.10") + ":80",
                        req.begintime, req.endtime, 0, 0, req.attach_info);
                return true;
            }
        };
        // 服务器推送：交给该帐号的 servant，由它送到主进程
        PushHandler.getInstance().listener = new PushListener() {
            @Override
            public boolean onPushBatch(long uin, List<STMsg> message) {
                AbstractBizServant servant = host.getServant(uin);
                // When no servant exists for the uin, the batch is reported as not handled.
                return servant != null && servant.pushMessages(message);
            }
        };
        try {
            host.initServants(false);
        } catch (RemoteException e) {
            // A failure is only logged; the service keeps running.
            WnsLogger.infoWithThrowable("WnsMain", "initServants failed", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent, as a sticky restart delivers, or a missing extra keeps the current
            // start source.
            host.startSource = intent.getIntExtra("start_source", host.startSource);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return host;
    }
}
