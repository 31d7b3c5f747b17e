/*
 * Plays queued web animations one at a time in a full-size web view that blocks touches. While
 * attached to a window, the view receives text events. Each event's text is used as a URL: any
 * trailing height parameter is replaced by the view's own height, and the URL is queued. A new URL
 * starts only when nothing is animating. The next queued URL loads when the page calls the bridge
 * method animation.onFinshed or when a 10-second timeout fires. These three paths share the
 * animating flag, the queue and the main-looper handler.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.od.app.TextEventListener;
import com.tencent.od.app.TextInputEvent;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class EventAnimationView extends FrameLayout {

    private static final String TAG = EventAnimationView.class.getSimpleName();

    private final TextEventListener animationListener = new TextEventListener() {
        @Override
        public final void onText(String content) {
            int index = -1;
            ODLog.debug(TAG, "received animation event:  = " + content);
            if (content == null) {
                return;
            }
            // Everything from the last "height=" to the end is replaced, so any parameters after
            // it are dropped: with a height of 480, "a?w=5&height=300&x=1" becomes
            // "a?w=5&height=480".
            index = content.lastIndexOf("height=");
            if (index != -1) {
                content = new StringBuilder().append(content.substring(0, index))
                        .append("height=").append(getHeight()).toString();
                ODLog.debug(TAG, "changed height parameter: " + content);
            }

            // Each event is queued first and loads right away only if no animation is playing;
            // otherwise it waits for the finish callback or the timeout.
            pendingEvents.add(content);
            if (!animating && pendingEvents.size() != 0) {
                animating = true;
                content = pendingEvents.poll();
                webView.loadCachedUrl(content);
                // timeout, 10s
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(timeoutTask, 10000);
            }
        }
    };

    /**
     * Runs 10 seconds after a load if the page has not reported finishing. It clears the page and
     * starts the next queued URL with a fresh timeout, so the queue keeps moving.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            ODLog.debug(TAG, "animation timeout!");
            if (webView != null) {
                webView.clearView();
            }
            animating = false;
            if (webView != null && pendingEvents.size() != 0) {
                animating = true;
                webView.loadCachedUrl(pendingEvents.poll());
                // timeout, 10s
                handler.postDelayed(this, 10000);
            }
        }
    };

    public EventAnimationView(Context context) {
        super(context);
        initWebView(context);
    }

    public EventAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public EventAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ODLog.debug(TAG, "onAttachedToWindow()....");
        // Events arrive only between attach and detach; the same listener object is unregistered
        // in onDetachedFromWindow.
        ODFacade.registerEventWithId(TextInputEvent.eventName, 1, animationListener);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ODLog.debug(TAG, "onDetachedFromWindow()....");
        ODFacade.unregisterEvent(TextInputEvent.eventName, animationListener);
    }

    private OfflineWebView webView;
    private Queue<String> pendingEvents;
    private boolean animating;
    private Handler handler;

    /**
     * Every constructor calls this, so the web view, queue and handler exist before attaching
     * registers the listener.
     */
    private void initWebView(Context context) {
        webView = new OfflineWebView(context);
        webView.setClickable(false);
        
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0)); // 透明底
        webView.getSettings().setDatabaseEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onJsCall(String module, String method, Map<String, String> args) {
                if (module.equals("animation")) {
                    if (method.equals("onFinshed")) {
                        // Cancels the pending timeout so it does not also advance the queue for
                        // the animation that just finished.
                        handler.removeCallbacksAndMessages(null);
                        webView.clearView();
                        animating = false;
                        if (!animating && pendingEvents.size() != 0) {
                            animating = true;
                            String url = pendingEvents.poll();
                            webView.loadCachedUrl(url);
                            // timeout, 10s
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(timeoutTask, 10000);
                        }
                    }
                }
            }
        });

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(webView, params);

        pendingEvents = new LinkedList<String>();
        // Bound to the main looper, so the timeout task runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /* (非 Javadoc) 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view instead of the web view, so the animation
        // never receives touches or clicks.
        return true;
    }

}
