/*
 * Forwards service events to one Messenger as Message objects, and hands log records and push
 * payloads to the app's own push component through an Intent. Every sendEvent overload ends in the
 * four-argument one. It puts the event code in what and the first argument in arg1, and puts the
 * optional object in arg2 or the data Bundle depending on its type. The messenger is a static
 * shared by all callers and is written only by setMessenger. Until it is set, events are logged
 * and dropped and sendEvent returns false.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.ipc.PushTarget;

import java.io.Serializable;

public final class EventNotifier {
    private static Messenger messenger;

    public static final boolean sendEvent(int event, int arg1) {
        return sendEvent(event, arg1, null, null);
    }

    public static final boolean sendEvent(int event, int arg1, Object obj) {
        return sendEvent(event, arg1, obj, null);
    }

    public static boolean sendEvent(int event, int arg1, Object obj, String ext) {
        // The static is read once into a local so that a concurrent setMessenger cannot change it
        // between the null check and the send.
        Messenger messenger = EventNotifier.messenger;
        if (messenger != null) {
            Message message = Message.obtain();
            message.what = event;
            message.arg1 = arg1;
            if (obj != null) {
                // The type checks run in order and the first match wins. An Integer travels in
                // arg2, not the Bundle; String and Long share the "event.extra" key; an object of
                // any other non-Serializable type is not sent.
                if (obj instanceof String) {
                    message.getData().putString("event.extra", obj.toString());
                } else if (obj instanceof Integer) {
                    message.arg2 = ((Integer) obj).intValue();
                } else if (obj instanceof Long) {
                    message.getData().putLong("event.extra", ((Long) obj).longValue());
                } else if (obj instanceof Serializable) {
                    message.getData().putSerializable("event.extra", (Serializable) obj);
                }
            }
            if (ext != null) {
                message.getData().putString("event.extra2", ext);
            }
            try {
                messenger.send(message);
                // True means only that send did not throw, not that the receiver handled the
                // event.
                return true;
            } catch (RemoteException e) {
                WnsLogger.infoWithThrowable("WnsNotify", "sendEvent failed", e);
                return false;
            }
        }
        WnsLogger.info("WnsNotify", "sendEvent messenger is null , event=" + event + ",arg1=" + arg1 + "obj=" + obj + ",ext=" + ext);
        return false;
    }

    public static final boolean sendPing() {
        return sendEvent(14, 0);
    }

    public static void sendRecords(DataRecord[] records, long uin) {
        // setPackage limits delivery to this app's own package; sendPushData builds its intent
        // with the same action.
        Intent intent = new Intent(PushTarget.ACTION);
        intent.setPackage(Global.getPackageName());
        DataRecord.writeToIntent(intent, records);
        intent.putExtra("uin", uin);
        try {
            // The same intent goes out both as a service start and as a broadcast. If startService
            // throws SecurityException, the broadcast is skipped and the exception is only logged.
            Global.startService(intent);
            Global.sendBroadcast(intent);
        } catch (SecurityException e) {
            WnsLogger.infoWithThrowable("WnsNotify", "", e);
        }
    }

    /**
     * Nothing is caught here, unlike sendRecords, so exceptions from startService reach the
     * caller.
     */
    public static void sendPushData(String data, boolean isBgMsg) {
        Intent intent = new Intent(PushTarget.ACTION);
        intent.setPackage(Global.getPackageName());
        intent.putExtra("push.type", 3);
        intent.putExtra("push.data", data);
        intent.putExtra("push.expired", isBgMsg);
        Global.startService(intent);
    }

    /**
     * Passing null makes every later sendEvent a logged no-op that returns false.
     */
    static void setMessenger(Messenger messenger) {
        EventNotifier.messenger = messenger;
    }
}
