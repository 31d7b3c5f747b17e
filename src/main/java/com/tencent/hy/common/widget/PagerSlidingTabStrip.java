/*
 * A scrollable row of equal-width title tabs bound to a ViewPager. setViewPager stores the pager
 * and adds a page listener, then builds the tabs. That listener records position and offset for
 * the indicator, recolors tabs on selection and forwards every event to the optional delegate.
 * onDraw paints the optional background bitmap, then a bar placed between the current tab and the
 * next one.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，点击切页，当前页下方画指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /** 画在标签后面的背景图（换肤时设置）。 */
    public Bitmap backgroundBitmap;
    /**
     * The scroll view's only child; it holds one TextView per page in page order, which index
     * lookups in onDraw and updateTabStyles rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * 2 dp converted once to pixels from the display density.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Read at each page event, so it can be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Together with currentOffset, the page index and the 0..1 fraction toward the next page from
     * the last onPageScrolled, both read by onDraw.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        // Without this the scroll view skips onDraw, and the indicator would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFFE91E63);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // invalidate redraws the indicator at each scroll step of the pager.
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        populateTabs();
    }

    /** 按 adapter 的当前页面重建标签。 */
    public void populateTabs() {
        // Needs pager to be set first. Old tabs and their click listeners are dropped, so call
        // this again after the adapter's pages change.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // A null page title leaves the tab empty.
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the container equally among all tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs with the pager's current item so the indicator and colors are right before any
        // scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    /**
     * The selected tab takes the indicator color and the rest gray; runs on every page selection
     * and every rebuild.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? 0xFFE91E63 : 0xFF666666);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped because drawing it would throw.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        // getChildAt returns null for an index out of range, for example before any tabs exist,
        // and then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Example: tab 1 spans 100..200 and tab 2 spans 200..300; an offset of 0.25 gives an
        // indicator from 125 to 225.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
