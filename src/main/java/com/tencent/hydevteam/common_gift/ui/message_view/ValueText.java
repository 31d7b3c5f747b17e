/*
 * Text view that stores an int and shows it as decimal text; setNumber updates both and drops any
 * animator held in the field.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ValueText extends TextView {

    private int number;
    ObjectAnimator animator;

    public int getNumber(){
        return number;
    }

    public void setNumber(int value){
        number = value;
        setText(String.valueOf(value));
        // Listeners are removed and the reference cleared; the animator itself is not cancelled.
        if(animator != null){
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

    public ValueText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
