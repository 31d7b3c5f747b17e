/*
 * Badge view that hosts a white, single-line, centered TextView filling the frame, and paints a
 * filled red circle behind that label while its radius is positive. The animators resize the
 * circle through setRadius and the label through setLabelTextSize. The fluent setters return the
 * badge so that calls can be chained.
 */
package com.tencent.od.app.fragment.emotion.animation;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;


public final class BadgeView extends FrameLayout {

    TextView label;
    private int padding;
    private int radius;

    public BadgeView(Context context) {
        super(context);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.padding = 0;
        this.radius = 0;

        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setIncludeFontPadding(false);
        label.setSingleLine();
        label.setGravity(Gravity.CENTER);
        // The text size is applied in pixels: setLabelTextSize uses COMPLEX_UNIT_PX, and the
        // dimension has already been converted to pixels.
        setLabelTextSize(getResources().getDimensionPixelSize(R.dimen.od_common_red_button_text_size));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(label, params);
    }

    public BadgeView setRadius(int radius) {
        this.radius = radius;
        // Only a positive radius requests a redraw.
        if (this.radius > 0) {
            invalidate();
        }
        return this;
    }

    public BadgeView setText(CharSequence text) {
        label.setText(text);
        return this;
    }

    public BadgeView setLabelTextSize(float textSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    public float getTextSize() {
        return label.getTextSize();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is drawn before super.dispatchDraw so the label appears on top of it. It is
        // centered in the measured size, with a radius of radius minus padding, and padding is
        // always zero here.
        if (radius > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.od_common_bg_button_red_pressed));

            float cx = width / 2.0f;
            float cy = height / 2.0f;
            canvas.drawCircle(cx, cy, radius - padding, paint);
        }
        super.dispatchDraw(canvas);
    }

}
