/*
 * Manages the client side of a bound remote service: it starts and binds the service component,
 * keeps the binder in remoteService, and on connect pushes client info, a notifier messenger and
 * extras to it. Calls to the service are queued as RemoteCall runnables on an invoker thread.
 * There, getRemoteService blocks and rebinds with growing waits until a binder arrives or it gives
 * up, then reports the outcome. ServiceRequest tracks callbacks in pendingRequests, with timeouts
 * on a separate monitor thread; on disconnect, in-flight requests are failed and a rebind is
 * attempted. Service events arrive on a notifier thread and are broadcast to Observers, including
 * a config listener that persists bind wait limits.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.os.TaskHandler;
import com.tencent.base.trace.PerfLog;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.config.ConfigCache;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.ServerInfo;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.ResponseHandlers;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Random;
import java.util.Set;

public class WnsServiceHost extends Observable implements ServiceConnection {

    private static final String TAG = "WnsClient";

    /// WNS IPC Vars
    public volatile IWnsService remoteService;

    /**
     * Id returned by setClientInfo. Integer.MIN_VALUE means no successful registration, and
     * onServiceConnected resets it to that value before each attempt.
     */
    public volatile int clientId = Integer.MIN_VALUE;

    /**
     * True from a successful bindService until onServiceConnected or stopAndUnbind clears it.
     * While it is set, bindWithRetry returns true without binding again.
     */
    private volatile boolean connecting = false;
    /**
     * Monitor notified at the end of onServiceConnected, so the timed wait in getRemoteService can
     * end early.
     */
    private volatile Object bindLock = new Object();

    /**
     * Set to true by every bind attempt. While true, onServiceDisconnected schedules the failure
     * of in-flight requests and a rebind.
     */
    public volatile boolean autoRestart = true;

    protected WnsServiceHost() {
    }

    /**
     * Wrong-process use is only logged with a stack trace; construction still goes ahead. The
     * notifier thread's start() is called later, in onServiceConnected.
     */
    public WnsServiceHost(ServerInfo clientInfo) {
        long beginTs = System.currentTimeMillis();
        Context context = Global.getContext();
        String cur = ProcessUtils.getProcessName(context);
        // An empty process name skips the main-process check entirely.
        if (!TextUtils.isEmpty(cur)) {
            if (!ProcessUtils.isMainProcess(Global.getContext())) {
                String msg = "call this from main proc!,curr proc name is " + ProcessUtils.getProcessName(Global.getContext());
                Throwable tr = new RuntimeException(msg);
                WnsLogger.errorWithThrowable(TAG, "", tr);
            }
        }
        this.clientInfo = clientInfo;
        // Notifier turns service messages into Observer events, invoker runs queued RemoteCalls in
        // post order, and the timeout monitor runs request timeouts and the reconnect task.
        notifierThread = new TaskHandler("Tencent_Wns.Event.Notifier", true, Process.THREAD_PRIORITY_BACKGROUND, eventCallback);
        invokerThread = new TaskHandler("Tencent_Wns.Service.Invoker", true, Process.THREAD_PRIORITY_DEFAULT, invokerCallback);
        timeoutThread = new TaskHandler("Tencent_Wns.Timeout.Monitor", true, Process.THREAD_PRIORITY_DEFAULT, timeoutCallback);

        // Callback Management
        pendingRequests = new HashSet<ServiceRequest>();

        // Registering configListener as an observer lets config events from the service refresh
        // the stored bind wait limits.
        addObserver(configListener);
        long endOfInit = System.currentTimeMillis();
        PerfLog.logPerf("WnsServiceHost init cost=" + (endOfInit - beginTs));
    }

    /**
     * Consumes message code 12 by storing arg1 in the report manager. Any other code returns false
     * and is passed on to observers.
     */
    protected static boolean handleConfigMessage(Message msg) {
        if (msg.what == 12) {
            ReportManager.getInstance().remoteConfigValue = msg.arg1;
            return true;
        }
        return false;
    }

    private Handler.Callback eventCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Config messages stop here and are not forwarded to observers.
            if (handleConfigMessage(msg)) {
                return false;
            }
            // Observable ignores notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers(msg);
            return false;
        }
    };

    /**
     * Work reaches the invoker and timeout threads as posted Runnables, so their message callbacks
     * have nothing to handle.
     */
    private Handler.Callback invokerCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            return false;
        }
    };

    private Handler.Callback timeoutCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            return false;
        }
    };

    private TaskHandler invokerThread;
    private TaskHandler notifierThread;
    private TaskHandler timeoutThread;
    /**
     * Counts disconnects since the last ServiceRequest.send reset it to zero. Auto-rebind only
     * happens while the count is below 3.
     */
    private volatile int disconnectCount = 0;

    // Timeout Control
    private HashSet<ServiceRequest> pendingRequests;

    /**
     * Sent on each successful connect as setExtra(privateType, serverName).
     */
    public String serverName = null;
    public String privateType = "wns.debug.ip";
    /**
     * Passed as the onStartCommandReturn extra on every start intent.
     */
    private int serviceStartFlag;

    /**
     * Background mode
     * null = default
     * true = on
     * false = off
     */
    protected Boolean backgroundFlag = null;
    private ServerInfo clientInfo;
    private ConfigCache config = new ConfigCache();
    /**
     * Bind wait limits in milliseconds, defaulting to 20 s and 60 s. getRemoteService reloads both
     * from LifetimeStore before it starts retrying.
     */
    private long bindWaitMin = 1000 * 20;
    private long bindWaitMax = 60 * 1000;
    /**
     * Static, so the two-hour limit on bind-failure notifications is shared by every host in the
     * process.
     */
    private static long lastBindFailNotifyTime;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> reservedList = null;

    /**
     * Reports Success or SystemError to the callback synchronously on the calling thread. Success
     * only means a bind is pending, not that the service is connected.
     */
    public final boolean startService(StartCallback callback) {
        long beginTs = System.currentTimeMillis();
        boolean success = false;
        try {
            success = bindWithRetry(Reason.UserCall);
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "startService(Reason.Restart) exception  :", e);
        }

        callback.onStarted(success ? ServiceStartResult.Success : ServiceStartResult.SystemError);
        long endOfStart = System.currentTimeMillis();
        PerfLog.logPerf("startService  cost=" + (endOfStart - beginTs));
        return success;
    }

    /**
     * Starts the service before binding, so it keeps running after an unbind, then binds and
     * retries a failed bind once after 100 ms. Returns true whenever a bind is pending, whether
     * from this call or an earlier one.
     */
    private boolean bindWithRetry(Reason reason) {
        synchronized (this) {
            WnsLogger.warn(TAG, "Service START for " + reason);
            if (connecting) {
                WnsLogger.warn(TAG, "I'm Connecting now, Take it Easy, Man?");
                return true;
            }
            autoRestart = true;
            // A failure to start the service is only logged; binding is still attempted.
            try {
                Intent intent = new Intent();
                intent.putExtra("start_source", 0);
                intent.putExtra("onStartCommandReturn", this.serviceStartFlag);
                intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
                ComponentName cn = Global.startService(intent);
                WnsLogger.info(TAG, "Service Prepared as <" + cn + "> with flag = " + intent.getFlags());
            } catch (Exception e) {
                WnsLogger.errorWithThrowable(TAG, "initService failed", e);
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            boolean success = Global.bindService(intent, this);
            if (!success) {
                WnsLogger.info(TAG, "bindService() first time failed!!");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // pass
                }
                success = Global.bindService(intent, this);
                if (!success) {
                    WnsLogger.info(TAG, "bindService() second time failed too!!");
                    // After two failures the service is stopped. Then, 200 ms later on the main
                    // looper, onServiceConnected is called with a null binder, which wakes
                    // bindLock waiters and leaves clientId at MIN_VALUE.
                    stopService(Reason.SystemFatal);
                    Handler handler = new Handler(Global.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WnsLogger.info(TAG, "bindService() twice failed , then inform the client by called onServiceConnected()");
                            onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"), null);
                        }
                    }, 200L);
                    return false;
                }
            }
            WnsLogger.info(TAG, "bindService() success!!");
            if (success) {
                connecting = true;
            }
            return success;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            try {
                WnsLogger.error(TAG, "onServiceConnected, service=" + service);

                if (connecting) {
                    connecting = false;
                }
                remoteService = IWnsService.Stub.asInterface(service);
                // A failed ping unbinds but execution continues. stopAndUnbind sets remoteService
                // to null, so the later isBound check fails and clientId stays at MIN_VALUE.
                if (!(remoteService != null ? remoteService.ping() : false)) {
                    WnsLogger.warn(TAG, "ping failed");
                    stopService(Reason.ClientError);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("ipc.client.info", clientInfo);
                TaskHandler notifier = notifierThread;
                // The service sends events back through this notifier's messenger, and
                // eventCallback turns them into Observer notifications.
                notifier.start();
                bundle.putParcelable("ipc.client.notifier", notifier.messenger);
                bundle.putString("ipc.client.proc_name", ProcessUtils.getProcessName(Global.getContext()));

                clientId = Integer.MIN_VALUE;
                if (isBound()) {
                    clientId = remoteService.setClientInfo(bundle);
                }
                if (clientId == Integer.MIN_VALUE) {
                    WnsLogger.warn(TAG, "setClientInfo failed");
                    stopService(Reason.ClientError);
                } else {
                    if (isRemoteAlive()) {
                        WnsLogger.info(TAG, "Set private type => " + privateType + ", Server => " + serverName);
                        remoteService.setExtra(privateType, serverName);
                    }
                    // A null flag means no background state was ever set, so nothing is sent.
                    if (backgroundFlag != null) {
                        WnsLogger.info(TAG, "Set background => " + backgroundFlag);
                        setExtraParams("idle.timespan", String.valueOf(backgroundFlag));
                    }
                    replayExtraParams();
                }
            } catch (Exception e) {
                WnsLogger.warnWithThrowable(TAG, "", e);
                stopService(Reason.ClientError);
            }

            if (remoteService != null) {
                WnsLogger.error(TAG, "onServiceConnected got a binder");
            }

            // Wakes getRemoteService on every outcome, success or failure, so it can recheck
            // remoteService.
            synchronized (bindLock) {
                bindLock.notifyAll();
            }
        }
    }

    /**
     * Synchronized on this, like the binding code, so a stop cannot interleave with bindWithRetry
     * or onServiceConnected. Exceptions are logged and never thrown.
     */
    public final void stopService(Reason reason) {
        synchronized (this) {
            try {
                WnsLogger.warn(TAG, "Service STOP for " + reason);
                stopAndUnbind();
            } catch (Exception e) {
                WnsLogger.errorWithThrowable(TAG, "", e);
            }
        }
    }

    /**
     * Each step has its own try block, so a failed unbind still stops both services.
     * getRemoteService also calls this directly, without holding the lock on this.
     */
    private void stopAndUnbind() {
        WnsLogger.warn(TAG, "stopAndUnbindService now");
        connecting = false;
        try {
            Global.unbindService(this);
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "", e);
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            Global.stopService(intent);
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "", e);
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.export.EmptyService"));
            Global.stopService(intent);
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "", e);
        }
        // Cleared last. This makes isBound false, so the next getRemoteService call rebinds.
        remoteService = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            disconnectCount++;
            stopService(Reason.Disconnect);
            if (autoRestart) {
                timeoutThread.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Set<ServiceRequest> captured = null;
                        // Only requests already handed to the service are taken. Requests not yet
                        // sent stay pending, each with its own timeout.
                        synchronized (pendingRequests) {
                            captured = new HashSet<ServiceRequest>();
                            Iterator<ServiceRequest> i = pendingRequests.iterator();
                            while (i.hasNext()) {
                                ServiceRequest req = i.next();
                                if (req.isInFlight()) {
                                    captured.add(req);
                                    i.remove();
                                }
                            }
                        }
                        for (ServiceRequest request : captured) {
                            // Cancelling the timeout first, and the finished check inside run,
                            // make sure each captured request fails only once, here with errorCode
                            // 0x210.
                            timeoutThread.getHandler().removeCallbacks(request, request);
                            request.errorCode = 0x210;
                            request.run();
                        }

                        try {
                            // Waits 500 ms before rebinding.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // pass
                        }
                        // Example: the third disconnect since the last send makes disconnectCount
                        // 3, so no rebind is tried; the next send resets it to 0.
                        if (disconnectCount < 3) {
                            try {
                                bindWithRetry(Reason.Restart);
                            } catch (Exception e) {
                                WnsLogger.errorWithThrowable(TAG, "startService(Reason.Restart) exception  :", e);
                            }
                        }
                    }
                });
            }
        }
    }

    public final boolean isBound() {
        return remoteService != null;
    }

    /**
     * Any exception from ping is treated as a dead service.
     */
    public final boolean isRemoteAlive() {
        try {
            return isBound() && remoteService.ping();
        } catch (Exception e) {
            WnsLogger.error(TAG, "Remote Service is Dead");
            return false;
        }
    }

    /**
     * Blocks the caller, normally the invoker thread, until a binder arrives or it gives up; the
     * result is null on failure. Each pass binds and then waits up to 20 s on bindLock, or sleeps
     * 1 s if the bind failed. Waits are grouped into windows: when a window ends, the service is
     * unbound and the next window is 20 s longer. A report is sent after every blocking call.
     */
    public final IWnsService getRemoteService() {
        if (remoteService == null) {
            long lastTimeout = bindWaitMin;
            long startTs = System.currentTimeMillis();
            bindWaitMin = LifetimeStore.getLong("BindWaitTimeMin", 20 * 1000);
            bindWaitMax = LifetimeStore.getLong("BindWaitTimeMax", 60 * 1000);
            int maxBind = 100;
            int i = 0;
            long waitTime = lastTimeout;
            boolean stopFlag = false;
            int errCode = 0;
            while (remoteService == null && i++ < maxBind) {
                try {
                    // bound but still not connected: unbind and retry with a longer wait
                    if (stopFlag) {
                        // lastTimeout counts the current window down by 20 s, once per bindLock
                        // wait. A window ends when it reaches zero.
                        lastTimeout -= 20 * 1000;
                        if (lastTimeout <= 0) {
                            // Gives up only after a window of at least bindWaitMax has finished.
                            // With the 20 s and 60 s defaults, windows of 20, 40 and 60 s are
                            // tried, and the loop breaks after about 120 s of waiting, with
                            // errCode 604 or 605 depending on the SDK level.
                            if (waitTime >= bindWaitMax && bindWaitMax >= bindWaitMin) {
                                WnsLogger.warn(TAG, "post delay to clean app user data");
                                if (Build.VERSION.SDK_INT >= 19) {
                                    errCode = 604;
                                } else {
                                    errCode = 605;
                                }
                                // Posted 10 s later on the main looper. On API 19 and above,
                                // clearApplicationUserData wipes this app's data and kills its
                                // process.
                                mainHandler.postDelayed(new Runnable() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            WnsLogger.warn(TAG, "clean app user data to force stop app");
                                            ((ActivityManager) Global.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                                        } else {
                                            WnsLogger.warn(TAG, "warn user to restart device");
                                            Global.getHostInterface();
                                        }
                                    }
                                }, 10 * 1000);
                                break;
                            }
                            WnsLogger.warn(TAG, "stop and unbind service ,wait time = " + waitTime);
                            stopAndUnbind();
                            waitTime += 20 * 1000;
                            lastTimeout = waitTime;
                        }
                    }
                    // bindWithRetry returns true while a bind is pending, which lets the window
                    // countdown run on the next pass. A false return means the bind failed; the
                    // loop retries after 1 s without counting down.
                    stopFlag = bindWithRetry(Reason.Restart);
                    if (!stopFlag) {
                        SystemClock.sleep(1000);
                    } else {
                        synchronized (bindLock) {
                            try {
                                bindLock.wait(20 * 1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    WnsLogger.errorWithThrowable(TAG, "startService(Reason.Restart) exception  ", e);
                    // Unexpected exceptions back off for 5 s and still count toward the 100
                    // attempts.
                    SystemClock.sleep(5000);
                }
            }
            long totalTime = (System.currentTimeMillis() - startTs) / 1000;
            // Takes the key of the last map entry, or keeps the 10000 default when there is no
            // binder or no map.
            Map<Long, String> servers = getServerInfo();
            long serverAddr = 10 * 1000;
            if (servers != null) {
                for (Map.Entry<Long, String> entry : servers.entrySet()) {
                    serverAddr = entry.getKey();
                }
            }

            // Built and reported after every blocking call, success or failure, with the elapsed
            // seconds and errCode, which stays 0 unless the loop gave up.
            ReportParams params = ReportManager.getInstance().newParams();
            params.setValue(9, serverAddr);
            params.setValue(10, "wns.bind.fail");
            params.setValue(12, totalTime);
            if (remoteService == null) {
                Random random = new Random(System.currentTimeMillis());
                // 两小时内最多一次，概率为十万分之一
                if (System.currentTimeMillis() - lastBindFailNotifyTime >= 2 * 60 * 60 * 1000 && random.nextInt(100000) == 0) {
                    lastBindFailNotifyTime = System.currentTimeMillis();
                    long retServer = serverAddr == 10 * 1000 ? 0 : serverAddr;
                    Global.getHostInterface();
                    new StringBuilder().append(clientInfo.name).append("-").append(Build.VERSION.SDK_INT).append("-wns.bind.fail-").append(retServer).append("-").append(errCode).append("-").append(totalTime);
                }
            }
            params.setValue(11, errCode);
            ReportManager.getInstance().report(params);

            WnsLogger.info(TAG, "wns.bind.fail report to mm , errCode = " + errCode + ",timecost=" + totalTime + " s");
        }
        return remoteService;
    }

    /**
     * Items run one at a time in post order on the invoker thread, so a blocking getRemoteService
     * delays every call queued after it.
     */
    protected final void postInvoke(Runnable item) {
        invokerThread.getHandler().post(item);
    }

    /**
     * Returns null when there is no binder, on a RemoteException, or when the returned map has the
     * wrong type.
     */
    private Map<Long, String> getServerInfo() {
        if (!isBound()) {
            return null;
        }
        try {
            return remoteService.getServerMap();
        } catch (RemoteException e) {
            return null;
        } catch (ClassCastException e) {
            WnsLogger.errorWithThrowable(TAG, "Cannot use the Map", e);
            return null;
        }
    }

    /**
     * Entries here are resent with setDomainExtra after each connect. setExtraParams does not add
     * to this map.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * 设置额外参数
     */
    public final void setExtraParams(final String key, final String value) {
        long beginTs = System.currentTimeMillis();
        postInvoke(new RemoteCall() {
            @Override
            public void invoke() throws RemoteException {
                IWnsService service = getRemoteService();
                if (service != null) {
                    service.setExtra(key, value);
                }
            }
        });
        long endOfSet = System.currentTimeMillis();
        PerfLog.logPerf("setExtraParams cost=" + (endOfSet - beginTs));
    }

    /**
     * Called from onServiceConnected after registration. The queued calls run after any setExtra
     * calls already queued on the invoker thread.
     */
    private void replayExtraParams() {
        Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            final String key = entry.getKey();
            final String value = entry.getValue();
            /**
             * 重新添加
             */
            extraParams.put(key, value);
            postInvoke(new RemoteCall() {
                @Override
                public void invoke() throws RemoteException {
                    IWnsService service = getRemoteService();
                    if (service != null) {
                        service.setDomainExtra("extra.deviceinfos", key, value);
                    }
                }
            });
        }
    }

    /**
     * Only config updates are acted on. Keys are made case-insensitive, and the bind limits are
     * persisted with 20 s and 60 s defaults for the next getRemoteService to read.
     */
    WnsObserver configListener = new WnsObserver() {
        @Override
        public void onConfigUpdated(Map<String, Map<String, Object>> params) {
            Map<String, Map<String, Object>> configs = CaseInsensitiveHashMap.transform(params);
            config.update(configs);
            LifetimeStore.putLong("BindWaitTimeMin", config.getLong("BindWaitTimeMin", 20 * 1000));
            LifetimeStore.putLong("BindWaitTimeMax", config.getLong("BindWaitTimeMax", 60 * 1000));
            LifetimeStore.flush();
        }

        @Override
        public void onResult(int code, int data) {
        }

        @Override
        public void onMessage(int code, String data) {
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onUnknownEvent() {
        }

        @Override
        public void onNamedValue(String name, int logintype) {
        }

        @Override
        public void onErrorCode(int event) {
        }

        @Override
        public void onTimedResult(long uin, int title, String data) {
        }

        @Override
        public void onDetail(int id, String key, String comment) {
        }

        @Override
        public void onSync() {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onConnected() {
        }
    };

    public static enum ServiceStartResult {
        Success,
        SystemError,
        NativeDownloadFailed,
        NativeUnzipFailed,
        NativeLoadFailed,
    }

    public static interface StartCallback {
        public void onStarted(ServiceStartResult result);
    }

    /**
     * On DeadObjectException this stops the service and runs again, so the getRemoteService call
     * inside invoke rebinds. Other RemoteExceptions are only logged.
     */
    protected abstract class RemoteCall implements Runnable {
        public abstract void invoke() throws RemoteException;

        @Override
        public void run() {
            try {
                invoke();
            } catch (DeadObjectException e) {
                stopService(Reason.RemoteDead);
                run();
            } catch (RemoteException e) {
                WnsLogger.errorWithThrowable(TAG, "Remote Code Exception : ", e);
            }
        }
    }

    /**
     * A single call to the service, with a failure path that fires at most once. finished becomes
     * true when the handler accepts a final response, on timeout, on disconnect failure, or when
     * there is no binder. At that point the timeout and the pendingRequests entry are removed.
     */
    public final class ServiceRequest extends RemoteCallback.RemoteCallbackStub implements Runnable {
        private int requestCode;
        BaseArgs payload;
        private ResponseHandlers.BaseHandler callback;
        /**
         * Default 150000 ms, which is 150 s. A value of 1 or less disables the timeout.
         */
        long timeoutMillis = 150000L;
        protected volatile boolean finished = false;
        protected volatile boolean inFlight = false;
        /**
         * Passed to onFailure by run. It defaults to 0x210 and is also set explicitly on
         * disconnect.
         */
        public int errorCode = 0x210;

        public ServiceRequest(int requestCode, BaseArgs viewer, ResponseHandlers.BaseHandler handler) {
            this(requestCode, viewer, handler, 150000L);
        }

        public ServiceRequest(int requestCode, BaseArgs payload, ResponseHandlers.BaseHandler callback, long timeoutMillis) {
            this.requestCode = requestCode;
            this.payload = payload;
            this.callback = callback;
            this.timeoutMillis = timeoutMillis;
            setFinished(false);
        }

        /**
         * Resets disconnectCount, so a new request re-enables automatic rebinding. Requests
         * without a callback are neither timed nor tracked.
         */
        public final void send() {
            disconnectCount = 0;

            if (callback != null) {
                if (timeoutMillis > 1L) {
                    // The request is both the runnable and the token, so run fires on timeout and
                    // removeCallbacks(this, this) cancels it.
                    timeoutThread.getHandler().postAtTime(this, this, SystemClock.uptimeMillis() + timeoutMillis);
                }
                synchronized (pendingRequests) {
                    pendingRequests.add(this);
                }
            }

            postInvoke(new RemoteCall() {
                @Override
                public void invoke() throws RemoteException {
                    if (!isFinished()) {
                        IWnsService service = getRemoteService();
                        if (service != null) {
                            // inFlight is false during the call and becomes true only after invoke
                            // returns, so a disconnect fails only requests that reached the
                            // service.
                            setInFlight(false);
                            service.invoke(requestCode, payload.getBundle(), ServiceRequest.this);
                            setInFlight(true);
                        } else {
                            timeoutThread.getHandler().removeCallbacks(this, this);
                            // Without a binder the request fails immediately through run, and
                            // setFinished then cancels its timeout.
                            ServiceRequest.this.run();
                        }
                    }
                }
            });
        }

        @Override
        public final void onCallback(Bundle result) throws RemoteException {
            try {
                ResponseHandlers.BaseHandler handler = callback;
                if (handler != null && !isFinished()) {
                    boolean ending = false;
                    ending = handler.onReceive(payload, result);
                    if (ending) {
                        setFinished(ending);
                    }
                }
            } catch (Exception e) {
                WnsLogger.errorWithThrowable("Binder", "Remote Exception Protection : ", e);
            }
        }

        @Override
        public final void run() {
            ResponseHandlers.BaseHandler handler = callback;
            boolean fail;
            synchronized (this) {
                fail = handler != null && !isFinished();
                if (fail) {
                    setFinished(true);
                }
            }
            if (fail) {
                handler.onFailure(payload, errorCode);
            }
        }

        private boolean isFinished() {
            synchronized (this) {
                return finished;
            }
        }

        /**
         * Cancelling the timeout and removing the request both happen under the pendingRequests
         * lock, the same lock the disconnect task holds while scanning.
         */
        private void setFinished(boolean end) {
            if (finished == end) {
                return;
            }
            synchronized (this) {
                finished = end;
            }
            if (end) {
                synchronized (pendingRequests) {
                    timeoutThread.getHandler().removeCallbacks(this, this);
                    pendingRequests.remove(this);
                }
            }
        }

        public final boolean isInFlight() {
            return inFlight;
        }

        public final void setInFlight(boolean v) {
            inFlight = v;
        }
    }

    /**
     * toString returns the stored description, which is what the start and stop log lines print.
     */
    public static enum Reason {
        UserCall("用户调用"),
        Restart("断开后重连"),
        Disconnect("服务主动断开"),
        ClientError("发生错误断开"),
        RemoteDead("服务挂了"),
        SystemFatal("服务启动失败"),;

        private String reason;

        private Reason(String reason) {
            this.reason = reason;
        }

        @Override
        public final String toString() {
            return this.reason;
        }
    }
}
