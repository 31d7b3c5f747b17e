/*
 * A ScrollView that holds one ScrollViewListener reference. Its scroll callback passes each change
 * on to ScrollView's own handling.
 */
package com.tencent.od.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the previous listener.
     */
    public final void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected final void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public interface ScrollViewListener {
    }
}
