/*
 * A single-line TextView that, whenever its text or width changes, steps its pixel size down from
 * the size it had at construction until the text fits or half that size is reached.
 */
package com.tencent.hy.common.widget.autofittext;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时把字号缩小（最小为原字号的一半），直到整行放得下。
 */
public class AutoFitTextView extends TextView {
    private float maxTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting size is captured only once here; later setTextSize calls from outside do
        // not become the new maximum.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so this returns early until onSizeChanged
        // supplies a real width.
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Width is 0 before layout, and maxTextSize is still 0 while the superclass constructor
        // sets the initial text, so both cases return early.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // Measuring with a copy leaves the view's own paint unchanged during the search.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: starting at 40 px, the loop tries 39, 38 and so on, stopping at the first size
        // that fits or once the size reaches 20.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Skipping an unchanged size avoids a needless relayout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
