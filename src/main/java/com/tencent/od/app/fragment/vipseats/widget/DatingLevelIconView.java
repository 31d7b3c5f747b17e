/*
 * Shows a dating rank as two images side by side: a major icon picked by sex and a minor icon
 * picked by level, both resolved at run time from drawable names. Each constructor builds the two
 * child image views once. Then setLevel fills them from a DatingRankResource and shows the whole
 * view only when both drawables exist.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.od.app.fragment.vipseats.DatingRankResource;

public class DatingLevelIconView extends LinearLayout {
	private ImageView majorLevelView;
	private ImageView minorLevelView;


	public DatingLevelIconView(Context context,  AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DatingLevelIconView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DatingLevelIconView(Context context) {
		super(context);
		initViews();
	}


	/**
	 * Runs from every constructor, so both child views exist before setLevel can be called. The
	 * major icon is added first, so it sits left of the minor icon, and the pair is right-aligned.
	 * Each icon fills the row height and keeps its aspect ratio through adjustViewBounds and
	 * CENTER_INSIDE.
	 */
	private void initViews() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.RIGHT);

		majorLevelView = new ImageView(getContext());
		minorLevelView = new ImageView(getContext());

		majorLevelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		majorLevelView.setAdjustViewBounds(true);

		minorLevelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		minorLevelView.setAdjustViewBounds(true);

		LayoutParams majorLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(majorLevelView, majorLp);

		LayoutParams minorLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(minorLevelView, minorLp);
	}

	/** @return 是否成功显示等级 */
	public final boolean setLevel(DatingRankResource inRes) {
		// A null resource hides the view but leaves the previous images in the child views.
		if (inRes == null) {
			setVisibility(INVISIBLE);
			return false;
		}
		final int sex = inRes.sex;
		final int level = inRes.level;
		// For example, sex 1 gives the name dating_rank_major_level_1. getIdentifier returns 0
		// when no drawable has that name, which clears the major image.
		String majorDrawableName = "dating_rank_major_level_" + sex;
		int majorDrawableId = getResources().getIdentifier(majorDrawableName, "drawable", getContext().getPackageName());
		boolean majorResAvailable = false;
		if (majorDrawableId == 0) {
			majorLevelView.setImageDrawable(null);
			majorResAvailable = false;
		} else {
			majorLevelView.setImageResource(majorDrawableId);
			majorResAvailable = true;
		}

		boolean minorResAvailable = false;
		// The minor lookup is skipped when the major drawable is missing, so the minor view may
		// keep an older image; the whole view is hidden in that case anyway.
		if (majorResAvailable) {
			String minorDrawableName = "dating_rank_minor_level_" + level;
			int minorDrawableId = getResources().getIdentifier(minorDrawableName, "drawable", getContext().getPackageName());
			if (minorDrawableId == 0) {
				minorLevelView.setImageDrawable(null);
				minorResAvailable = false;
			} else {
				minorLevelView.setImageResource(minorDrawableId);
				minorResAvailable = true;
			}
		}

		boolean resAvailable = majorResAvailable && minorResAvailable;
		// INVISIBLE rather than GONE keeps the view's space in the layout, so surrounding views do
		// not shift when a level cannot be shown.
		setVisibility(resAvailable ? VISIBLE : INVISIBLE);

		return resAvailable;
	}

}
