/*
 * Holds the pager's recycled page views, kept in SparseArrays either in one pile or split by view
 * type.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.util.SparseArray;
import android.view.View;

public final class RecycleBin {

	SparseArray<View> scrapViews;
	
	SparseArray<View>[] scrapViewsByType;
	
	View[] activeViews = new View[0];
	int[] activeViewPositions = new int[0];
	
	int viewTypeCount;
	
	/**
	 * Removes and returns the entry whose key equals itemType; RecyclingPagerAdapter passes a page
	 * position, and destroyItem stores pages by position. If no key matches, it takes the entry
	 * with the highest key instead. For example, with keys {0, 2} and a request for 1, it returns
	 * the view at key 2. An empty pile gives null.
	 */
	static View getScrapView(SparseArray<View> scrapViews, int itemType) {
		if (scrapViews.size() > 0) {
			for (int i = 0; i < scrapViews.size(); ++i) {
				int viewType = scrapViews.keyAt(i);
				View r = scrapViews.get(viewType);			
				if (itemType == viewType) {
					scrapViews.remove(viewType);
					return r;
				}
			}			
			View result = scrapViews.valueAt(scrapViews.size() - 1);
			scrapViews.remove(scrapViews.keyAt(scrapViews.size() - 1));
			return result;
		} else {
			return null;
		}
	}
}
