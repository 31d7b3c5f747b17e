package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wns.client.WnsLogger;

/**
 * WNS 主服务(":service" 进程)：客户端绑定后拿到 ServantHost，启动时恢复已登录帐号的 servant
 */
public final class WnsMain extends Service {
    private ServantHost host;

    @Override
    public void onCreate() {
        super.onCreate();
        host = new ServantHost(1);
        HeartbeatScheduler.resetPeriod();
        try {
            host.initServants(false);
        } catch (RemoteException e) {
            WnsLogger.infoWithThrowable("WnsMain", "initServants failed", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            host.startSource = intent.getIntExtra("start_source", host.startSource);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return host;
    }
}
