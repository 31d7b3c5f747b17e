/*
 * Receives global and room notification pushes and routes them to a WebViewNotifier, which plays
 * them as web overlays on the given activity. The constructor creates the notifier and registers
 * two push subscriptions. It also observes app background and foreground events and registers a
 * receiver for the close-system-dialogs broadcast. If any step throws, release() undoes whatever
 * was already set up. release() is the only place the shown code unregisters these, so the owner
 * must call it. A home or recent-apps key press pauses the notifier through
 * setNotificationForbidden.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.globalnotify.GlobalNotify;
import com.tencent.hy.common.d.AppBackgroundEvent;
import com.tencent.hy.common.d.AppForegroundEvent;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.ByteListener;
import com.tencent.hy.kernel.cmd.PushSubscription;
import com.tencent.hy.module.PushMessageParser;
import com.tencent.hy.module.room.animation.EnterRoomAnimationHelper;
import com.tencent.jungle.huayang.protocol.PushEnterFlashProtos;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.io.IOException;

public final class GlobalNotifyMgr {
    private Context context;
    /**
     * Both app-state observers only write a log line; they do not change the notifier's paused
     * state.
     */
    private Listener<AppBackgroundEvent> backgroundCallback = new Listener() {
        @Override
        public final void onEvent(Object obj) {
            Logger2.debug("GlobalNotifyMgr", "app is background and notification is forbidden");
        }
    };
    private NotificationCenter eventCenter;
    private HomeKeyReceiver homeKeyReceiver;
    private Listener<AppForegroundEvent> foregroundCallback = new Listener() {
        @Override
        public final void onEvent(Object obj) {
            Logger2.debug("GlobalNotifyMgr", "app is foreground and notification is enabled");
        }
    };
    /**
     * Null until registration succeeds and reset to null by release(), which lets release() skip a
     * subscription that never got set up.
     */
    private PushSubscription pushReceiver = null;
    private PushSubscription roomPushReceiver = null;
    public final String tag = "GlobalNotifyMgr";
    WebViewNotifier webNotifier;

    public GlobalNotifyMgr(Activity activity) {
        try {
            // The notifier is created first so that both push listeners find it. Its own
            // constructor adds the overlay view and starts loading the hidden web page.
            this.webNotifier = new WebViewNotifier(activity);
            // Kept so that release() can unregister the broadcast receiver from the same context.
            this.context = activity;
            this.pushReceiver = new PushSubscription(80).setListener(new ByteListener() {
                @Override
                public final void onData(byte[] data) {
                    Logger2.info("GlobalNotifyMgr", "receive notification push");
                    GlobalNotify.NotifyInfo info = new GlobalNotify.NotifyInfo();
                    try {
                        // the trailing byte of the push payload is not part of the message
                        byte[] msgBody = new byte[(data.length - 1)];
                        // Copies every byte except the last; a 5-byte payload yields a 4-byte
                        // message body.
                        for (int i = 0; i < msgBody.length; i++) {
                            msgBody[i] = data[i];
                        }
                        info.mergeFrom(msgBody);
                        // Type 1 carries an activity-layer response. Its activityExt is posted to
                        // NotificationCenter observers and the method returns, so the para branch
                        // below never runs for this type.
                        if (info.type.get() == 1) {
                            byte[] body = info.body.get().toByteArray();
                            try {
                                pbactivitylayer.ActivityLayersRsp layer = new pbactivitylayer.ActivityLayersRsp();
                                layer.mergeFrom(body);
                                NotificationCenter.getInstance().post(layer.activityExt);
                                return;
                            } catch (IOException e) {
                                // An inner body that fails to parse is reported under its own
                                // action name, and nothing is posted.
                                new ErrorReporter().setModule("GlobalNotifyMgr").setAction("parse_room_nofity_fail").report();
                                return;
                            }
                        }
                        // Other types reach the web page only when a para field is present. Its
                        // UTF-8 text must be a JSON object, because sendToWeb parses it with
                        // JSONObject.
                        if (info.para.has()) {
                            String paras = info.para.get().toStringUtf8();
                            NotifyInfo n = new NotifyInfo();
                            n.setParas(paras);
                            Logger2.info("GlobalNotifyMgr", "receive the notification: paras = " + n.getParas());
                            // webNotifier becomes null once release() has run, so it is checked on
                            // each push.
                            if (GlobalNotifyMgr.this.webNotifier != null) {
                                GlobalNotifyMgr.this.webNotifier.sendToWeb(n);
                            }
                        }
                    } catch (InvalidProtocolBufferMicroException e2) {
                        // Malformed protobuf data is reported and the push is dropped.
                        new ErrorReporter().setModule("GlobalNotifyMgr").setAction("parse_global_nofity_fail").report();
                    }
                }
            }).register();
            // Room pushes are decoded by PushMessageParser into one of several message objects; a
            // null result is ignored.
            this.roomPushReceiver = new PushSubscription(48).setListener(new ByteListener() {
                @Override
                public final void onData(byte[] msg) {
                    Logger2.info("GlobalNotifyMgr", "receive room notification push");
                    Object obj = PushMessageParser.parse(msg);
                    if (obj != null) {
                        if (obj instanceof pbactivitylayer.ActivityExt) {
                            pbactivitylayer.ActivityExt ext = (pbactivitylayer.ActivityExt) obj;
                            // Only activity extensions of type 5 are shown as web notifications,
                            // with the ex bytes as the JSON parameters. Every ActivityExt, of this
                            // type or not, is still posted below.
                            if (ext.type.has() && ext.type.get() == 5) {
                                String paras = ext.ex.get().toStringUtf8();
                                NotifyInfo roomNotify = new NotifyInfo();
                                roomNotify.setParas(paras);
                                Logger2.info("GlobalNotifyMgr", "receive the notification: paras = " + roomNotify.getParas());
                                if (GlobalNotifyMgr.this.webNotifier != null) {
                                    GlobalNotifyMgr.this.webNotifier.sendToWeb(roomNotify);
                                }
                            }
                        } else if (obj instanceof PushEnterFlashProtos.PushEnterFlash) {
                            NotifyInfo notifyinfo = new NotifyInfo();
                            notifyinfo.setParas(((PushEnterFlashProtos.PushEnterFlash) obj).data.get());
                            // When the animation helper accepts the push, it is consumed here and
                            // not posted. Otherwise it falls back to the web notifier and is then
                            // posted like the other messages.
                            if (EnterRoomAnimationHelper.showEnterAnimation(notifyinfo)) {
                                return;
                            }else{
                                Logger2.info("GlobalNotifyMgr", "receive the enter room animation push: data = " + notifyinfo.getParas());
                                if (GlobalNotifyMgr.this.webNotifier != null) {
                                    GlobalNotifyMgr.this.webNotifier.sendToWeb(notifyinfo);
                                }
                            }
                        }
                        // Reached for every decoded message except a PushEnterFlash that the
                        // animation helper took.
                        NotificationCenter.getInstance().post(obj);
                    }
                }
            }).register();
            // The NotificationCenter singleton is kept in a field so that release() removes the
            // observers from the same instance.
            this.eventCenter = NotificationCenter.getInstance();
            this.eventCenter.addObserver(AppBackgroundEvent.class, this.backgroundCallback);
            this.eventCenter.addObserver(AppForegroundEvent.class, this.foregroundCallback);
            HomeKeyReceiver receiver = new HomeKeyReceiver();
            // HomeKeyReceiver filters this broadcast by its reason extra.
            this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // Assigned only after registerReceiver returns, so release() unregisters only a
            // receiver that was actually registered.
            this.homeKeyReceiver = receiver;
        } catch (Exception e) {
            // Undoes partial setup. release() checks each field for null, so anything not yet
            // created is skipped.
            release();
            Logger2.error("GlobalNotifyMgr", "failed to init globalnotify due to ", e);
        }
    }

    /**
     * Unregisters both subscriptions before destroying the notifier, then removes the observers
     * and the broadcast receiver. The subscription, notifier and receiver fields are nulled, so a
     * second call skips them. The observers are removed again on a second call, because
     * eventCenter is kept.
     */
    public final void release() {
        if (this.pushReceiver != null) {
            this.pushReceiver.unregister();
            this.pushReceiver = null;
        }
        if (this.roomPushReceiver != null) {
            this.roomPushReceiver.unregister();
            this.roomPushReceiver = null;
        }
        if (this.webNotifier != null) {
            WebViewNotifier notifier = this.webNotifier;
            Logger2.info("WebViewNotification", "destroy()");
            // Runs the notifier's teardown inline: it drops pending tasks, removes the overlay,
            // destroys the hidden page and clears the activity. dismissTask checks activity for
            // null, so a dismiss already posted to the main thread, including one posted by a
            // PlayTimeoutTask, then does nothing.
            notifier.taskQueue.clear();
            notifier.removeOverlay();
            if (notifier.hiddenWebView != null) {
                notifier.hiddenWebView.destroy();
                notifier.hiddenWebView = null;
            }
            notifier.activity = null;
            this.webNotifier = null;
        }
        if (this.eventCenter != null) {
            this.eventCenter.removeObserver(AppBackgroundEvent.class, this.backgroundCallback);
            this.eventCenter.removeObserver(AppForegroundEvent.class, this.foregroundCallback);
        }
        // context is cleared even when no receiver was registered.
        if (this.context != null) {
            if (this.homeKeyReceiver != null) {
                this.context.unregisterReceiver(this.homeKeyReceiver);
                this.homeKeyReceiver = null;
            }
            this.context = null;
        }
    }

    /**
     * Sets the notifier's paused flag. While paused, dismissTask still takes the next queued task
     * but hides the overlay instead of playing it, so queued notifications are discarded rather
     * than held. Nothing in this class sets the flag back to false, so a caller must pass false to
     * resume.
     */
    public final void setNotificationForbidden(boolean forbidden) {
        if (this.webNotifier != null) {
            this.webNotifier.paused = forbidden;
        }
    }
    /**
     * Pauses notifications when the close-system-dialogs broadcast carries the reason homekey or
     * recentapps. Other reasons are ignored, and this receiver never unpauses.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        private HomeKeyReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(this.reasonKey);
                // TextUtils.equals returns false for a missing (null) reason, so such broadcasts
                // are ignored.
                if (TextUtils.equals(reason, this.homeKeyValue) || TextUtils.equals(reason, this.recentAppsValue)) {
                    GlobalNotifyMgr.this.setNotificationForbidden(true);
                }
            }
        }
    }
}
