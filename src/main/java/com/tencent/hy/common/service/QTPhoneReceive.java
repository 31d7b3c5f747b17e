/*
 * Broadcast receiver that turns phone events into RoomSlotState notifications and keeps static
 * call flags. An outgoing-call broadcast or the ringing state sets inCall and posts a holder with
 * rowIndex -2 and no payload. The idle state clears inCall and posts rowIndex 1, carrying the
 * current session's anchor or, when there is no session, the stored room info. The offhook state
 * only logs. The static incoming flag lasts across broadcasts so the idle and accept logs can tell
 * incoming calls from outgoing ones.
 */
package com.tencent.hy.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomSlotState;

public class QTPhoneReceive extends BroadcastReceiver {
    private static boolean incoming = false;
    private static String incomingNumber = null;
    public static boolean inCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or an empty action returns before anything is posted.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        RoomSlotState holder = new RoomSlotState();
        // Every holder posted below is marked locked.
        holder.locked = true;
        // Handled before the call-state switch, and the return keeps the switch from also posting
        // for this broadcast.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            incoming = false;
            intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Logger2.info("PhoneStatReceiver", "call OUT:");
            inCall = true;
            holder.payload = null;
            holder.rowIndex = -2;
            NotificationCenter.getInstance().post(holder);
            return;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 0, 1 and 2 are TelephonyManager's idle, ringing and offhook states; any other value
        // posts nothing.
        switch (telephony.getCallState()) {
            case 0: {
                // incoming is set to true on ringing and to false only by an outgoing-call
                // broadcast, so idle leaves it as it was.
                if (incoming) {
                    Logger2.info("PhoneStatReceiver", "incoming IDLE");
                } else {
                    Logger2.info("PhoneStatReceiver", "outcoming IDLE :");
                }
                inCall = false;
                RoomSession roomSession = RoomContext.getInstance().roomService;
                if (roomSession != null) {
                    holder.payload = roomSession.anchor;
                } else {
                    // With no room session, the payload falls back to the room info from
                    // RoomContext's static getter.
                    RoomContext.getInstance();
                    holder.payload = RoomContext.getRoomInfo();
                }
                holder.rowIndex = 1;
                NotificationCenter.getInstance().post(holder);
                break;
            }
            case 1: {
                incoming = true;
                // incomingNumber is assigned only here, from the ringing broadcast's extra.
                incomingNumber = intent.getStringExtra("incoming_number");
                Logger2.info("PhoneStatReceiver", "RINGING :");
                inCall = true;
                holder.payload = null;
                holder.rowIndex = -2;
                NotificationCenter.getInstance().post(holder);
                break;
            }
            case 2: {
                // Offhook posts no notification, so inCall stays true as set earlier by ringing or
                // the outgoing call.
                if (incoming) {
                    Logger2.info("PhoneStatReceiver", "incoming ACCEPT :");
                } else {
                    Logger2.info("PhoneStatReceiver", "outcoming ACCEPT :");
                }
                break;
            }
        }
    }
}
