/*
 * A TextView that outlines its text by drawing it twice per frame. The first pass uses outerColor
 * with a 2 dp stroke and a soft shadow, and the second uses innerColor with no stroke or shadow,
 * drawn on top. TextView draws with its own current-color field rather than the paint color, so
 * that field is set by reflection before each pass. setTextColor also updates innerColor, so the
 * chosen color stays the fill.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    /**
     * innerColor is the fill and outerColor the outline. When inflated from XML, both default to
     * opaque white.
     */
    int innerColor;
    int outerColor;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, GiftResources.Styleable.StrokeTextView);
        innerColor = array.getColor(GiftResources.Styleable.StrokeTextView_innerColor, 0xffffffff);
        outerColor = array.getColor(GiftResources.Styleable.StrokeTextView_outerColor, 0xffffffff);
        array.recycle();
    }

    TextPaint textPaint = getPaint();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The extra 16 px of width and 8 px of height leave room for the stroke and shadow, which
        // reach past the measured text.
        setMeasuredDimension(getMeasuredWidth() + 16, getMeasuredHeight() + 8);
    }

    private boolean strokeEnabled = true;

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            setTextColorUseReflection(outerColor);
            textPaint.setStrokeWidth(dpToPx(getContext(), 2));
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(dpToPx(getContext(), 3), 0, 0, 0x29000000);
            super.onDraw(canvas);

            // Switches to a plain fill for the second pass. This paint state remains after the
            // frame ends.
            setTextColorUseReflection(innerColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((double) dp * scale + 0.5);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        innerColor = color;
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // On any of the caught failures the stack trace is printed and only the paint color
            // changes.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }
}
