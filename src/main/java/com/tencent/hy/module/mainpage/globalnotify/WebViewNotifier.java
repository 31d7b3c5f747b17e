/*
 * Plays notifications as web overlays on an activity using two web views. A hidden page receives
 * pushes through sendToWeb and requests animations through the JS bridge. A full-screen overlay
 * renders one animation at a time. Requests are queued as NotifyData; dismissTask, which the shown
 * code always posts to the main thread, takes the highest-priority request and shows it through
 * updateOverlay, or hides the overlay when nothing can play. The playing flag, playStartTime and
 * playToken keep it to one play at a time. A play ends when the overlay page calls the bridge,
 * when a PlayTimeoutTask fires after 15 s, or when a new request finds the current play at least
 * 15 s old.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.NeedClickWebView;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewNotifier {
    Activity activity;
    /**
     * Screen height in dp, like width below, measured once in the constructor and sent with every
     * message to the hidden page.
     */
    private int height;
    /**
     * Bridge handler for the hidden page; only animation/start calls are acted on. queueType
     * defaults to 0 when it is absent or not an integer: "3" gives priority 3 and "x" gives 0.
     */
    private IJsBridgeListener jsListener = new IJsBridgeListener() {
        @Override
        public final void onBridgeCall(String cmd, String subCmd, Map<String, String> params) {
            if (StringUtils.stringEquals(cmd, "animation") && StringUtils.stringEquals(subCmd, "start")) {
                Logger2.debug("WebViewNotification", "onJsBridge cdm=%s subcmd=%s params=%s", cmd, subCmd, params);
                String queueType = params.get("queueType");
                int queue = 0;
                if (queueType != null) {
                    try {
                        queue = Integer.parseInt(queueType);
                    } catch (NumberFormatException e) {
                    }
                }
                NotifyData data = new NotifyData(queue, params);
                WebViewNotifier.this.taskQueue.add(data);
                // A play that has run 15000 ms or longer is treated as stuck and ended here, so a
                // new request is not blocked by an overlay that never reported back.
                if (WebViewNotifier.this.playing && System.currentTimeMillis() - WebViewNotifier.this.playStartTime >= 15000) {
                    Logger2.info("WebViewNotification", "Play time out!");
                    WebViewNotifier.this.playing = false;
                }
                // While a play is running, the request just waits in the queue; the dismissTask
                // posted when that play ends picks it up.
                if (!WebViewNotifier.this.playing) {
                    ThreadManager.getInstance().postMain(WebViewNotifier.this.dismissTask);
                }
            }
        }
    };
    /**
     * Main-thread step that starts the next play. It sets playing before doing anything else, so
     * another posted run returns immediately while this play is active.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public final void run() {
            // Does nothing while a play is running, or after release() has cleared activity.
            if (!WebViewNotifier.this.playing && WebViewNotifier.this.activity != null) {
                WebViewNotifier.this.playing = true;
                NotifyData data = null;
                if (WebViewNotifier.this.taskQueue.isEmpty()) {
                } else {
                    Logger2.info("WebViewNotification", "Task Queue NOT Empty(%d)! Do Task", Integer.valueOf(WebViewNotifier.this.taskQueue.size()));
                    WebViewNotifier webViewNotifier = WebViewNotifier.this;
                    int index = 0;
                    data = null;
                    int deleteIndex = 0;
                    // take the task with the highest queue type, the first one on ties
                    for (NotifyData temp : webViewNotifier.taskQueue) {
                        if (data == null) {
                            deleteIndex = index;
                            data = temp;
                        } else if (data.queueType < temp.queueType) {
                            deleteIndex = index;
                            data = temp;
                        }
                        index++;
                    }
                    if (deleteIndex < webViewNotifier.taskQueue.size()) {
                        // The chosen task leaves the queue before it plays, so no task is played
                        // twice.
                        webViewNotifier.taskQueue.remove(deleteIndex);
                    }
                }
                // When paused, when there is no overlay, or when the queue was empty, the overlay
                // is cleared and playing is released. A task taken above is dropped, not requeued.
                if (WebViewNotifier.this.paused || WebViewNotifier.this.overlayView == null || data == null) {
                    Logger2.info("WebViewNotification", "hide webview");
                    // From Android O on, the overlay web view is destroyed and a fresh hidden one
                    // is added; older versions blank the page and hide the view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WebViewNotifier.this.removeOverlay();
                        WebViewNotifier.this.addOverlay();
                    } else if (WebViewNotifier.this.overlayView != null) {
                        WebViewNotifier.this.overlayView.loadUrl("about:blank");
                        WebViewNotifier.this.overlayView.setVisibility(View.GONE);
                    }
                    WebViewNotifier.this.playing = false;
                    return;
                }
                // playing stays true until the overlay page calls the bridge, the timeout fires,
                // or updateOverlay fails.
                WebViewNotifier.this.updateOverlay(data);
            }
        }
    };
    /**
     * Any bridge call from the overlay page ends the current play and bumps playToken, which
     * invalidates its pending timeout. Only animation/onFinshed also posts dismissTask to start
     * the next play.
     */
    private IJsBridgeListener overlayListener = new IJsBridgeListener() {
        @Override
        public final void onBridgeCall(String cmd, String subCmd, Map<String, String> params) {
            WebViewNotifier.this.playing = false;
            WebViewNotifier.this.playToken = WebViewNotifier.this.playToken + 1;
            Logger2.debug("WebViewNotification", "onJsBridge cdm=%s subcmd=%s params=%s", cmd, subCmd, params);
            if (StringUtils.stringEquals(cmd, "animation") && StringUtils.stringEquals(subCmd, "onFinshed")) {
                ThreadManager.getInstance().postMain(WebViewNotifier.this.dismissTask);
            }
        }
    };
    NeedClickWebView overlayView;
    OfflineWebView hiddenWebView;
    /**
     * Set by GlobalNotifyMgr. It is checked only when a task is taken, not while a play is
     * running.
     */
    boolean paused;
    boolean playing = false;
    /**
     * Set when an overlay play starts, and compared against 15000 ms in jsListener.
     */
    long playStartTime = 0;
    /**
     * Incremented at each play start and at each overlay bridge call; PlayTimeoutTask compares its
     * saved copy against it.
     */
    long playToken = 0;
    private int width;

    /**
     * Adds the overlay first, then creates the hidden page with jsListener attached and loads it.
     * width and height are the screen size in dp.
     */
    public WebViewNotifier(Activity activity) {
        this.activity = activity;
        addOverlay();
        this.hiddenWebView = new OfflineWebView(this.activity.getApplicationContext());
        this.hiddenWebView.loadAccountLogin();
        this.hiddenWebView.setVisibility(View.GONE);
        this.hiddenWebView.setJsBridgeListener(this.jsListener);
        // url is a field initializer declared further down. Java runs all field initializers
        // before the constructor body, so it is already set here.
        this.hiddenWebView.loadUrl(url);
        this.width = DensityUtils.px2dip(this.activity, DensityUtils.getScreenWidth(this.activity));
        this.height = DensityUtils.px2dip(this.activity, DensityUtils.getScreenHeight(this.activity));
    }

    /**
     * Creates the full-screen transparent overlay, hidden at first, only when none exists. If
     * attaching it to the activity fails, the failure is only reported and overlayView stays set.
     */
    final void addOverlay() {
        if (this.overlayView == null) {
            this.overlayView = new NeedClickWebView(this.activity.getApplicationContext());
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.setBackgroundColor(Color.TRANSPARENT);
            this.overlayView.setJsBridgeListener(this.overlayListener);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                this.activity.addContentView(this.overlayView, lp);
            } catch (Exception e) {
                new ErrorReporter().setModule("WebViewNotification").setAction("add_notification_view").report();
            }
        }
    }

    /**
     * Detaches and destroys the overlay and nulls the field, so the next addOverlay builds a new
     * one. A failed detach is reported, but the view is still destroyed.
     */
    final void removeOverlay() {
        if (this.overlayView != null) {
            try {
                ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
            } catch (Exception e) {
                new ErrorReporter().setModule("WebViewNotification").setAction("remove_notification_view").report();
            }
            this.overlayView.destroy();
            this.overlayView = null;
        }
    }

    /**
     * Sizes and positions the overlay from the task's dp parameters, loads its url, and arms a 15
     * s timeout with a fresh token. A missing dimension defaults to 0; a value that is not an
     * integer aborts the play and releases playing.
     */
    void updateOverlay(NotifyData data) {
        Map<String, String> params = data.params;
        if (params != null) {
            String urlString;
            int width;
            int height;
            int x;
            int y;
            boolean needClick;
            ViewGroup.MarginLayoutParams layoutParams;
            String tmpHeight = params.get("height");
            String tmpWidth = params.get("width");
            String tmpX = params.get("left");
            String tmpY = params.get("top");
            String url = params.get("url");
            String clickable = params.get("needClick");
            // Only a case-insensitive "true" enables clicks; anything else, including an absent
            // value, disables them.
            if ("true".equalsIgnoreCase(clickable)) {
                needClick = true;
            } else {
                needClick = false;
            }
            try {
            if (tmpHeight != null) {
                // Values from the page are in dp and are converted to pixels for the layout
                // params.
                height = DensityUtils.dp2px(this.activity, Integer.valueOf(tmpHeight).intValue());
            } else {
                height = 0;
            }
            if (tmpWidth != null) {
                width = DensityUtils.dp2px(this.activity, Integer.valueOf(tmpWidth).intValue());
            } else {
                width = 0;
            }
            if (tmpX != null) {
                x = DensityUtils.dp2px(this.activity, Integer.valueOf(tmpX).intValue());
            } else {
                x = 0;
            }
            if (tmpY != null) {
                y = DensityUtils.dp2px(this.activity, Integer.valueOf(tmpY).intValue());
            } else {
                y = 0;
            }
            } catch (NumberFormatException e) {
                this.playing = false;
                return;
            }
            layoutParams = (ViewGroup.MarginLayoutParams) this.overlayView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            // left and top become margins, which place the overlay's top-left corner at (x, y).
            layoutParams.setMargins(x, y, 0, 0);
            if (url != null && this.overlayView != null) {
                try {
                    this.overlayView.setLayoutParams(layoutParams);
                    this.overlayView.setVisibility(View.VISIBLE);
                    this.overlayView.bringToFront();
                    // The start time is taken before the page loads, so the 15 s window includes
                    // loading time.
                    this.playStartTime = System.currentTimeMillis();
                    this.overlayView.setNeedClick(needClick);
                    this.overlayView.loadUrlWithCache(url);
                    // A new token for this play. The timeout posted with it ends the play only if
                    // no overlay bridge call and no newer play has bumped the token since.
                    this.playToken = this.playToken + 1;
                    ThreadManager.getInstance().postMainDelayed(new PlayTimeoutTask(this, this.playToken), 15000);
                } catch (Exception e) {
                    // On failure the play is released but dismissTask is not posted, so queued
                    // tasks wait for the next request or dismiss.
                    this.playing = false;
                    new ErrorReporter().setModule("WebViewNotification").setAction("update_notification_view").report();
                }
            }
        }
    }

    /**
     * Wraps the push parameters as {action: "url", data: {height, width}, para: parsed JSON} and
     * passes them to the hidden page's __clientToWeb function. If the parameters are not a JSON
     * object, a JSONException is reported and nothing is sent.
     */
    public final void sendToWeb(NotifyInfo info) {
        if (this.hiddenWebView != null) {
            try {
                JSONObject size = new JSONObject();
                size.put("height", this.height);
                size.put("width", this.width);
                JSONObject paras = new JSONObject(info.getParas());
                JSONObject message = new JSONObject();
                message.put("action", "url");
                message.put("data", size);
                message.put("para", paras);
                // escaped so the JSON text stays intact inside a single-quoted JavaScript string
                String script = "javascript:__clientToWeb('" + message.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
                this.hiddenWebView.loadUrl(script);
                // Runs after the script has been sent. A juewei_upgrade message with room_id "0"
                // is also reported to crash reporting. getString throws when type or room_id is
                // missing, which lands in the catch below even though the message was already
                // delivered.
                if ("juewei_upgrade".equals(paras.getString("type")) && "0".equals(paras.getString("room_id"))) {
                    CrashReport.postCatchedException(new Throwable("Notification error\uff1aroomid is 0\uff0c" + info.getParas()));
                }
            } catch (JSONException e) {
                CrashReport.postCatchedException(new Exception("Notification error\uff1aJSONException" + info.getParas()));
                Logger2.error("WebViewNotification", "failed to process json :" + info.getParas() + e.getMessage());
            }
        }
    }

    /**
     * Address of the hidden notification page, read in the constructor.
     */
    private String url = "http://notify.example/mgift/route.html?type=global&_bid=2285";
    public final String tag = "WebViewNotification";
    /**
     * Pending animation requests in arrival order. dismissTask removes the highest queueType
     * first, and release() clears the queue.
     */
    LinkedList<NotifyData> taskQueue = new LinkedList();
}
