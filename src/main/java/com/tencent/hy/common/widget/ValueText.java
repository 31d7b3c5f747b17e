/*
 * TextView holding an int that it shows in decimal. getNumber returns the last value passed to
 * setNumber, not text parsed from the view, and setNumber also removes all listeners from any
 * stored animator and drops it.
 */
package com.tencent.hy.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ValueText extends TextView {

    private int number;

    private ObjectAnimator animator;

    public int getNumber() {

        return number;
    }

    public void setNumber(int number) {

        this.number = number;
        setText(String.valueOf(number));
        if (animator != null) {
            animator.removeAllListeners();
            animator = null;
        }
    }


    public ValueText(Context context) {

        super(context);
    }

    public ValueText(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ValueText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

}
