package com.tencent.hy.kernel.cs.wns;

import android.os.RemoteException;

import com.tencent.hy.common.d.AppBackgroundEvent;
import com.tencent.hy.common.d.AppForegroundEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.client.WnsObserver;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.ResponseHandlers;

import java.util.Map;

/**
 * Single process-wide instance. The constructor runs once, so every request and push receiver
 * shares this one client and its single observer.
 */
public final class WnsClient {

    /**
     * Holds the two callbacks of one request. It travels in args.tag and is recovered in
     * ipcCallback.
     */
    class PendingRequest {
        public WnsResponseCallback successCallback;
        public WnsErrorCallback errorCallback;

        PendingRequest(WnsResponseCallback success, WnsErrorCallback error) {
            this.successCallback = success;
            this.errorCallback = error;
        }
    }

    public static final WnsClient INSTANCE = new WnsClient();

    public static WnsClient getInstance() {
        return INSTANCE;
    }

    public com.tencent.wns.client.WnsClient client;


    /**
     * Takes the pending callbacks and clears args.tag before anything else. A second completion for
     * the same args then finds null and delivers nothing. Callbacks always run on the main thread.
     */
    ResponseHandlers.ReplyHandler ipcCallback = new ResponseHandlers.ReplyHandler() {
        @Override
        public void onReply(BaseArgs.TransferArgs _args, BaseArgs.TransferResult _result) {
            final BaseArgs.TransferArgs args = _args;
            final BaseArgs.TransferResult result = _result;
            // 用PendingRequest保存回调
            final PendingRequest pending;
            pending = (PendingRequest) args.tag;
            args.tag = null;
            if (pending == null)
                return;

            // A non-zero code from result.getWnsCode() wins and is passed to onError. Only when it is 0 is
            // result.getBizCode() checked, and success needs both to be 0. For example, codes 0 and 5 give
            // onError(5), and code 3 gives onError(3) whatever getBizCode() holds. A null callback is
            // skipped.
            final int code = result.getWnsCode();
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    // 0为成功
                    if (code == 0) {
                        int bizCode = result.getBizCode();
                        if (bizCode == 0) {
                            if (pending.successCallback != null) {
                                pending.successCallback.onResponse(args.getCommand(), result.getBizBuffer());
                            }
                        } else {
                            if (pending.errorCallback != null) {
                                pending.errorCallback.onError(bizCode);
                            }
                        }
                    } else {
                        if (pending.errorCallback != null) {
                            pending.errorCallback.onError(code);
                        }
                    }
                }
            });
        }
    };


    /**
     * Every handler here only logs. None changes client state or retries.
     */
    private final WnsObserver clientObserver = new WnsObserver() {

        @Override
        public void onConfigUpdated(Map<String, Map<String, Object>> map) {
            WnsLogger.info("WNS_TEST", "onConfigUpdate size=" + (map != null ? map.size() : 0));
            Logger2.verbose("WNS_TEST", "onConfigUpdate");
            WnsLogger.info("WNS_TEST", "onConfigUpdate  value=" + map);
        }

        @Override
        public void onNamedValue(String nameAccount, int errCode) {
            WnsLogger.error("WNS_TEST", "onAuthFailed [nameAccount:" + nameAccount + ",errCode:" + errCode + "]");
            if (errCode == 1 || errCode == 15) {
                Logger2.verbose("WNS_TEST", "onSuicideTime");
            }
        }

        @Override
        public void onCleared() {
            Logger2.verbose("WNS_TEST", "onSuicideTime");
            WnsLogger.info("WNS_TEST", "start suicide, empty implementation now");
        }

        @Override
        public void onUnknownEvent() {
            Logger2.verbose("WNS_TEST", "onOtherEvent");
        }

        @Override
        public void onResult(int oldState, int newState) {
            Logger2.verbose("WNS_TEST", "onServerStateUpdate");
            WnsLogger.info("WNS_TEST", "onServerStateUpdate   oldState=" + oldState + ",newState=" + newState);
        }

        @Override
        public void onTimedResult(long uin, int errCode, String message) {
            Logger2.verbose("WNS_TEST", "onServerLoginFailed");
            WnsLogger.error("WNS_TEST", "onServerLoginFailed [uin:" + uin + ",errCode:" + errCode + "]");
            // All listed codes return with no action, and unlisted codes end the same way.
            switch (errCode) {
                case 585: {
                    return;
                }
                case 3020: {
                    WnsLogger.error("WNS_TEST", "need re-login, sso received:" + message);
                    return;
                }
                case 1903:
                case 1904:
                case 1906:
                case 1907: {
                    return;
                }
                case 16: {
                    return;
                }
                case 2: {
                    return;
                }
                case 1: {
                    return;
                }
                case 1061: {
                    return;
                }
            }
        }

        @Override
        public void onErrorCode(int result) {
            Logger2.verbose("WNS_TEST", "onWnsHeartbeat");
            WnsLogger.info("WNS_TEST", "wns 心跳成功？:" + (result == 0));
        }

        @Override
        public void onMessage(int errCode, String ssid) {
            Logger2.verbose("WNS_TEST", "onInternalError");
            WnsLogger.error("WNS_TEST", "onInternalError errCode:" + errCode);
            switch (errCode) {
                case 562:
                    // do nothing
                    break;
                // The ssid is used only for the log line and is written as given, so a
                // non-numeric ssid is logged too; the catch keeps the observer from throwing.
                case 580:
                    try {
                        WnsLogger.error("WNS_TEST", "device connected to a captive portal  network , ssid=" + ssid);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public void onConnected() {
            Logger2.verbose("WNS_TEST", "onServiceConnected");
        }

        @Override
        public void onDetail(int code, String message, String url) {
            Logger2.verbose("WNS_TEST", "onExpVersionLimit");
            if (code == 1915) {
                WnsLogger.error("WNS_TEST", "no permission access beta version,code:" + code + ",message:" + message + ",url:" + url);
            }
        }

        @Override
        public void onSync() {
            Logger2.verbose("WNS_TEST", "onServerLoginSucc");
        }

        @Override
        public void onTimeout() {
            Logger2.verbose("WNS_TEST", "onlineStateUpdate");
        }

    };

    /**
     * These values are fixed for the life of the process because the singleton is built once. The
     * observer is attached right after the client exists; then the service is started and the
     * background flag follows the app's background and foreground events.
     */
    private WnsClient() {
        final com.tencent.wns.data.ServerInfo info = new com.tencent.wns.data.ServerInfo();
        info.id = 1000349;
        info.path = "1";
        info.name = "V1_AND_LITELIVE_1.0.0_1000_RDM_B";
        info.host = "2.21.0.232";
        info.flag = 1;

        client = new com.tencent.wns.client.WnsClient(info);
        client.addObserver(clientObserver);
        client.startService(new ServiceStartCallback(this));
        NotificationCenter.getInstance().addObserver(AppBackgroundEvent.class, new BackgroundOnListener(this));
        NotificationCenter.getInstance().addObserver(AppForegroundEvent.class, new BackgroundOffListener(this));
    }

    /**
     * The remote stop call is made only when host.isRemoteAlive() holds. A RemoteException is swallowed so
     * that autoRestart is cleared and stopService(UserCall) still runs. Only when aggressive is true does it call
     * RestartHistory.resetHistory() and then kill the process whose pid is host.clientId.
     */
    public void stopService(boolean aggressive) {
        WnsServiceHost host = client;
        WnsLogger.debug("WnsClient", "Stop Service By User [ Logout = true, Kill = " + aggressive + " ]");
        BaseArgs.AccountArgs stopArgs = new BaseArgs.AccountArgs(-1L, null, true, true);
        if (host.isRemoteAlive()) {
            try {
                host.remoteService.invoke(6, stopArgs.getBundle(), null);
            } catch (RemoteException e) {
            }
        }
        host.autoRestart = false;
        host.stopService(WnsServiceHost.Reason.UserCall);
        if (aggressive) {
            WnsLogger.error("WnsClient", "Service[" + host.clientId + "] will be Terminated");
            com.tencent.wns.service.RestartHistory.resetHistory();
            android.os.Process.killProcess(host.clientId);
        }
    }

    /**
     * Command, data and the default timeout are set before the pending callbacks are attached.
     */
    protected void sendRequest(String command, byte[] data, WnsResponseCallback success, WnsErrorCallback error) {
        BaseArgs.TransferArgs args = new BaseArgs.TransferArgs();
        args.setCommand(command);
        args.setBusiData(data);
        args.setDefaultTimeout();

        PendingRequest pending = new PendingRequest(success, error);
        args.tag = pending;

        // The timeout is 90000 plus args.getTimeout(), so a timeout of 30000 gives 120000.
        long timeout = 90000L + args.getTimeout();
        client.new ServiceRequest(9, args, ipcCallback, timeout).send();
    }
}
