/*
 * Adds view recycling to PagerAdapter. destroyItem detaches a page and parks its view in a
 * RecycleBin, keyed by position. instantiateItem pulls a scrap view, preferring the one stored for
 * the same position, and hands it to the subclass's getPageView to rebind. notifyDataSetChanged
 * moves the active views into scrap, trims the scrap piles and only then lets PagerAdapter
 * re-query positions.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	
	private final RecycleBin recycler;

	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	/**
	 * Sets up a single view type, so recycler.scrapViews and scrapViewsByType[0] are the same
	 * pile.
	 */
	private RecyclingPagerAdapter(RecycleBin recycleBin) {
		recycler = recycleBin;
		SparseArray<View>[] scrapViewsByType = new SparseArray[1];
		int viewTypeCount = 1;
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViewsByType[i] = new SparseArray<View>();
		}
		recycler.viewTypeCount = viewTypeCount;
		recycler.scrapViews = scrapViewsByType[0];
		recycler.scrapViewsByType = scrapViewsByType;
	}
	
	@Override
	public void notifyDataSetChanged() {
		final RecycleBin recycle = recycler;
		final View[] activeViews = recycle.activeViews;
		final int[] activeViewPositions = recycle.activeViewPositions;
		
		final boolean multipleType = recycle.viewTypeCount > 1;
		SparseArray<View> scrapViews = recycle.scrapViews;
		
		// Each active view with a non-negative position moves into scrap keyed by its array index,
		// and its slot is cleared to null and -1.
		for (int index = activeViews.length - 1; index >= 0; index--) {
			View view = activeViews[index];
			if (view != null) {
				int position = activeViewPositions[index];
				activeViews[index] = null;
				activeViewPositions[index] = -1;
				
				boolean reuse = position >= 0;
				if (reuse) {
					if (multipleType) {
						scrapViews = recycle.scrapViewsByType[position];
					}
					scrapViews.put(index, view);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						view.setAccessibilityDelegate(null);
					}
				}
			}
		}

		// Drop scrap views beyond the number of active views
		final int maxViews = recycle.activeViews.length;
		final int viewTypeCount = recycle.viewTypeCount;
		final SparseArray<View>[] scrapViewsByType = recycle.scrapViewsByType;
		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> scrapPile = scrapViewsByType[i];
			int size = scrapPile.size();
			final int extras = size - maxViews;
			size--;
			for (int j = 0; j < extras; j++) {
				scrapPile.remove(scrapPile.keyAt(size--));
			}
		}
		// Runs last so that pages rebuilt during the position re-query see the trimmed scrap.
		super.notifyDataSetChanged();
	}

	public abstract View getPageView(int position, View convertView);

	/**
	 * Final, so subclasses supply views only through getPageView. The scrap view, or null if none
	 * is left, is passed as convertView, and the returned view itself serves as the page key
	 * object.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		RecycleBin recycle = recycler;
		View scrap;
		int viewTypeCount = recycle.viewTypeCount;
		if (viewTypeCount == 1) {
			scrap = RecycleBin.getScrapView(recycle.scrapViews, position);
		} else {
			if (recycle.scrapViewsByType.length > 0) {
				scrap = RecycleBin.getScrapView(recycle.scrapViewsByType[0], position);
			} else {
				scrap = null;
			}
		}
		
		View view = getPageView(position, scrap);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		
		// Parks the removed view under its position, so instantiating the same position again gets
		// this exact view back. A view stored later under the same key replaces it.
		if (recycler.viewTypeCount == 1) {
			recycler.scrapViews.put(position, view);
		} else {
			recycler.scrapViewsByType[0].put(position, view);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view.setAccessibilityDelegate(null);
		}
	}

	/**
	 * Matches by identity, because instantiateItem returns the view itself as the key.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
