/*
 * A ScrollView that stores a listener through its setter; the scroll-change override only passes
 * the event on to ScrollView, and the listener type declares no methods.
 */
package com.tencent.od.app.profilecard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class ObservableScrollView extends ScrollView {
	  
    /**
     * Null until setScrollViewListener is called; each later call replaces the stored listener,
     * and passing null clears it.
     */
    private ScrollViewListener scrollViewListener = null;  
  
    public ObservableScrollView(final Context context,
            final AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public ObservableScrollView(Context context, AttributeSet attrs,  
            int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    public final void setScrollViewListener(
            final ScrollViewListener scrollViewListener) {  
        this.scrollViewListener = scrollViewListener;  
    }  
  
    @Override  
    protected final void onScrollChanged(final int leftParam,
            final int topParam, final int oldLeft, final int oldTop) {  
        super.onScrollChanged(leftParam, topParam, oldLeft, oldTop);
    }  
  
    public interface ScrollViewListener {  
    }  
  
}
