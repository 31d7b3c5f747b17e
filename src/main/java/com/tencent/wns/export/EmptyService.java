/*
 * Entry service that receivers and other callers start. onStartCommand reads the start scene,
 * starts WnsMain once per instance and samples a start report. Scene 2 carries a push-activation
 * request whose uin and JSON go to a static main-looper handler. The handler checks the logged-in
 * servant, may hand it parsed pushes, and answers an external package by broadcast. When detection
 * is configured the answer is deferred: message 0 schedules timeout message 2, and a local
 * push-received broadcast caught by detectReceiver posts message 1, which cancels the timeout and
 * answers instead. Daemon behaviour comes from the superclass and is switched by config.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.ServantHost;
import com.wns.daemon.log.Logger2;
import com.wns.daemon.service.ForegroundDaemonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 空service，启动wns主service
 *
 */
public class EmptyService extends ForegroundDaemonService {

    /**
     * Read once at class load; multiplied by checkDelay, it gives the wait in milliseconds for a
     * push after a deferred request.
     */
    private static final int checkTimes = (int) ConfigManager.getInstance().getLong("PushActiveCheckTimes", 6L);
    /**
     * The uin of the latest scene-2 request with uin >= 10000; message 1 answers 0 only when the
     * pushed uin equals it.
     */
    private static long lastPushUin;

    /**
     * Accepted values of the pushtype field; parsePushActData skips objects with any other type.
     */
    private static final List<Integer> pushTypes = Arrays.asList(new Integer[]{
            1,
            2,
            4
    });

    /**
     * Per-check delay in milliseconds, also read once at class load.
     */
    private static final long checkDelay = ConfigManager.getInstance().getLong("PushActiveCheckDelay", 1500L);

    /**
     * Static and bound to the main looper, so every instance of the service shares one queue and
     * at most one pending timeout message.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 0: QQ 拉起时带来的 push 请求；1: 收到 push 的本地广播；2: 等待 push 超时
            switch (msg.what) {
                case 0:
                    // obj is a Pair of the Long uin and the raw JSON, which may be null. okUin is
                    // true only for non-empty JSON and makes the final answer carry 10000 on top
                    // of ret.
                    Pair pair = (Pair) msg.obj;
                    long uin = (Long) pair.first;
                    boolean okUin = !TextUtils.isEmpty((String) pair.second);
                    AbstractBizServant servant = ServantHost.instance.getServant();
                    // 3001 remains when a servant exists but its uin differs from the request. For
                    // example, servant 111 and request 222 answer 3001, or 13001 when JSON was
                    // given.
                    int ret = 3001;
                    boolean notifyClose = true;
                    if (servant != null) {
                        if (servant.getUin() == uin) {
                            if (servant.isGuestMode()) {
                                // The servant checks run in order: guest mode gives 3003, disabled
                                // push gives 3004, and only then are the pushes considered.
                                ret = 3003;
                            } else if (!servant.isPushEnabled()) {
                                ret = 3004;
                            } else {
                                // onStartCommand sets arg2 to 1, so each such request triggers the
                                // local detect-net broadcast; it is zeroed here after use.
                                if (msg.arg2 > 0) {
                                    WnsLogger.info("EmptyService", "notify detect net");
                                    msg.arg2 = 0;
                                    LocalBroadcastManager.getInstance(Global.getContext()).sendBroadcast(new Intent(Const.PushActions.pushActAction));
                                }
                                // Pushes are shown only when JSON is present and PushActiveShow is
                                // 1. The count is reported before handing the pushes to the
                                // servant, whose result chooses 0 or 3007.
                                if (pair.second != null && ConfigManager.getInstance().getLong("PushActiveShow", 0L) == 1) {
                                    List<Pair<byte[], Long>> pushes = parsePushActData((String) pair.second);
                                    if (pushes != null && !pushes.isEmpty()) {
                                        WnsLogger.info("EmptyService", "showing " + pushes.size() + " act pushes");
                                        reportPushActive("wns.push.act.data.count", uin, pushes.size());
                                        if (servant.pushRawMessages(pushes)) {
                                            ret = 0;
                                        } else {
                                            ret = 3007;
                                        }
                                    } else {
                                        WnsLogger.info("EmptyService", "ivalid push json string＝" + (String) pair.second);
                                        // Replacing obj does not change okUin, which was computed
                                        // earlier, so a non-empty but unparsable string still
                                        // answers 13006.
                                        msg.obj = new Pair(pair.first, null);
                                        ret = 3006;
                                    }
                                } else {
                                    // Without showable pushes, detection mode defers the answer
                                    // (ret 3005, notifyClose false) instead of answering 3009 at
                                    // once.
                                    if (isPushActiveUseDetect()) {
                                        WnsLogger.info("EmptyService", "Settings.PUSH_ACT_SHOW closed,or null push json=" + (String) pair.second + ",use net detect open , waiting for push");
                                        ret = 3005;
                                        notifyClose = false;
                                    } else {
                                        WnsLogger.info("EmptyService", "reject this push act, json = " + (String) pair.second);
                                        ret = 3009;
                                    }
                                }
                            }
                        }
                    } else {
                        // No servant at all gives 3008, and this case answers immediately because
                        // notifyClose stays true.
                        WnsLogger.info("EmptyService", "not login");
                        ret = 3008;
                    }
                    if (notifyClose) {
                        WnsLogger.info("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret + ", shiftRet=" + okUin);
                        // Immediate answer path; for example, ret 0 with non-empty JSON is sent as
                        // 10000.
                        sendNotifyBroadcast(uin, okUin ? (ret + 10000) : ret);
                    } else {
                        WnsLogger.info("EmptyService", "delay " + checkDelay * checkTimes + "s to wait push," + "uin=" + uin);
                        // Only one timeout stays pending: an earlier one is dropped, so a new
                        // request restarts the wait and replaces the uin that will be answered on
                        // timeout.
                        if (handler.hasMessages(2)) {
                            WnsLogger.info("EmptyService", "remove a pending timeout msg");
                            handler.removeMessages(2);
                        }
                        Message msgDelay = handler.obtainMessage(2, uin);
                        // okUin travels in arg1 because the timeout message only carries the uin
                        // in obj.
                        msgDelay.arg1 = okUin ? 1 : 0;
                        // With the defaults the wait is 1500 * 6 = 9000 ms.
                        handler.sendMessageDelayed(msgDelay, checkDelay * checkTimes);
                    }
                    break;
                case 1:
                    // A push broadcast counts only while a timeout is pending; cancelling it here
                    // means the 3005 timeout answer is never sent for that request.
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    } else {
                        WnsLogger.info("EmptyService", "has no pending push act");
                        break;
                    }
                    // obj is the uin boxed by detectReceiver. The answer is 0 when it matches
                    // lastPushUin and 3001 otherwise, with no 10000 shift. arg1 holds the push
                    // count, reported as one event per push.
                    long uinNotify = Long.valueOf(msg.obj.toString());
                    int retNotify = 3001;
                    if (uinNotify == lastPushUin) {
                        retNotify = 0;
                    }
                    sendNotifyBroadcast(uinNotify, retNotify);
                    reportPushActive("wns.push.act." + "count", uinNotify, msg.arg1);
                    break;
                case 2:
                    // The timeout always answers 3005, shifted to 13005 when the original request
                    // had non-empty JSON.
                    long uinTimeout = Long.parseLong(msg.obj.toString());
                    WnsLogger.info("EmptyService", "wait for push timeout uin=" + uinTimeout);
                    boolean okTimeOutUin = msg.arg1 == 1 ? true : false;
                    int ret1 = 3005;
                    WnsLogger.info("EmptyService", "send broadcast to notify qq uin = " + uinTimeout + ", ret=" + ret1 + ", shiftRet=" + okTimeOutUin);
                    sendNotifyBroadcast(uinTimeout, okTimeOutUin ? (ret1 + 10000) : ret1);
                    break;
                default:
                    super.handleMessage(msg);
                    WnsLogger.info("EmptyService", "unknown msg " + msg);
                    break;
            }
        }
    };

    private static final BroadcastReceiver detectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Config is read again on every broadcast, so turning PushActiveUseDetect off after
            // registration makes the receiver ignore push broadcasts.
            long detect = ConfigManager.getInstance().getLong("PushActiveUseDetect", 0L);
            if (detect == 1 && intent != null && Const.PushActions.pushRecvAction.equalsIgnoreCase(intent.getAction())) {
                long uin = intent.getLongExtra("param_uin", 0);
                int pushCount = intent.getIntExtra("param_push_count", 0);
                WnsLogger.info("EmptyService", "recv localbroadcast push uin = " + uin + ",pushCount=" + pushCount);
                // Posts message 1 with the push count as arg1 and the boxed uin as obj; the uin is
                // 0 when the extra is missing.
                handler.obtainMessage(1, pushCount, 0, uin).sendToTarget();
            }
        }
    };

    /**
     * Turns a JSON array of objects into pairs of UniAttribute-encoded bytes and addTime. Every
     * key of an accepted object, including pushtype and addTime, is put into the attribute. Empty
     * input, a non-object element, or a missing pushtype or addTime gives an empty list. Because
     * the catch covers the whole loop, any entries already parsed are discarded too.
     */
    private static List<Pair<byte[], Long>> parsePushActData(String json) {
        WnsLogger.info("EmptyService", "parsePushActData=" + json);
        if (TextUtils.isEmpty(json)) return Collections.emptyList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<Pair<byte[], Long>> objs = new ArrayList<Pair<byte[], Long>>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                if (data == null) continue;

                // getInt and getLong throw when the field is absent or not numeric, which ends
                // parsing through the catch below.
                int pushType = data.getInt("pushtype");
                if (!pushTypes.contains(pushType)) {
                    WnsLogger.info("EmptyService", "unknown push act type " + pushType);
                    continue;
                }

                long addTime = data.getLong("addTime");
                Iterator<String> it = data.keys();

                if (it == null || !it.hasNext()) continue;

                UniAttribute ua = new UniAttribute();
                ua.setEncodeName("utf-8");

                // Values are put with their JSON runtime types, so the encoded bytes depend on how
                // each value was parsed.
                while (it.hasNext()) {
                    String key = it.next();
                    ua.put(key, data.get(key));
                }

                byte[] payload = ua.encode();
                objs.add(new Pair(payload, addTime));
            }
            return objs;
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
        return Collections.emptyList();
    }

    /**
     * Reports the code under wns.push.broad first, then sends uin and code as an explicit-package
     * broadcast to an external app through Global.sendBroadcast.
     */
    private static void sendNotifyBroadcast(long uin, int ret) {
        WnsLogger.info("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret);
        ReportManager.getInstance().report("wns.push.broad", uin, ret);
        Intent in = new Intent();
        in.setAction("com.tencent.mobileqq.qzone.ACTION_CALL_QZONE_WNS");
        in.setPackage("com.tencent.mobileqq");
        in.putExtra("param_uin", uin);
        in.putExtra("param_ret", ret);
        Global.sendBroadcast(in);
        WnsLogger.info("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + ret + ",end");

    }

    // 按次数逐条上报 push 激活
    static void reportPushActive(String key, long uin, int count) {
        WnsLogger.info("EmptyService", "report push active " + key + ", count=" + count + ",uin=" + uin);
        // A count of zero or less reports nothing.
        for (int i = 0; i < count; i++) {
            ReportManager.getInstance().report(key, uin, 0);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Per-instance flag: only the first external start of this instance starts WnsMain, and later
     * starts just mark the report as already started.
     */
    private boolean started = false;
    private Random random = new Random(System.currentTimeMillis());

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Do nothing
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // In daemon mode the superclass handles the start; otherwise foreground state and its
            // notification are removed.
            if (isDaemonEnabled()) {
                WnsLogger.info("EmptyService", "starting daemon");
                super.onStartCommand(intent, flags, startId);
            } else {
                WnsLogger.info("EmptyService", "stopping foreground");
                stopForeground(true);
            }
            // Starts that the superclass judges internal skip scene handling, WnsMain startup and
            // reporting.
            if (!isInternalStart(intent)) {
                // The scene stays -1 for a null intent and is 1 for an intent without either key;
                // param_scene wins over start_source when both are present.
                int start_scene = -1;
                boolean wnsAlreadyStarted = started;

                try {
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            if (bundle.containsKey("param_scene")) {
                                WnsLogger.info("EmptyService", "scene from param_scene");
                                start_scene = intent.getIntExtra("param_scene", 1);
                            } else if (bundle.containsKey("start_source")) {
                                WnsLogger.info("EmptyService", "scene from start_source");
                                start_scene = intent.getIntExtra("start_source", 1);
                            } else {
                                WnsLogger.info("EmptyService", "scene from no key");
                                start_scene = 1;
                            }
                        } else {
                            WnsLogger.info("EmptyService", "intent has no extra");
                            start_scene = 1;
                        }
                    }
                    WnsLogger.info("EmptyService", "start scene = " + start_scene + ", started＝" + started);

                    // Scene 2 is a push-activation request; a uin below 10000, including the -1
                    // default, is ignored.
                    if (start_scene == 2) {
                        long uin = intent.getLongExtra("param_uin", -1);
                        WnsLogger.info("EmptyService", "qq push start uin=" + uin);
                        if (uin >= 10000L) {
                            lastPushUin = uin;
                            String json = intent.getStringExtra("param_push_data");
                            Message msg = handler.obtainMessage(0, new Pair(uin, json));
                            msg.arg1 = checkTimes + 1;
                            // arg2 1 asks the handler to send the detect-net broadcast.
                            msg.arg2 = 1;
                            handler.sendMessage(msg);
                        }
                    }

                    if (!started) {
                        WnsLogger.info("EmptyService", "starting wns");
                        Intent i = new Intent();
                        i.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
                        i.putExtra("start_source", start_scene);
                        Global.startService(i);

                        // Set only after startService returns, so a throw above leaves it false
                        // and the next external start tries again.
                        started = true;
                    }
                } catch (Throwable e) {
                    WnsLogger.infoWithThrowable("EmptyService", " ", e);
                }

                // The report is sent when the random remainder is 0, about one start in
                // accReportSamples (default 20). A configured 0 throws ArithmeticException, which
                // the outer catch logs. The reported value adds 10000 when WnsMain was already
                // started, so scene 4 reports 10004.
                int accReportSamples = (int) ConfigManager.getInstance().getLong("AccReportSamples", 20L);
                if (this.random.nextInt() % accReportSamples == 0) {
                    ReportManager.getInstance().report("wns.start.source.all", 0, wnsAlreadyStarted ? (start_scene + 10000) : start_scene);
                }

            } else {
                WnsLogger.info("EmptyService", "internal start");
            }
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }

        // 0 is Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Override
    public void onCreate() {
        try {
            // The receiver is registered only when detection is on at creation, while onDestroy
            // unregisters it unconditionally inside a try.
            if (ConfigManager.getInstance().getLong("PushActiveUseDetect", 0L) == 1) {
                LocalBroadcastManager.getInstance(Global.getContext()).registerReceiver(detectReceiver, new IntentFilter(Const.PushActions.pushRecvAction));
            }
            if (isDaemonEnabled()) {
                // Logger2 output is sent to WnsLogger before the superclass onCreate runs, and
                // outside daemon mode the superclass onCreate is not called at all.
                Logger2.setPrinter(new Logger2.LogPrinter() {

                    @Override
                    public void info(String tag, String msg, Throwable e) {
                        WnsLogger.infoWithThrowable(tag, msg, e);
                    }

                    @Override
                    public void warn(String tag, String msg) {
                        WnsLogger.warn(tag, msg);
                    }

                    @Override
                    public void info(String tag, String msg) {
                        WnsLogger.info(tag, msg);
                    }

                });
                super.onCreate();
            }
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            LocalBroadcastManager.getInstance(Global.getContext()).unregisterReceiver(detectReceiver);
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    /**
     * This and the lifecycle overrides below delegate to the superclass and log any Throwable
     * instead of letting it escape the callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        try {
            super.onTrimMemory(level);
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        try {
            super.onRebind(intent);
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);
        } catch (Throwable e) {
            WnsLogger.infoWithThrowable("EmptyService", "", e);
        }
    }

    /**
     * Reads StartDaemon2 from cfgCache rather than through getLong; only the value 1 enables
     * daemon mode.
     */
    public static boolean isDaemonEnabled() {
        return ConfigManager.getInstance().cfgCache.getLong("StartDaemon2", 0L) == 1;
    }

    /**
     * Same key that detectReceiver and onCreate check; only 1 turns detection on.
     */
    public static boolean isPushActiveUseDetect() {
        return ConfigManager.getInstance().getLong("PushActiveUseDetect", 0L) == 1;
    }

    @Override
    public final String getDaemonName() {
        return "daemon";
    }

    @Override
    protected final int getNotificationIcon() {
        Global.getHostInterface();
        return 0;
    }

    @Override
    protected final String getNotificationTitle() {
        return "QQ空间";
    }

    @Override
    protected final String getNotificationText() {
        return "QQ空间已启动";
    }

    /**
     * Fixed daemon settings returned to ForegroundDaemonService together with getMaxRetryCount and
     * getStartDelay.
     */
    @Override
    public final int getCheckInterval() {
        return 15;
    }

    @Override
    public final int getMaxRetryCount() {
        return 50;
    }

    @Override
    public final int getStartDelay() {
        return 0;
    }
}
