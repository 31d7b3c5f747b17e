/*
 * Lays out every adapter item as one child in a single horizontal row and scrolls that row through
 * scrollX. setAdapter and each data change rebuild all children through populate. onMeasure sums
 * child widths and dividers into contentWidth, which onLayout, clamp and the fling limits all
 * read, so scroll bounds are only valid after a measure pass. Touch input drags by finger delta,
 * then flings with an OverScroller that computeScroll advances each frame, and state changes and
 * scroll positions are reported to the OnScrollListener.
 */
package com.tencent.hy.common.widget.HListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向滚动的列表：adapter 的每个条目从左到右排成一行，可拖动和快速滑动。
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        /**
         * Called only from setScrollState, and only when the state actually changes.
         */
        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * May be null; getCount then returns 0 and populate adds no children.
     */
    protected ListAdapter adapter;
    /**
     * Gap in pixels between adjacent children, used in both measure and layout; HListView sets it.
     */
    protected int dividerWidth;
    private boolean stackFromRight;
    private Drawable selector;
    private int cacheColorHint;
    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    /**
     * Padding, children and dividers from the last onMeasure; it is 0 before the first measure,
     * which makes maxScroll 0.
     */
    private int contentWidth;

    /**
     * Both change and invalidation rebuild every child, so the row always follows the adapter's
     * current count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    private void populate() {
        // Views are never recycled: each populate drops all children and asks the adapter for
        // fresh ones with a null convertView.
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // Copied into final locals so each click listener captures its own position and view.
            final int position = i;
            final View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Children without params default to wrap-content width and full height.
                lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Each child gets its own drawable from the selector's constant state, so children do
            // not share press state; a child that already has a background keeps it.
            if (selector != null && child.getBackground() == null && selector.getConstantState() != null) {
                child.setBackground(selector.getConstantState().newDrawable());
            }
            // This replaces any click listener the adapter set on the child view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            // addViewInLayout with preventRequestLayout true avoids one layout request per child;
            // the single requestLayout after the loop covers them all.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    public void setStackFromRight(boolean stackFromRight) {
        this.stackFromRight = stackFromRight;
        requestLayout();
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setCacheColorHint(int color) {
        this.cacheColorHint = color;
    }

    public void setFriction(float friction) {
        scroller.setFriction(friction);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            // The child index equals the adapter position because populate adds one child per item
            // in order; 0 is returned when there are no children.
            if (getChildAt(i).getRight() > getScrollX()) {
                return i;
            }
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getLeft() < getScrollX() + getWidth()) {
                return i;
            }
        }
        // With no children this gives -1, so onScroll then reports a visible count of -1 - 0 + 1 =
        // 0.
        return -1;
    }

    public void smoothScrollBy(int distance, int duration) {
        // The target is clamped first, so the animation never starts or ends outside 0..maxScroll.
        int target = clamp(getScrollX() + distance);
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    private int maxScroll() {
        // Example: contentWidth 900 in a 600 px view allows scrolling from 0 to 300; content
        // narrower than the view gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children with a fixed width are measured exactly and all others unconstrained, so
            // they take their natural width; the height follows the parent's spec minus vertical
            // padding unless it is fixed.
            int cw = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int ch = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(cw, ch);
            // Dividers count only between children: three 100 px children with a 10 px divider and
            // no padding give 320.
            contentWidth += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // An exact height spec keeps the given height; otherwise the height is the tallest child
        // plus vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        }
        // resolveSize caps the width under an AT_MOST or EXACTLY spec, so the view can be narrower
        // than contentWidth and then scrolls.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The whole row shifts only when it is narrower than the view: 300 px of content in a 500
        // px view starts at paddingLeft + 200.
        if (stackFromRight && contentWidth < getWidth()) {
            left += getWidth() - contentWidth;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + dividerWidth;
        }
        // Re-clamping after layout pulls scrollX back into range when the content shrank or the
        // view grew.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            int first = getFirstVisiblePosition();
            // Reported on every scroll change, including scrollTo calls from layout, computeScroll
            // and setSelection.
            onScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getCount());
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves to its clamped x and schedules another frame;
        // once it stops, a fling falls back to idle, while a smoothScrollBy never entered a state
        // to leave.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down only records the start point and stops any fling without intercepting, so children
        // still receive the gesture for clicks.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            scroller.forceFinished(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            lastX = ev.getX();
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker lives from the first event until the gesture ends, and is then recycled and
        // cleared.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX: dragging 30 px left at scrollX 100
                // moves to 130, then clamps.
                scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                lastX = ev.getX();
                setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                return true;
            // Every other action, including UP and CANCEL, ends the gesture here and recycles the
            // tracker.
            default:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Releases slower than the platform's minimum fling velocity simply go idle.
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // The velocity is negated because a rightward finger speed must lower scrollX;
                    // the fling stays within 0..maxScroll.
                    scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
                    setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                    postInvalidateOnAnimation();
                } else {
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                return true;
        }
    }
}
