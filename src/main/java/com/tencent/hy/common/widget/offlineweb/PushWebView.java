/*
 * WebView that passes server pushes of type pbactivitylayer.PushForWeb to the page. While the view
 * is attached to a window it is registered with NotificationCenter, and each push becomes a call
 * to the page's onJsServerPushCallback(name, data).
 */
package com.tencent.hy.common.widget.offlineweb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.TypedListener;

/**
 * 具有Server Push功能的WebView
 */
public class PushWebView extends OfflineWebView {
    
    private static final String TAG = "b";
    
    public PushWebView(Context context) {
        super(context);
    }

    public PushWebView(Context context, AttributeSet set) {
        super(context, set);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "Attached To Window");
        // Registration follows window attachment, so pushes reach the page only while attached,
        // and each attach is matched by the removal in onDetachedFromWindow.
        NotificationCenter.getInstance().addObserver(pushListener);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "Detached From Window");
        NotificationCenter.getInstance().removeObserver(pushListener);
    }
    
    private TypedListener<pbactivitylayer.PushForWeb> pushListener =
        new TypedListener<pbactivitylayer.PushForWeb>(pbactivitylayer.PushForWeb.class) {
            @Override
            public void onEvent(final pbactivitylayer.PushForWeb e) {
                Log.d(TAG, "收到Server给Web的push： name = " + e.name.get() + ", data = "
                    + e.data.get());
                // Both arguments are escaped so they stay inside the single-quoted JavaScript
                // strings; the call then goes through OfflineWebView.loadUrl.
                String jsCall = String.format(
                    "javascript:onJsServerPushCallback('%s','%s');", escapeJs(e.name.get()),
                    escapeJs(e.data.get()));
                Log.d(TAG, "调用JS: " + jsCall);
                loadUrl(jsCall);
            }
        };

    private static String escapeJs(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
