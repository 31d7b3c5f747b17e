/*
 * WebView variant that ignores touch input until setNeedClick(true) is called. Until then,
 * onTouchEvent returns false without calling the WebView's own handling, so each touch is reported
 * as unconsumed and the page gets no taps or scrolls.
 */
package com.tencent.hy.common.widget.offlineweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class NeedClickWebView extends OfflineWebView {

    public NeedClickWebView(Context context) {
        super(context);
    }

    public NeedClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private boolean needClick = false;

    public final void setNeedClick(boolean needClick) {
        this.needClick = needClick;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!needClick) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
