/*
 * TextView that outlines its text by drawing it twice per frame. The first pass uses the outer
 * colour with a 2 dp stroke and a soft shadow, and the second draws the inner colour on top with
 * no stroke. Both passes reuse the view's own TextPaint and set the colour TextView draws with, so
 * setTextColor only changes the inner colour.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {

    private boolean useStroke = true;

    int innerColor;

    int outerColor;

    TextPaint strokePaint = this.getPaint();

    public StrokeTextView(Context context, int strokeColor, int innerColor) {

        super(context);
        this.innerColor = innerColor;
        this.outerColor = strokeColor;
    }
    
    
    public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		// Both colours default to opaque white when the XML leaves them out.
		innerColor = a.getColor(R.styleable.StrokeTextView_innerColor, 0xFFFFFFFF);
		outerColor = a.getColor(R.styleable.StrokeTextView_outerColor, 0xFFFFFFFF);
		a.recycle();
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Adds 16 px of width and 8 px of height so the stroke and shadow are not clipped; a 100 x
    	// 40 measurement becomes 116 x 48.
    	setMeasuredDimension(getMeasuredWidth() + 16, getMeasuredHeight() + 8);
    }

    protected void onDraw(Canvas canvas) {

        if (useStroke) {

            setTextColorUseReflection(this.outerColor);
            strokePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.0F));
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setFakeBoldText(false);
            strokePaint.setShadowLayer(DensityUtils.dp2px(getContext(), 3.0F), 0, 0, 0x29000000);
            super.onDraw(canvas);

            // The paint is reset for the second pass, which draws the fill over the stroked copy
            // without a shadow.
            setTextColorUseReflection(this.innerColor);
            strokePaint.setStrokeWidth(0);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setFakeBoldText(false);
            strokePaint.setShadowLayer(0, 0, 0, 0);
            
        }

        super.onDraw(canvas);

    }

    public void setTextColor(int mColor) {

        super.setTextColor(mColor);
        this.innerColor = mColor;
    }

    private void setTextColorUseReflection(int color) {

        Field textColorField;
        try {

            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            // TextView's draw takes the paint colour from this field, so writing it directly
            // changes the drawn colour without calling setTextColor, whose override would
            // overwrite innerColor.
            textColorField.set(this, color);
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }

        strokePaint.setColor(color);
    }
}
