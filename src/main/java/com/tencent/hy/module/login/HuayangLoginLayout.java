/*
 * LinearLayout that can hold a soft-keyboard listener set through setOnSoftKeyboardListener; the
 * listener interface declares no methods, and measuring is passed unchanged to
 * LinearLayout.onMeasure.
 */
package com.tencent.hy.module.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HuayangLoginLayout extends LinearLayout {

    public HuayangLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuayangLoginLayout(Context context) {
        super(context);
    }

    public interface OnSoftKeyboardListener {
    }

    /**
     * Stays null until the setter is called; onMeasure reads the sizes only when it is set.
     */
    private OnSoftKeyboardListener keyboardListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardListener != null) {
            View.MeasureSpec.getSize(heightMeasureSpec);
            getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 设置软键盘监听器 */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.keyboardListener = listener;
    }
}
