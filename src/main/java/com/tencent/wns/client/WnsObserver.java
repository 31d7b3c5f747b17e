/*
 * Base observer that unpacks android.os.Message notifications by their what code and turns each
 * into a typed callback for subclasses. update reads arg1 and arg2 and the data bundle's
 * "event.extra" and "event.extra2" entries, supplies defaults when the message has no bundle, and
 * calls one abstract handler per message. Codes 2, 3, 12 and any unlisted code all go to
 * onUnknownEvent. A notification that isn't a Message is only logged.
 */
package com.tencent.wns.client;

import android.os.Bundle;
import android.os.Message;

import com.tencent.base.trace.Tracer;
import com.tencent.wns.log.BaseLogger;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WnsObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        // Anything that isn't a Message, null included, goes to the log in the else branch.
        if (data != null && data instanceof Message) {
            Message msg = (Message) data;
            // peekData returns the bundle without creating one, so null means the message carries
            // no extras.
            if (msg.peekData() != null) {
                // Uses this subclass's class loader so serializable extras, such as the config map
                // of code 1, can be unmarshalled.
                msg.peekData().setClassLoader(this.getClass().getClassLoader());
            }

            Bundle bundle;
            Long timeOut;
            switch (msg.what) {
                // The event.extra value must be a Map or the cast throws ClassCastException;
                // without a bundle the handler gets null.
                case 1:
                    Map cfgs = null;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        Object o = bundle.getSerializable("event.extra");
                        cfgs = (Map) o;
                    }

                    this.onConfigUpdated(cfgs);
                    return;
                case 2:
                // Code 2 and every code without its own case share this branch.
                default:
                    this.onUnknownEvent();
                    return;
                case 3:
                case 12:
                    this.onUnknownEvent();
                    return;
                case 4:
                    int cmd = msg.arg1;
                    this.onCleared();
                    return;
                case 5:
                    String name = null;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        name = bundle.getString("event.extra");
                    }

                    // name is null when there is no bundle or no event.extra string; arg1 is
                    // passed as the value.
                    this.onNamedValue(name, msg.arg1);
                    return;
                case 6:
                    this.onResult(msg.arg1, msg.arg2);
                    return;
                case 7:
                    // time stays 0 when the message has no bundle.
                    long time = (long) 0;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        time = bundle.getLong("event.extra");
                    }

                    int result = msg.arg1;
                    // describe is "" only when there is no bundle; a bundle without event.extra2
                    // makes getString return null.
                    String describe = "";
                    if (msg.peekData() == null) {
                        describe = "";
                    } else {
                        describe = msg.peekData().getString("event.extra2");
                    }

                    this.onTimedResult(time, result, describe);
                    return;
                case 8:
                    timeOut = (long) 0;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        timeOut = bundle.getLong("event.extra");
                    }

                    int errcode = msg.arg1;
                    // Only arg1 reaches the handler, as the error code.
                    this.onErrorCode(errcode);
                    return;
                case 9:
                    String dump = null;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        dump = bundle.getString("event.extra");
                    }

                    // arg1 is the code and the event.extra string, possibly null, is the message.
                    this.onMessage(msg.arg1, dump);
                    return;
                case 10:
                    timeOut = (long) 0;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        timeOut = bundle.getLong("event.extra");
                    }

                    long syncCookie = timeOut;
                    this.onSync();
                    return;
                case 11:
                    String extra = null;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        extra = bundle.getString("event.extra");
                    }

                    String extra2 = null;
                    if (msg.peekData() == null) {
                        extra2 = null;
                    } else {
                        extra2 = msg.peekData().getString("event.extra2");
                    }

                    // Both strings are null when the message has no bundle.
                    this.onDetail(msg.arg1, extra, extra2);
                    return;
                case 13:
                    timeOut = (long) 0;
                    if (msg.peekData() != null) {
                        bundle = msg.peekData();
                        timeOut = bundle.getLong("event.extra");
                    }

                    int to = msg.arg1;
                    this.onTimeout();
                    return;
                case 14:
                    // Last case; with no return it simply leaves the switch.
                    this.onConnected();
            }
        } else {
            // 记录错误日志
            BaseLogger.log(Tracer.INFO, "WnsObserver", "recv notify  data invalid " + data, null);
        }
    }

    public abstract void onCleared();

    public abstract void onErrorCode(int errorCode);

    public abstract void onResult(int arg1, int arg2);

    public abstract void onMessage(int code, String message);

    public abstract void onDetail(int code, String extra, String extra2);

    public abstract void onTimedResult(long time, int result, String describe);

    public abstract void onNamedValue(String name, int value);

    /**
     * Receives the event.extra map, or null when the message had no bundle.
     */
    public abstract void onConfigUpdated(Map<String, Map<String, Object>> cfgs);

    public abstract void onUnknownEvent();

    public abstract void onSync();

    public abstract void onTimeout();

    public abstract void onConnected();
}
