/*
 * A WebView that registers itself as its own bridge and loading listener. Callbacks are stored
 * under the key host + "/" + method, and onBridgeCall builds the same key from the bridge's host
 * and path and passes the query parameters; calls without a match are dropped. Loading completion
 * is forwarded to the preload listener, while loading failure is ignored.
 */
package com.tencent.hy.common.widget;

import android.content.Context;

import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载的活动页：jsbridge://host/method 调用交给注册的回调，页面加载完成时通知 PreloadListener
 */
public class PreloadWebView extends OfflineWebView implements IJsBridgeListener, IWebLoadingStatus {

    public interface JsCallback {
        void onResult(Map<String, String> params);
    }

    public interface PreloadListener {
        void onPreloaded();
    }

    private final Map<String, JsCallback> jsCallbacks = new HashMap<String, JsCallback>();
    private PreloadListener preloadListener;

    public PreloadWebView(Context context) {
        super(context);
        setJsBridgeListener(this);
        setLoadingStatusListener(this);
    }

    public void registerJsCallback(String host, String method, JsCallback callback) {
        // A later registration for the same host and method replaces the earlier one.
        jsCallbacks.put(host + "/" + method, callback);
    }

    public void setPreloadListener(PreloadListener listener) {
        preloadListener = listener;
    }

    public void setBgcolor(int color) {
        setBackgroundColor(color);
    }

    public void release() {
        // The WebView is destroyed, so this instance must not be used afterwards.
        destroy();
    }

    @Override
    public void onBridgeCall(String host, String file_path, Map<String, String> query_string) {
        // Example: registerJsCallback with host ui and method close is found by a bridge call
        // whose host is ui and path is close.
        JsCallback callback = jsCallbacks.get(host + "/" + file_path);
        if (callback != null) {
            callback.onResult(query_string);
        }
    }

    @Override
    public void onLoadingFinished() {
        // With no listener set, completion is not reported anywhere.
        if (preloadListener != null) {
            preloadListener.onPreloaded();
        }
    }

    @Override
    public void onLoadingFailed(String url) {
    }
}
