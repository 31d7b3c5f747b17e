/*
 * Draws one dot per ViewPager page and fills the dot of the selected page. It listens to the pager
 * for selection changes and redraws. Until a pager with an adapter is set, it measures 0 dots wide
 * and draws nothing.
 */
package com.tencent.hy.common.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页码圆点：当前页实心，其余页空心。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 3dp in pixels. Spacing, measured size and stroke width all derive from it.
     */
    private final float radius;
    private ViewPager viewPager;
    /**
     * Index of the filled dot. setViewPager and onPageSelected update it.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the radius is 6px and the stroke is 2px, which is 1dp.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xFF757575);
        strokePaint.setColor(0xFFBDBDBD);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
    }

    /**
     * Unhooks the old pager so it no longer moves the dot. The new pager must be non-null because
     * its listener is added right away.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Each page takes 4 radii. 5 pages at radius 6 need 120px plus horizontal padding.
        int width = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
        // The height of 4 radii leaves space above and below each dot.
        int height = (int) (radius * 4 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float step = radius * 4;
        // Centers the row. With width 200, 5 pages and a step of 24, the first center is (200 -
        // 120) / 2 + 12 = 52.
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes the view. Scroll callbacks below are left empty.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
