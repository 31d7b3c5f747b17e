/*
 * Draws a horizontal row of small views, one per ViewPager page. The dot for the selected page
 * uses one drawable and the in animator, and the other dots use the unselected drawable and the
 * out animator. Sizes, drawables and animators come from XML attributes, with defaults where they
 * are missing or zero. setViewPager builds the dots and registers this view as a page listener.
 * onPageSelected then moves the selection by tracking the current dot. It must come after
 * setViewPager, since it reads the pager.
 */
package com.tencent.od.app.customview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.od.debug.ODViewPager;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener{

	/**
	 * The value is in dp, and getDefaultSpacing turns it into pixels.
	 */
	private static final int DEFAULT_INDICATOR_WIDTH = 5;
	private ODViewPager viewPager;
	/**
	 * -1 marks a size that is not set. initAttributes replaces it with the default.
	 */
	private int indicatorMargin = -1;
	private int indicatorWidth = -1;
	private int indicatorHeight = -1;
	private int animatorResId = R.anim.scale_with_alpha;
	/**
	 * 0 means no reverse animator is given. The out animator is then the in animator played
	 * backwards.
	 */
	private int animatorReverseResId = 0;
	private int indicatorBackgroundResId = R.drawable.white_radius;
	private int indicatorUnselectedBackgroundResId = R.drawable.white_radius;
	private Animator inAnimator;
	private Animator outAnimator;

	public CircleIndicator(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);

	}

	private void initAttributes(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
			indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
			indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
			indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

			animatorResId = typedArray
					.getResourceId(R.styleable.CircleIndicator_ci_animator, R.anim.scale_with_alpha);
			animatorReverseResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse,
					0);

			indicatorBackgroundResId = typedArray
					.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
			// When no unselected drawable is given, it falls back to the selected one.
			indicatorUnselectedBackgroundResId = typedArray.getResourceId(
					R.styleable.CircleIndicator_ci_drawable_unselected, indicatorBackgroundResId);

			typedArray.recycle();
		}

		indicatorWidth = (indicatorWidth < 0) ? getDefaultSpacing() : indicatorWidth;
		indicatorHeight = (indicatorHeight < 0) ? getDefaultSpacing() : indicatorHeight;
		indicatorMargin = (indicatorMargin < 0) ? getDefaultSpacing() : indicatorMargin;

		animatorResId = (animatorResId == 0) ? R.anim.scale_with_alpha : animatorResId;

		inAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
		// The same resource is loaded a second time, so the in and out animators are separate
		// objects.
		if (animatorReverseResId == 0) {
			outAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
			outAnimator.setInterpolator(new ReverseInterpolator());
		} else {
			outAnimator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
		}

		indicatorBackgroundResId = indicatorBackgroundResId == 0 ? R.drawable.white_radius
				: indicatorBackgroundResId;
		indicatorUnselectedBackgroundResId = indicatorUnselectedBackgroundResId == 0 ? indicatorBackgroundResId
				: indicatorUnselectedBackgroundResId;
	}

	public void setViewPager(ODViewPager viewPager) {

		this.viewPager = viewPager;

		// The pager's page is read first, so the last step can select it on the new dots.
		int selectedPosition = this.viewPager.getCurrentItem();
		// The rebuilt dots start with the first one selected.
		currentPosition = 0;

		removeAllViews();

		// A missing adapter or zero pages leaves the row empty, and onPageSelected then returns at
		// once.
		if (viewPager.getAdapter() != null) {
			int count = viewPager.getAdapter().getCount();
			if (count > 0) {
				addIndicatorView(indicatorBackgroundResId, inAnimator);
				for (int i = 1; i < count; i++) {
					addIndicatorView(indicatorUnselectedBackgroundResId, outAnimator);
				}
			}
		}

		// Removing before adding keeps repeated calls from registering this listener twice.
		this.viewPager.removeOnPageChangeListener(this);
		this.viewPager.addOnPageChangeListener(this);
		// This moves the selection from dot 0 to the pager's page. For a pager on page 2 of 4, dot
		// 0 animates out and dot 2 animates in.
		onPageSelected(selectedPosition);
	}

	/**
	 * Set ViewPager's listener
	 */
	@Deprecated
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		if (viewPager == null) {
			throw new NullPointerException("can not find Viewpager , setViewPager first");
		}
		viewPager.removeOnPageChangeListener(onPageChangeListener);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * This is the index of the dot that now has the selected drawable.
	 */
	private int currentPosition = 0;

	// Marks the indicator at the given position as selected
	@Override
	public void onPageSelected(int position) {
		if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
			return;
		}

		// Each animator is a single object moved between views. Ending a running one jumps its old
		// target to the final state before retargeting.
		if (outAnimator.isRunning()) {
			outAnimator.end();
		}
		if (inAnimator.isRunning()) {
			inAnimator.end();
		}

		// This relies on the dot count matching the adapter count from the last setViewPager.
		View currentIndicator = getChildAt(currentPosition);
		currentIndicator.setBackgroundResource(indicatorUnselectedBackgroundResId);
		outAnimator.setTarget(currentIndicator);
		outAnimator.start();
		View selectedIndicator = getChildAt(position);
		selectedIndicator.setBackgroundResource(indicatorBackgroundResId);
		inAnimator.setTarget(selectedIndicator);
		inAnimator.start();

		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void addIndicatorView(int backgroundResId, Animator animator) {
		if (animator.isRunning()) {
			animator.end();
		}
		View Indicator = new View(getContext());
		Indicator.setBackgroundResource(backgroundResId);
		// addView with a width and height produces LinearLayout params, so the cast below holds.
		addView(Indicator, indicatorWidth, indicatorHeight);
		LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();
		lp.leftMargin = indicatorMargin;
		lp.rightMargin = indicatorMargin;
		Indicator.setLayoutParams(lp);
		animator.setTarget(Indicator);
		animator.start();
	}

	/**
	 * For example, density 2.0 gives 5 × 2 + 0.5 = 10.5, cast to 10. Density 1.5 gives 8.
	 */
	private int getDefaultSpacing() {
		float density = getResources().getDisplayMetrics().density;
		return (int) ((DEFAULT_INDICATOR_WIDTH * density) + 0.5f);
	}

	private final class ReverseInterpolator implements Interpolator {

		@Override
		public float getInterpolation(final float v) {
			// 0 maps to 1, 0.25 to 0.75 and 1 to 0, so the animation runs from its end back to its
			// start.
			return Math.abs(1.0f - v);
		}
	}
}
