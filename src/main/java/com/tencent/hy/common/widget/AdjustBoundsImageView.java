/*
 * Resizes one layout dimension of an ImageView so the shown drawable keeps its aspect ratio. The
 * adjust type comes from the adjustType XML attribute and defaults to Vertical. Setting an image
 * or a new adjust type raises pendingAdjust and asks for a new measure pass. The next onMeasure
 * takes the measured size on the kept axis, computes the other side from the drawable's intrinsic
 * ratio and writes it into the layout params. It then clears the flag, so later passes measure
 * normally until another setter runs.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;


/**
 * @ClassName: AdjustBoundsImageView
 */
public final class AdjustBoundsImageView extends ImageView {
	/**
	 * @ClassName: AdjustType
	 */
	public static enum AdjustType {

		/**
		 * 水平调整
		 */
		Horizontal(1),

		/**
		 * 垂直调整
		 */
		Vertical(2);

		int mVal = 0;

		AdjustType(int val) {
			mVal = val;
		}

		/**
		 * Maps the integer stored in the adjustType attribute back to a constant: 1 gives
		 * Horizontal, 2 gives Vertical, and any other value returns null.
		 */
		static AdjustType fromVal(int val) {
			if (val == Horizontal.mVal) {
				return Horizontal;
			} else if (val == Vertical.mVal) {
				return Vertical;
			}
			return null;
		}
	}

	/**
	 * Raised by each setter below and cleared by onMeasure once a correction is written into the
	 * layout params; while false, onMeasure does only the normal ImageView measurement.
	 */
	private boolean pendingAdjust = false;

	private AdjustType adjustType = AdjustType.Vertical;

	public AdjustBoundsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public AdjustBoundsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdjustBoundsImageView);
			// When the attribute is absent, the default passed here is Vertical's value 2.
			adjustType = AdjustType.fromVal(a.getInt(R.styleable.AdjustBoundsImageView_adjustType,
					AdjustType.Vertical.mVal));
			a.recycle();
		}
	}

	public final void setAdjustType(AdjustType adjustType) {
		this.adjustType = adjustType;
		this.pendingAdjust = true;
		// requestLayout schedules a fresh measure pass up the tree, so onMeasure sees the pending
		// flag.
		requestLayout();
		invalidate();
	}

	/**
	 * @see android.widget.ImageView#setImageResource(int)
	 */
	@Override
	public final void setImageResource(int resId) {
		this.pendingAdjust = true;
		super.setImageResource(resId);
		// forceLayout marks this view so its next measure pass runs even if the parent hands it
		// the same measure specs.
		forceLayout();
		invalidate();
	}

	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public final void setImageDrawable(Drawable drawable) {
		this.pendingAdjust = true;
		super.setImageDrawable(drawable);
		forceLayout();
		invalidate();
	}

	/**
	 * @see android.widget.ImageView#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 等待校正
		if (!pendingAdjust) {
			return;
		}

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// 校正
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		ViewGroup.LayoutParams params = getLayoutParams();
		if (adjustType == AdjustType.Vertical) {
			// Vertical keeps the measured width and derives the height: measured width 300 with a
			// 200x100 drawable gives 300 * 100 / 200 = 150, with integer division truncating.
			params.height = getMeasuredWidth() * height / width;
		} else {
			params.width = getMeasuredHeight() * width / height;
		}

		// Cleared before setLayoutParams, which requests another layout, so the measure pass that
		// follows returns right after the super call instead of recomputing.
		pendingAdjust = false;
		this.setLayoutParams(params);
	}

	/**
	 * @see android.widget.ImageView#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
