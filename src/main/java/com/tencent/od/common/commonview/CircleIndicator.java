/*
 * Draws a horizontal row of filled circles with one highlighted, as an indicator. Count, radius,
 * spacing, colors and selection come from XML or the setters. Setters that change size request a
 * layout; color and selection changes only invalidate. onMeasure derives the content size from
 * count, radius and spacing. onDraw centres that row in the canvas and colors the selected circle
 * with the list's selected-state color and the others with its enabled-state color.
 */
package com.tencent.od.common.commonview;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;


public class CircleIndicator extends View {
    public int circleCount;
    public int selectedIndex;

    /**
     * These single-state arrays are used only as lookup keys into circleColor when picking each
     * circle's color.
     */
    private static final int[] selectedState = {android.R.attr.state_selected};
    private static final int[] enabledState = {android.R.attr.state_enabled};

    private Paint paint;

    private ColorStateList circleColor;

    private int circleRadius;
    private int circleInterval;
    //圆的个数是确定的，所以，我们得到圆的直径 半径， 间隙，就知道了大概的尺寸
    private int contentWidth;
    private int contentHeight;
    //前者是开始绘制 第一个圆时候 圆心的 坐标点
    private float startX;
    private float centerY;

    public void setCircleInterval(int circleInterval) {
        if (circleInterval < 0) circleInterval = 0;

        if (this.circleInterval == circleInterval) return;

        this.circleInterval = circleInterval;

        requestLayout();
    }

    /**
     * Negative counts clamp to 0. Shrinking the count to or below the current selection resets the
     * selection to the first circle, so selectedIndex stays below circleCount whenever circles
     * exist.
     */
    public void setCircleCount(int circleCount) {
        if (circleCount < 0) circleCount = 0;

        if (this.circleCount == circleCount) return;

        this.circleCount = circleCount;

        if (selectedIndex >= this.circleCount) selectedIndex = 0;

        requestLayout();
    }

    /**
     * Any out-of-range index falls back to 0 instead of being rejected. When the count is 0, every
     * index counts as out of range.
     */
    public void setSelectedIndex(int selectedIndex) {
        if ((selectedIndex < 0) || (selectedIndex >= circleCount))
            selectedIndex = 0;

        if (this.selectedIndex == selectedIndex) return;

        this.selectedIndex = selectedIndex;

        invalidate();
    }

    public void setCircleColor(ColorStateList circleColor) {
        this.circleColor = circleColor;

        invalidate();
    }

    /**
     * ColorStateList.valueOf gives the same color for every state, so with this overload the
     * selected circle looks like the others.
     */
    public void setCircleColor(int circleColor) {
        setCircleColor(ColorStateList.valueOf(circleColor));
    }

    public void setCircleRadius(int circleRadius) {
        if (circleRadius < 0) circleRadius = 0;

        if (this.circleRadius == circleRadius) return;

        this.circleRadius = circleRadius;

        requestLayout();
    }

    /**
     * Without attributes, count and radius stay 0, so onMeasure keeps the default size and nothing
     * visible is drawn until they are set.
     */
    public CircleIndicator(Context context) {
        super(context);

        initPaint();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);

        initPaint();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);

        initPaint();
    }

    /**
     * Count is applied before selectedIndex so the index is range-checked against the XML count.
     * Defaults are count 0, radius 20 px, interval 5 px and index 0.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (null == attrs) return;

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CommonCircleIndicator, 0, 0);

        setCircleCount(attributes.getInt(
           R.styleable.CommonCircleIndicator_circleCount, 0));
        setCircleColor(attributes.getColorStateList(
           R.styleable.CommonCircleIndicator_circleColor));
        setCircleRadius(attributes.getDimensionPixelSize(
           R.styleable.CommonCircleIndicator_circleRadius, 20));
        setCircleInterval(attributes.getDimensionPixelSize(
           R.styleable.CommonCircleIndicator_circleInterval, 5));
        setSelectedIndex(attributes.getInt(
           R.styleable.CommonCircleIndicator_selectedIndex, 0));

        attributes.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no circles, the size from super.onMeasure stands and contentWidth keeps its
        // previous value.
        if (circleCount <= 0) return;

        //圆的个数是确定的，所以，我们得到圆的直径 半径， 间隙，就知道了大概的尺寸
        contentWidth = (circleRadius << 1) * circleCount + (circleCount - 1) * circleInterval;
        // For example, radius 20, count 3 and interval 5 give contentWidth = 40*3 + 2*5 = 130 and
        // contentHeight 40, with the padding added on top.
        int minW = contentWidth + getPaddingLeft() + getPaddingRight();
        contentHeight = circleRadius << 1;
        int minH = contentHeight + getPaddingTop() + getPaddingBottom();

        int w = measureDimension(minW, widthMeasureSpec);
        int h = measureDimension(minH, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    // 只有 EXACTLY 时使用 measureSpec 的尺寸，否则使用内容尺寸
    private static int measureDimension(int size, int measureSpec) {
        // Under AT_MOST the content size is returned even when it exceeds the size allowed by the
        // spec.
        int resultSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                resultSize = size;
                break;
            case MeasureSpec.AT_MOST:
                resultSize = size;
                break;
            case MeasureSpec.EXACTLY:
                break;
        }

        return resultSize;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centring uses the canvas size rather than the padding. With canvas width 200 and
        // contentWidth 130, startX = 35 + 20 = 55, and later centres fall at 100 and 145, so the
        // row spans 35 to 165.
        centerY = canvas.getHeight() / 2.0F;

        //开始绘制的时候
        startX = (canvas.getWidth() - contentWidth) / 2.0F;
        startX += circleRadius;

        int color = 0;
        for (int paddingLeftIndex = 0; paddingLeftIndex < circleCount; paddingLeftIndex++) {
            // With no color list, every circle is painted with color 0, which is fully
            // transparent. A list lacking the looked-up state also yields 0.
            if (circleColor == null) color = 0;
            else color = (paddingLeftIndex == selectedIndex)
                    ? circleColor.getColorForState(selectedState, 0) :
                    circleColor.getColorForState(enabledState, 0);

            paint.setColor(color);
            // 绘制一个圆
            canvas.drawCircle(startX, centerY, circleRadius, paint);

            startX += (circleRadius << 1) + circleInterval;
        }
    }
}
