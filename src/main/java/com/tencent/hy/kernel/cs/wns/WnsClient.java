package com.tencent.hy.kernel.cs.wns;

import android.os.RemoteException;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.wns.client.WnsServiceHost;

import java.util.Map;

/**
 * Single process-wide instance. The constructor runs once, so every request and push receiver
 * shares this one client and its single observer.
 */
public final class WnsClient {

    /**
     * Holds the two callbacks of one request. It travels in args.b and is recovered in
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

    public com.tencent.wns.client.a_2 client;


    /**
     * Takes the pending callbacks and clears args.b before anything else. A second completion for
     * the same args then finds null and delivers nothing. Callbacks always run on the main thread.
     */
    com.tencent.wns.ipc.e.d ipcCallback = new com.tencent.wns.ipc.e.d() {
        @Override
        public void a(com.tencent.wns.ipc.f.n _args, com.tencent.wns.ipc.f.o _result) {
            final com.tencent.wns.ipc.f.n args = _args;
            final com.tencent.wns.ipc.f.o result = _result;
            // 用PendingRequest保存回调
            final PendingRequest pending;
            pending = (PendingRequest) args.b;
            args.b = null;
            if (pending == null)
                return;

            // A non-zero code from result.b() wins and is passed to onError. Only when it is 0 is
            // result.c() checked, and success needs both to be 0. For example, codes 0 and 5 give
            // onError(5), and code 3 gives onError(3) whatever c() holds. A null callback is
            // skipped.
            final int code = result.b();
            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    // 0为成功
                    if (code == 0) {
                        int bizCode = result.c();
                        if (bizCode == 0) {
                            if (pending.successCallback != null) {
                                pending.successCallback.onResponse(args.d(), result.d());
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
    private final com.tencent.wns.client.c clientObserver = new com.tencent.wns.client.c() {

        @Override
        public void a(Map<String, Map<String, Object>> map) {
            com.tencent.wns.client.b.c("WNS_TEST", "onConfigUpdate size=" + (map != null ? map.size() : 0));
            Logger2.verbose("WNS_TEST", "onConfigUpdate");
            com.tencent.wns.client.b.c("WNS_TEST", "onConfigUpdate  value=" + map);
        }

        @Override
        public void a(String nameAccount, int errCode) {
            com.tencent.wns.client.b.e("WNS_TEST", "onAuthFailed [nameAccount:" + nameAccount + ",errCode:" + errCode + "]");
            if (errCode == 1 || errCode == 15) {
                Logger2.verbose("WNS_TEST", "onSuicideTime");
            }
        }

        @Override
        public void a() {
            Logger2.verbose("WNS_TEST", "onSuicideTime");
            com.tencent.wns.client.b.c("WNS_TEST", "start suicide, empty implementation now");
        }

        @Override
        public void b() {
            Logger2.verbose("WNS_TEST", "onOtherEvent");
        }

        @Override
        public void a(int oldState, int newState) {
            Logger2.verbose("WNS_TEST", "onServerStateUpdate");
            com.tencent.wns.client.b.c("WNS_TEST", "onServerStateUpdate   oldState=" + oldState + ",newState=" + newState);
        }

        @Override
        public void a(long uin, int errCode, String message) {
            Logger2.verbose("WNS_TEST", "onServerLoginFailed");
            com.tencent.wns.client.b.e("WNS_TEST", "onServerLoginFailed [uin:" + uin + ",errCode:" + errCode + "]");
            // All listed codes return with no action, and unlisted codes end the same way.
            switch (errCode) {
                case 585: {
                    return;
                }
                case 3020: {
                    com.tencent.wns.client.b.e("WNS_TEST", "need re-login, sso received:" + message);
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
        public void a(int result) {
            Logger2.verbose("WNS_TEST", "onWnsHeartbeat");
            com.tencent.wns.client.b.c("WNS_TEST", "wns 心跳成功？:" + (result == 0));
        }

        @Override
        public void a(int errCode, String ssid) {
            Logger2.verbose("WNS_TEST", "onInternalError");
            com.tencent.wns.client.b.e("WNS_TEST", "onInternalError errCode:" + errCode);
            switch (errCode) {
                case 562:
                    // do nothing
                    break;
                // The ssid is parsed only for the log line. A non-numeric ssid throws
                // NumberFormatException, which is caught here so the observer never throws.
                case 580:
                    try {
                        com.tencent.wns.client.b.e("WNS_TEST", "device connected to a captive portal  network , ssid=" + Integer.parseInt(ssid));
                    } catch (NumberFormatException localNumberFormatException) {
                        localNumberFormatException.printStackTrace();
                    }
            }
        }

        @Override
        public void c() {
            Logger2.verbose("WNS_TEST", "onServiceConnected");
        }

        @Override
        public void a(int code, String message, String url) {
            Logger2.verbose("WNS_TEST", "onExpVersionLimit");
            if (code == 1915) {
                com.tencent.wns.client.b.e("WNS_TEST", "no permission access beta version,code:" + code + ",message:" + message + ",url:" + url);
            }
        }

        @Override
        public void d() {
            Logger2.verbose("WNS_TEST", "onServerLoginSucc");
        }

        @Override
        public void e() {
            Logger2.verbose("WNS_TEST", "onlineStateUpdate");
        }

    };

    /**
     * These values are fixed for the life of the process because the singleton is built once. The
     * observer is attached right after the client exists.
     */
    private WnsClient() {
        final com.tencent.wns.data.d info = new com.tencent.wns.data.d();
        info.a = 1000349;
        info.d = "1";
        info.e = "V1_AND_LITELIVE_1.0.0_1000_RDM_B";
        info.c = "2.21.0.232";
        info.b = 1;

        client = new com.tencent.wns.client.a_2(info);
        client.addObserver(clientObserver);
    }

    /**
     * The remote stop call is made only when host.c() holds. A RemoteException is swallowed so
     * that c_3 is cleared and a(UserCall) still runs. Only when aggressive is true does it call
     * d.b() and then kill the process whose pid is host.a.
     */
    public void stopService(boolean aggressive) {
        WnsServiceHost host = client;
        com.tencent.wns.client.b.b("WnsClient", "Stop Service By User [ Logout = true, Kill = " + aggressive + " ]");
        com.tencent.wns.ipc.f.e stopArgs = new com.tencent.wns.ipc.f.e(-1L, null, true, true);
        if (host.c()) {
            try {
                host.b_3.a(6, stopArgs.a(), null);
            } catch (RemoteException e) {
            }
        }
        host.c_3 = false;
        host.a(WnsServiceHost.Reason.UserCall);
        if (aggressive) {
            com.tencent.wns.client.b.e("WnsClient", "Service[" + host.a + "] will be Terminated");
            com.tencent.wns.service.d.b();
            android.os.Process.killProcess(host.a);
        }
    }

    /**
     * Command and data are set and g() is called before the pending callbacks are attached.
     */
    protected void sendRequest(String command, byte[] data, WnsResponseCallback success, WnsErrorCallback error) {
        com.tencent.wns.ipc.f.n args = new com.tencent.wns.ipc.f.n();
        args.a(command);
        args.a(data);
        args.g();

        PendingRequest pending = new PendingRequest(success, error);
        args.b = pending;

        // The timeout is 90000 plus args.f(), so an f() of 30000 gives 120000.
        long timeout = 90000L + args.f();
        client.new c(9, args, ipcCallback, timeout).a();
    }
}
