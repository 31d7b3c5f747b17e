/*
 * Draws a row of dots for a pager, with one dot shown as selected. setCount builds one normal dot
 * per page when there are at least two, and lays them out with the shared selected image at
 * position 0. setCurrent then lays out the row again with that image at the new position. Every
 * dot except the last gets right padding for spacing, and the selected image's padding is switched
 * to match the slot it fills.
 */
package com.tencent.hy.module.mainpage.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.hy.common.utils.DensityUtils;

public class BannerIndicator2 extends LinearLayout {

    private int dotSpacing;

    /**
     * Normal dots by position; the dot at current is left out of the layout while selectedDot
     * stands in for it.
     */
    private View[] dots;
    /**
     * A single view moved between slots, so the row must be cleared before this view is added
     * again.
     */
    private ImageView selectedDot;

    private int current = 0;
    private int count = 0;
    private final Context context;

    public BannerIndicator2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BannerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BannerIndicator2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // 6.5 dp of spacing, converted to pixels and used as right padding.
        dotSpacing = DensityUtils.dp2px(getContext(), 6.5f);
        selectedDot = new ImageView(getContext());
        selectedDot.setImageResource(R.drawable.banner_indicator_sel);
    }

    public void setCount(int count) {
        // An unchanged count keeps the current selection.
        if (this.count == count) {
            return;
        }

        this.count = count;
        current = 0;
        removeAllViews();

        // With zero or one page, no dots are shown.
        if (this.count > 1) {

            dots = new View[this.count];

            for (int i = 0; i < this.count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.banner_indicator_nor);
                if (i != this.count - 1) {
                    imageView.setPadding(0, 0, dotSpacing, 0);
                }

                dots[i] = imageView;
            }

            if (current >= this.count) {
                current = this.count - 1;
            }

            for (int i = 0; i < this.count; i++) {
                if (i == current) {
                    if (current == this.count - 1) {
                        selectedDot.setPadding(0, 0, 0, 0);
                    } else {
                        selectedDot.setPadding(0, 0, dotSpacing, 0);
                    }
                    addView(selectedDot);

                } else {
                    addView(dots[i]);
                }
            }
        } else {
            dots = null;
        }
    }

    public void setCurrent(int current) {

        // Out-of-range indexes, including the -1 that AdsView's position mapping can return, are
        // ignored.
        if (current < 0 || current >= count) {
            return;
        }

        this.current = current;

        // Before dots exist (count under 2), the index is stored but nothing is drawn.
        if (dots == null || dots.length < count) {
            return;
        }

        // Clearing first frees selectedDot from its old slot, since a view can have only one
        // parent.
        removeAllViews();

        if (this.current >= this.count) {
            this.current = this.count - 1;
        }

        for (int i = 0; i < count; i++) {

            if (i == this.current) {

                if (this.current == this.count - 1) {
                    selectedDot.setPadding(0, 0, 0, 0);
                } else {
                    selectedDot.setPadding(0, 0, dotSpacing, 0);
                }
                addView(selectedDot);

            } else {
                addView(dots[i]);
            }

        }
    }
}
