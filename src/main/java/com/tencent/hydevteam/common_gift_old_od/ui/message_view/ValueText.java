/*
 * A TextView that shows an int and remembers it. Setting a number replaces the text and drops any
 * stored animator.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ValueText extends TextView {
    ObjectAnimator animator;
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
        // The previous animator's listeners are removed before the reference is dropped, so they
        // no longer fire after the new number is set.
        if (animator != null) {
            animator.removeAllListeners();
            animator = null;
        }
    }

    public ValueText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ValueText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueText(Context context) {
        super(context);
    }
}
