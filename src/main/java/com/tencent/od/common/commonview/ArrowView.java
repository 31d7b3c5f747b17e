/*
 * Draws a stroked three-point chevron inside the view's padding, pointing one of four ways chosen
 * by an integer direction. At construction, XML attributes are passed through the public setters.
 * Each setter updates the shared Paint or a field and then invalidates. onDraw rebuilds one reused
 * Path from the current size on every frame, and the stroke color follows the view's drawable
 * state through an optional ColorStateList.
 */
package com.tencent.od.common.commonview;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;


public class ArrowView extends View {
    private ColorStateList arrowColor;
    private int arrowWidth;
    private int direction;

    private Path path;
    private Paint paint;

    /**
     * Re-resolves the stroke color for the new state and falls back to -1 (opaque white as an ARGB
     * int) when the list has no matching entry. With no list set, the paint keeps whatever color
     * it last had.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (null != arrowColor) {
            int color = arrowColor.getColorForState(getDrawableState(), -1);
            paint.setColor(color);
        }
    }

    /**
     * An unchanged value returns early, so no redraw is requested.
     */
    public void setDirection(int direction) {
        if (direction == this.direction) return;
        this.direction = direction;

        invalidate();
    }

    public int getDirection() {
        return direction;
    }

    /**
     * The width is also subtracted from the drawing box in onDraw, so changing it both thickens
     * the line and shrinks the chevron.
     */
    public void setArrowWidth(int arrowWidth) {
        if (arrowWidth == this.arrowWidth) return;
        this.arrowWidth = arrowWidth;
        paint.setStrokeWidth(this.arrowWidth);

        invalidate();
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowColor(ColorStateList colors) {
        arrowColor = colors;
        if (null != arrowColor) {
            paint.setColor(arrowColor.getColorForState(getDrawableState(), -1));
        }

        invalidate();
    }

    public ColorStateList getArrowColor() {
        return arrowColor;
    }

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        paint.setStrokeWidth(5.0F);
        paint.setStyle(Paint.Style.STROKE);

        // Defaults apply when an attribute is absent: no color list (the paint stays white),
        // stroke width 4 px and direction 1. setArrowWidth compares against a field that starts at
        // 0, so an XML width of 0 returns early and leaves the 5 px stroke set above.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, 0, 0);
        if (null != attributes) {
            setArrowColor(attributes.getColorStateList(R.styleable.ArrowView_arrowColor));
            setArrowWidth(attributes.getDimensionPixelOffset(
                    R.styleable.ArrowView_arrowWidth, 4));
            setDirection(attributes.getInt(
                    R.styleable.ArrowView_direction, 1));
            attributes.recycle();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The box is the padded area less one stroke width. For example, a 100 px view with no
        // padding and width 4 gives arrowW 96, so half of it is 48.
        int arrowW = getWidth() - getPaddingLeft() - getPaddingRight() - arrowWidth;
        int arrowH = getHeight() - getPaddingTop() - getPaddingBottom() - arrowWidth;
        
        path.rewind();

        // Direction 1 points left, 2 points right and 3 points up; any other value points down. In
        // each case the tip sits on one edge of the box and the two ends sit at half the box along
        // the pointing axis, where >> 1 is integer halving. With arrowW = arrowH = 96, direction 1
        // runs (48,0) to (0,48) to (48,96).
        if (direction == 1) {
            path.moveTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop());
            path.lineTo(getPaddingLeft(), getPaddingTop() + (arrowH >> 1));
            path.lineTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop() + arrowH);
        } else if (direction == 2) {
            path.moveTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop());
            path.lineTo(getPaddingLeft() + arrowW, getPaddingTop() + (arrowH >> 1));
            path.lineTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop() + arrowH);
        } else if (direction == 3) {
            path.moveTo(getPaddingLeft(), getPaddingTop() + (arrowH >> 1));
            path.lineTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop());
            path.lineTo(getPaddingLeft() + arrowW, getPaddingTop() + (arrowH >> 1));
        } else {
            path.moveTo(getPaddingLeft(), getPaddingTop() + (arrowH >> 1));
            path.lineTo(getPaddingLeft() + (arrowW >> 1), getPaddingTop() + arrowH);
            path.lineTo(getPaddingLeft() + arrowW, getPaddingTop() + (arrowH >> 1));
        }
        
        canvas.drawPath(path, paint);
    }
}
