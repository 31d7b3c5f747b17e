/*
 * ListView that, during drawing, sets its own height to fit every row and reports that height
 * through OnRedrawViewListener, which BubbleSelector uses to reposition its window.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class GiftListView extends ListView {
    private OnRedrawViewListener redrawListener;
    /**
     * Starts at -1, which no row count equals, so the first draw that has a child sizes the list.
     */
    private int lastCount = -1;

    public GiftListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftListView(Context context) {
        super(context);
    }

    public void setOnRedrawChildListener(OnRedrawViewListener listener) {
        redrawListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Resize the list to fit all rows whenever the item count changes
        if (getCount() != lastCount && getChildAt(0) != null) {
            lastCount = getCount();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Treats every row as being as tall as the first child and counts one divider between
            // each pair; example: 4 rows of 100 pixels with 2-pixel dividers give 4 × 102 − 2 =
            // 406.
            params.height = getCount() * (getChildAt(0).getMeasuredHeight() + getDividerHeight()) - getDividerHeight();
            setLayoutParams(params);
            if (redrawListener != null) {
                redrawListener.onRedraw(params.height);
            }
        }
        super.dispatchDraw(canvas);
    }
    
    public interface OnRedrawViewListener {
        void onRedraw(int height);
    }
}
