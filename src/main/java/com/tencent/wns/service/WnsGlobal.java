/*
 * Holds process-wide state in static fields: the current runtime state with its change listeners,
 * the client info set at bind time, the login domain list, and a start time read when the class is
 * initialized. setRuntimeState stores the new state and, only when it differs from the old one,
 * calls each listener on the caller's thread. The single instance carries only businessType;
 * everything else is static.
 */
package com.tencent.wns.service;

import android.os.SystemClock;

import com.tencent.wns.data.Const;
import com.tencent.wns.data.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WNS 服务进程的全局状态:运行状态(前台/后台/省电)、业务类型、登录域名
 */
public final class WnsGlobal {
    public enum RuntimeState {
        Foreground, Background, PowerSaving
    }

    public interface StateListener {
        void onStateChanged(RuntimeState lastState, RuntimeState newState);
    }

    private static final WnsGlobal instance = new WnsGlobal();
    /**
     * Read once at class initialization; elapsedRealtime keeps counting through deep sleep.
     */
    private static final long startTime = SystemClock.elapsedRealtime();
    /**
     * Copy-on-write, so adding a listener during a notification does not disturb the loop, and the
     * new listener is not called for that change. Adding the same listener twice makes it run
     * twice.
     */
    private static final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private static volatile RuntimeState runtimeState = RuntimeState.Foreground;
    private static volatile ArrayList<String> domains = null;
    private static volatile ServerInfo client = null;

    public Const.BusinessType businessType = null;

    public static WnsGlobal getInstance() {
        return instance;
    }

    public static RuntimeState getRuntimeState() {
        return runtimeState;
    }

    /**
     * 状态变化时通知所有监听者
     */
    public static void setRuntimeState(RuntimeState newState) {
        RuntimeState lastState = runtimeState;
        runtimeState = newState;
        // Setting the current state again notifies no one.
        if (lastState != newState) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(lastState, newState);
            }
        }
    }

    public static boolean isForeground() {
        return runtimeState == RuntimeState.Foreground;
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    /**
     * 服务进程已运行的毫秒数
     */
    public static long getRunningTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * 只在不处于前台时允许重启服务
     */
    public static boolean isRestartAllowed() {
        // Background and PowerSaving both allow a restart.
        return !isForeground();
    }

    /**
     * 客户端绑定时带来的信息:id 为 appid,flag 为版本号,name 为 QUA
     */
    public static ServerInfo getClient() {
        return client;
    }

    public static void setClient(ServerInfo info) {
        client = info;
    }

    public static ArrayList<String> getDomains() {
        return domains;
    }

    public static void setDomain(ArrayList<String> domainList) {
        domains = domainList;
    }
}
