/*
 * LinearLayout that lays out and draws its middle dividers itself, using a drawable, showDividers
 * flags and dividerPadding read from a style. While measuring, it reserves each divider's space as
 * a top margin (vertical) or a left margin (horizontal) on the child that follows it. onDraw then
 * paints the drawable into that reserved margin. shouldDrawDividerAt decides both steps, so the
 * margins and the painted dividers stay in step. Without a drawable, the divider sizes are zero
 * and drawing is switched off.
 */
package com.tencent.od.base.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

final class DividerLinearLayout extends LinearLayout {

    private int showDividers;
    private int dividerPadding;
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;

    /**
     * Read in this order, so in the constructor index 0 is divider, 1 is showDividers and 2 is
     * dividerPadding.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    public DividerLinearLayout(Context context, int defStyle) {
        // No AttributeSet is passed, so attributes come only from the defStyle theme attribute.
        super(context);
        final TypedArray a = context.obtainStyledAttributes(null, ATTRS, defStyle, 0);
        // Goes through the override, so the divider sizes and willNotDraw are set.
        this.setDividerDrawable(a.getDrawable(0));
        this.dividerPadding = a.getDimensionPixelSize(2, 0);
        // Read as LinearLayout's SHOW_DIVIDER_* bit flags; 0 means no dividers at all.
        this.showDividers = a.getInteger(1, 0);
        a.recycle();
    }

    @Override
    public final void setDividerDrawable(Drawable divider) {
        // The same instance needs no new sizes and no relayout.
        if (divider == this.divider) {
            return;
        }

        this.divider = divider;
        if (divider != null) {
            this.dividerWidth = divider.getIntrinsicWidth();
            this.dividerHeight = divider.getIntrinsicHeight();
        } else {
            this.dividerWidth = 0;
            this.dividerHeight = 0;
        }
        // With no drawable, onDraw is skipped. A new drawable needs a relayout, because the
        // margins depend on its size.
        this.setWillNotDraw(divider == null);
        this.requestLayout();
    }

    @Override
    protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int index = this.indexOfChild(child);
        final int orientation = this.getOrientation();
        // Any margin the caller gave this side of the child is overwritten on every measure.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

        // The margin is set here, and cleared again when no divider belongs before this child.
        if (this.shouldDrawDividerAt(index)) {
            if (orientation == VERTICAL) {
                layoutParams.topMargin = this.dividerHeight;
            } else {
                layoutParams.leftMargin = this.dividerWidth;
            }
        } else {
            if (orientation == VERTICAL) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.leftMargin = 0;
            }
        }

        final int count = this.getChildCount();
        if (index == count - 1 && this.shouldDrawDividerAt(count)) {
            if (orientation == VERTICAL) {
                layoutParams.bottomMargin = this.dividerHeight;
            } else {
                layoutParams.rightMargin = this.dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.divider == null) {
            super.onDraw(canvas);
            return;
        }

        if (this.getOrientation() == VERTICAL) {
            int i = 0;
            for (int n = this.getChildCount(); i < n; ++i) {
                View child = this.getChildAt(i);
                // GONE children are skipped because they take no space.
                if (child != null && child.getVisibility() != GONE && this.shouldDrawDividerAt(i)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // The divider fills the top margin reserved during measuring, from
                    // child.getTop() - topMargin down dividerHeight pixels.
                    drawHorizontalDivider(canvas, child.getTop() - layoutParams.topMargin);
                }
            }

            if (this.shouldDrawDividerAt(i)) {
                View child = this.getChildAt(i - 1);
                drawHorizontalDivider(canvas, child == null ? getHeight() - getPaddingBottom() - dividerHeight : child.getBottom());
            }
        } else {
            int i = 0;
            for (int n = this.getChildCount(); i < n; ++i) {
                View child = this.getChildAt(i);
                if (child != null && child.getVisibility() != GONE && this.shouldDrawDividerAt(i)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // The divider fills the left margin reserved during measuring.
                    drawVerticalDivider(canvas, child.getLeft() - layoutParams.leftMargin);
                }
            }

            if (this.shouldDrawDividerAt(i)) {
                View child = this.getChildAt(i - 1);
                drawVerticalDivider(canvas, child == null ? getWidth() - getPaddingRight() - dividerWidth : child.getRight());
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Spans the width inside the padding, inset by dividerPadding at both ends. For example, width
     * 200, paddings 8 and dividerPadding 4 give left 12 and right 188.
     */
    private void drawHorizontalDivider(Canvas canvas, int top) {
        final int left = this.getPaddingLeft() + dividerPadding;
        final int right = this.getWidth() - this.getPaddingRight() - dividerPadding;
        this.divider.setBounds(left, top, right, top + dividerHeight);
        this.divider.draw(canvas);
    }

    /**
     * Spans the height inside the padding, inset by dividerPadding at top and bottom.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        final int top = this.getPaddingTop() + dividerPadding;
        final int bottom = this.getHeight() - this.getPaddingBottom() - dividerPadding;
        this.divider.setBounds(left, top, left + dividerWidth, bottom);
        this.divider.draw(canvas);
    }

    /**
     * Returns false for index 0, for the index equal to the child count, and whenever
     * SHOW_DIVIDER_MIDDLE is unset. Otherwise it returns true when any earlier child is not GONE.
     * For example, with A gone and B and C visible, index 1 gives false (only A precedes it) and
     * index 2 gives true.
     */
    private boolean shouldDrawDividerAt(int index) {
        if (index == 0 || index == this.getChildCount()) {
            return false;
        }

        if ((this.showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }

        for (int i = index - 1; i >= 0; i--) {
            if (this.getChildAt(i).getVisibility() != GONE) {
                return true;
            }
        }

        return false;
    }
}
