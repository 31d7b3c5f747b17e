/*
 * Forwards broadcasts carrying the action "com.huayang.od.message.action" to the
 * NotificationCenter as MessageEvent objects. A single eagerly created instance owns the
 * BroadcastReceiver field, and whoever registers that receiver decides when events flow.
 */
package com.tencent.hy.module.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.hy.common.notification.NotificationCenter;

/**
 * 将收到的消息广播转发到通知中心
 */
public final class OdMessageDispatcher {

    private static OdMessageDispatcher instance = new OdMessageDispatcher();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.huayang.od.message.action", intent.getAction())) {
                // A broadcast without an "eventType" extra still posts an event, with eventType 0.
                int eventType = intent.getIntExtra("eventType", 0);
                NotificationCenter.getInstance().post(new MessageEvent(eventType));
            }
        }
    };

    private OdMessageDispatcher() {
    }

    public static OdMessageDispatcher getInstance() {
        return instance;
    }

    /**
     * Being a non-static inner class, each MessageEvent keeps a reference to the dispatcher
     * instance that created it.
     */
    public class MessageEvent {
        int eventType;

        public MessageEvent(int eventType) {
            this.eventType = eventType;
        }
    }
}
