/*
 * Reports two events to an HTTP monitor. Once registerListeners has run, a login failure or a
 * matching core event builds a monitor URL with its own id and the current time in milliseconds.
 * sendReport then fires a POST with no body on the ThreadManager work handler. One shared instance
 * is created lazily by getInstance.
 */
package com.tencent.od.kernel.report;

import android.os.Handler;

import com.tencent.od.common.ODFacade;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.ThreadManager;
import com.tencent.od.core.ODLoginEvt;
import com.tencent.od.core.protocol.EventKeys;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MonitorReporter {
    public static MonitorReporter instance;

    /**
     * The null check is repeated under the class lock so that concurrent first calls build only
     * one instance.
     */
    public static MonitorReporter getInstance() {
        if (instance == null) {
            synchronized (MonitorReporter.class) {
                if (instance == null)
                    instance = new MonitorReporter();
            }
        }
        return instance;
    }

    public final void registerListeners() {
        // Both listeners are registered with id 3; until this runs, the listener fields exist but
        // nothing invokes them.
        ODFacade.registerEventWithId(ODLoginEvt.EVENT_KEY, 3, loginListener);
        ODFacade.registerEventWithId(EventKeys.eventKey, 3, coreListener);
    }

    /**
     * Returns false when the ThreadManager module or its work handler is missing, and also false
     * after queueing, so the result does not show whether the request was sent. Errors in the
     * request are only logged or swallowed, and the connection is disconnected in finally.
     */
    final boolean sendReport(final String url) {
        ThreadManager tm = (ThreadManager) ODCore.getInstance().pluginManager.getModule(ThreadManager.class);
        Handler handler = null;
        if (tm != null) {
            handler = tm.getWorkHandler();
        }
        if (handler == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    URLConnection conn = new URL(url).openConnection();
                    httpUrlConnection = (HttpURLConnection) conn;
                    if (httpUrlConnection != null) {
                        httpUrlConnection.setDoOutput(true);
                        httpUrlConnection.setRequestMethod("POST");
                        httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
                        httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // getResponseCode is what actually sends the request; only status 200 is
                        // logged as success.
                        int responseCode = httpUrlConnection.getResponseCode();
                        if (responseCode == 200)
                            ODLog.debug("ODDataMonitor", " report to monitor success,URL = " + url);
                        else
                            ODLog.debug("ODDataMonitor", "report to monitor failed,URL = " + url);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // network failures are ignored
                } finally {
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }

            }
        });
        return false;
    }

    public final ODLoginEvt.LoginListener loginListener = new ODLoginEvt.LoginListener() {
        @Override
        public final void onLoginFailed() {
            // $ID$ becomes this event's monitor id and $TIMESTAMP$ the millisecond clock, giving
            // monitors=[2119238]&t= followed by that number.
            String url = "http://monitor.example/report/report_vm?monitors=[$ID$]&t=$TIMESTAMP$".replace("$ID$", "2119238")
                    .replace("$TIMESTAMP$", String.valueOf(System.currentTimeMillis()));
            sendReport(url);
        }
    };

    public final EventKeys.KeyedEventListener coreListener = new EventKeys.KeyedEventListener() {
        @Override
        public final void onEventKeyMatched() {
            // Same template as loginListener, with a different monitor id.
            String url = "http://monitor.example/report/report_vm?monitors=[$ID$]&t=$TIMESTAMP$".replace("$ID$", "2119239")
                    .replace("$TIMESTAMP$", String.valueOf(System.currentTimeMillis()));
            sendReport(url);
        }
    };
}
